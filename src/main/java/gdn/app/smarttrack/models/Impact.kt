package gdn.app.smarttrack.models

/**
 * This is a data class for Impact.
 *
 * @property Text This field represents the text of the impact.
 * @property Value This field represents the value of the impact.
 */
data class Impact (
    var Text: String,
    var Value: String
)
