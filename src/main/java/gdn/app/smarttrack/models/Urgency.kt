package gdn.app.smarttrack.models

/**
 * With no annotations, Gson would use the property names Text and Value as JSON keys.
 */
data class Urgency(
    var Text: String,
    var Value: String
)
