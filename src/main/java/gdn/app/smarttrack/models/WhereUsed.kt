/*
 * Holds one where-used record decoded by Gson, with each property filled from the JSON key named
 * in its SerializedName annotation rather than from the Kotlin property name.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection, so a key missing from the JSON can leave a non-null String
 * property holding null.
 */
data class WhereUsed(
    @SerializedName("BomID") val BomID: String,
    @SerializedName("CompanyID") val CompanyID: String,
    @SerializedName("MajorID") val MajorID: String,
    @SerializedName("SubID") val SubID: String,
    @SerializedName("Quantity") val Quantity: String,
    @SerializedName("DrawingID") val drawingID: Int,
    @SerializedName("Description") val description: String,
    @SerializedName("PartNumber") val partNumber: String,
    @SerializedName("StockNumber") val stockNumber: String,
    @SerializedName("ImageProfiles") val imageProfiles: String,
    @SerializedName("Revision") val Revision: String,
    @SerializedName("BOMStructure") val BOMStructure: String,
    @SerializedName("OEMSupplier") val OEMSupplier: String
)
