/*
 * Pairs a drawing file name with its numeric pbook drawing ID.
 */
package gdn.app.smarttrack.models

data class PbookDrawingLists(
    val FileName: String,
    val PbookDrawingID: Int
)
