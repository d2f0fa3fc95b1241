package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class WhereUsed(
    @SerializedName("BomID") val BomID: String,
    @SerializedName("CompanyID") val CompanyID: String,
    @SerializedName("MajorID") val MajorID: String,
    @SerializedName("SubID") val SubID: String,
    @SerializedName("Quantity") val Quantity: String,
    @SerializedName("DrawingID") val DrawingID: Int,
    @SerializedName("Description") val Description: String,
    @SerializedName("PartNumber") val PartNumber: String,
    @SerializedName("StockNumber") val StockNumber: String,
    @SerializedName("ImageProfiles") val ImageProfiles: String,
    @SerializedName("Revision") val Revision: String,
    @SerializedName("BOMStructure") val BOMStructure: String,
    @SerializedName("OEMSupplier") val OEMSupplier: String
)
