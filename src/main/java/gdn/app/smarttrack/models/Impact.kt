package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * This is a data class for Impact.
 *
 * @property text This field represents the text of the impact.
 * @property value This field represents the value of the impact.
 */
data class Impact (
    @SerializedName("Text") var text: String,
    @SerializedName("Value") var value: String
)
