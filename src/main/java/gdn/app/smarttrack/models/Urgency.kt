package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * With no annotations, Gson would use the property names Text and Value as JSON keys.
 */
data class Urgency(
    @SerializedName("Text") var text: String,
    @SerializedName("Value") var value: String
)
