package app.bookshelf

import app.reader.ui.CatalogueListItem

/**
 * Pairs a catalogue entry with a flag saying whether opening it should show a dialog.
 */
data class OpenCatalogueEntry(
    val catalogueEntry: CatalogueListItem,
    val showDialog: Boolean,
)
