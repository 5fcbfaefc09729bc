/*
 * Converts a list of stored bookmark entities into bookmark models one for one, keeping order and
 * size; an empty list gives an empty list.
 */
package app.bookmark.repository

import app.bookmark.model.Bookmark
import com.telnetro.reader.database.model.BookmarkEntity

/** Maps bookmark entities into bookmark models. */
internal object BookmarkEntityListMapper : (List<BookmarkEntity>) -> List<Bookmark> {
    override fun invoke(bookmarkEntities: List<BookmarkEntity>): List<Bookmark> {
        return bookmarkEntities.map {
            // Null preview and section text become empty strings in the model.
            Bookmark(
                locator = it.locator,
                publicationProgress = it.publicationProgress,
                pageLabel = it.pageLabel,
                previewText = it.previewText ?: "",
                sectionTitle = it.sectionTitle ?: "",
            )
        }
    }
}
