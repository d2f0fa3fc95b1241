/*
 * Gson parses one drawing's details into this class.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so absent JSON keys leave them null.
 */
data class SitePlanDrawingInfo(
        @SerializedName("DrawingID") var drawingID: Int? = null,
        @SerializedName("PartNumber") var partNumber: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("ImageProfile") var imageProfile: String? = null
)
