/*
 * Converts catalogue entries into list items for the UI.
 */
package com.telnetro.reader.api.model

import app.reader.ui.CatalogueListItem

object CatalogueEntryMapper {
    /**
     * Cover and source each take the first link whose relation is IMAGE or OPEN_ACCESS, or null if
     * there is none; authors keeps only the first author's name, or an empty string.
     */
    fun map(input: CatalogueEntry): CatalogueListItem {
        return CatalogueListItem(
            id = input.id,
            coverUrl = input.links.firstOrNull { it.relation == OpdsConstants.IMAGE }?.url,
            title = input.title,
            authors = input.authors.firstOrNull()?.name ?: "",
            sourceUrl = input.links.firstOrNull { it.relation == OpdsConstants.OPEN_ACCESS }?.url,
        )
    }
}
