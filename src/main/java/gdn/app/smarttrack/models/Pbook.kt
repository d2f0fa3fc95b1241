/*
 * Bundles one part's info with its drawing, model and part-list collections.
 */
package gdn.app.smarttrack.models

data class Pbook(
    val PartInfo: PartInfo,
    val PbookDrawingLists: List<PbookDrawingLists>,
    val PbookModelLists: List<PbookModelLists>,
    val PbookPartListLists: List<PbookPartList>
)
