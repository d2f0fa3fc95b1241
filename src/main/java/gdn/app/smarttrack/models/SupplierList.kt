/*
 * Gson maps a supplier's SupplyCompanyID and CompanyName JSON keys onto these properties.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class SupplierList(
    @SerializedName("SupplyCompanyID") var supplyCompanyID: String,
    @SerializedName("CompanyName") var companyName: String)
