/*
 * Defines a catalogue entry row that always reports ENTRY as its grid type; either URL may be
 * null.
 */
package app.reader.ui

/**
 * One book of the catalogue feed: sourceUrl is the open-access download, coverUrl the cover image.
 */
data class CatalogueListItem(
    @JvmField val id: String,
    val coverUrl: String?,
    val title: String,
    val authors: String,
    @JvmField val sourceUrl: String?,
) : TypedItem {
    override fun getType(): ItemType = ItemType.ENTRY
}
