/*
 * Describes one model file: its path, name, extension, owning IDs and create/update times as
 * strings.
 */
package gdn.app.smarttrack.models

data class PbookModelLists(
    val CompanyID: Int,
    val DrawingID: Int,
    val Extiension: String,
    val FileName: String,
    val Path: String,
    val PbookCateID: Int,
    val PbooksModelID: Int,
    val create_date: String,
    val update_date: String
)
