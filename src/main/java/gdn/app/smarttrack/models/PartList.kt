/*
 * Holds one part-list row, each property bound by Gson to the JSON key in its annotation.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, giving a no-argument constructor; absent keys keep them.
 */
data class PartList(
    @SerializedName("DrawingID")
    var drawingID: Int= 0,
    @SerializedName("PartNumber")
    var partNumber: String="",
    @SerializedName("StockNumber")
    var stockNumber: String="",
    @SerializedName("Description")
    var description: String="",
    @SerializedName("ImageProfile")
    var imageProfile: String="",
    @SerializedName("Revision")
    var revision: String="",
    @SerializedName("Revision_StockNumber")
    var revision_StockNumber: String="",
    @SerializedName("SectionID")
    var sectionID: String=""
)
