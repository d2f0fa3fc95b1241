/*
 * Request body carrying one DrawingID, which defaults to 0 when unset.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class DrawingIDListRequest(
    @SerializedName("DrawingID") var  drawingID:Int = 0
)
