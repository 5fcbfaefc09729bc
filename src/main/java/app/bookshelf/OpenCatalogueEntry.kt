/*
 * Pairs a catalogue list item with a showDialog flag.
 */
package app.bookshelf

import app.reader.ui.CatalogueListItem

data class OpenCatalogueEntry(
    @JvmField val catalogueEntry: CatalogueListItem,
    @JvmField val showDialog: Boolean,
)
