/*
 * Immutable data record of one part-list row, with its four ID fields as Int and every other
 * field, measurements included, as String.
 */
package gdn.app.smarttrack.models

/**
 * As a data class, its equality, hashCode and copy cover all eighteen constructor properties.
 */
data class PbookPartList(
    val CompanyID: Int,
    val Description: String,
    val DrawingID: Int,
    val Height: String,
    val Item: String,
    val Material: String,
    val PartNumber: String,
    val PbookPartListID: Int,
    val Quantity: String,
    val Sheet: String,
    val StockNumber: String,
    val SubID: Int,
    val Thickness: String,
    val Weight: String,
    val Width: String,
    val create_date: String,
    val update_date: String,
    val ImageProfiles: String
)
