package gdn.app.smarttrack.models

/**
 * This data class represents the information about a part.
 * It includes details such as the part's description, drawing ID, drawing number,
 * image profile, OEM number, part number, revision, spare number, stock number, and URL.
 *
 * @property Description A String representing the description of the part.
 * @property DrawingID An Int representing the drawing ID of the part.
 * @property DrawingNumber A String representing the drawing number of the part.
 * @property ImageProfile A String representing the image profile of the part.
 * @property OEMNumber A String representing the OEM number of the part.
 * @property PartNumber A String representing the part number of the part.
 * @property Revision A String representing the revision of the part.
 * @property SpareNumber A String representing the spare number of the part.
 * @property StockNumber A String representing the stock number of the part.
 * @property Url A String representing the URL of the part.
 */
data class PartInfo(
    val Description: String,
    val DrawingID: Int,
    val DrawingNumber: String,
    val ImageProfile: String,
    val OEMNumber: String,
    val PartNumber: String,
    val Revision: String,
    val SpareNumber: String,
    val StockNumber: String,
    val Url: String
)
