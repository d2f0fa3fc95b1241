package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * Data model class for IBomList.
 *
 * @property OwnerCompany This is a property for the owner company.
 * @property title This is a property for the title.
 * @property purchaseOrderID This is a property for the purchase order ID.
 * @property purchaseOrderStatusID This is a property for the purchase order status ID.
 * @property projectName This is a property for the project name.
 * @property ProjID This is a property for the project ID.
 * @property SupplierID This is a property for the supplier ID.
 * @property companyName This is a property for the company name.
 */
data class IBomList(
    var OwnerCompany: String,
    @SerializedName("Title") var title: String,
    @SerializedName("PurchaseOrderID") var purchaseOrderID: String,
    @SerializedName("PurchaseOrderStatusID") var purchaseOrderStatusID: String,
    @SerializedName("ProjectName") var projectName: String,
    var ProjID: String,
    var SupplierID: String,
    @SerializedName("CompanyName") var companyName: String
)
