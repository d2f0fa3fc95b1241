package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * The annotations bind the properties to the JSON keys Text and Value.
 */
data class Urgency(
    @SerializedName("Text") var text: String,
    @SerializedName("Value") var value: String
)
