/*
 * Mutable product record that Gson fills from JSON, each SerializedName giving the capitalised key
 * for its camel-case property.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * The annotation, not the Kotlin name, sets the JSON key, so properties can be renamed while keys
 * must stay as written.
 */
data class Product(
    @SerializedName("DrawingID")
    var drawingID: Int,
    @SerializedName("PartNumber")
    var partNumber: String,
    @SerializedName("StockNumber")
    var stockNumber: String,
    @SerializedName("Description")
    var description: String,
    @SerializedName("ImageProfile")
    var imageProfile: String,
    @SerializedName("Revision")
    var revision: String,
    @SerializedName("Revision_StockNumber")
    var revision_StockNumber: String,
    @SerializedName("SectionID")
    var sectionID: String
)
