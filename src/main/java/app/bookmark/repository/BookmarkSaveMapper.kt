package app.bookmark.repository

import R.Locator
import app.bookmark.model.Bookmark
import com.telnetro.reader.database.model.BookmarkEntity

/**
 * Stores a bookmark entity and then continues with the bookmark model built from it.
 */
internal class BookmarkSaveMapper(
    private val repository: BookmarkRepositoryImpl,
    private val locator: Locator,
    private val inView: Boolean,
) : (BookmarkEntity) -> x2.g_2<*, *> {
    override fun invoke(bookEntity: BookmarkEntity): x2.g_2<*, *> {
        val insert =
            s2.g_2(
                repository.bookmarkDao.insert(bookEntity).d(F2.a_2.c),
                j2.a_2.a(),
            )
        // The model is built from the entity being inserted rather than read back from the
        // database. Null preview text and section title become empty strings, as in
        // BookmarkEntityListMapper.
        val bookmark =
            i2.r_2.d(
                Bookmark(
                    bookEntity.locator,
                    bookEntity.publicationProgress,
                    bookEntity.pageLabel,
                    bookEntity.previewText ?: "",
                    bookEntity.sectionTitle ?: "",
                ),
            )

        val applyLocator = ApplyLocatorFunction(repository, locator, inView)
        // Emits the bookmark only once the insert has completed.
        return x2.g_2(x2.b_2(bookmark, insert)) { applyLocator(it) }
    }
}
