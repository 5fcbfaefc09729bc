package app.bookmark.repository

import com.telnetro.reader.database.model.BookmarkEntity
import com.telnetro.readingsystem.base.Locator
import app.virtualpage.VirtualPageLabelResolver

/** Builds the bookmark entity for the given locator. */
internal class SaveBookmarkAction(
    private val repository: BookmarkRepositoryImpl,
    private val locator: Locator,
) {
    suspend fun saveBookmark(): BookmarkEntity {
        val virtualPageList = repository.publicationRecord.virtualPageList
        val pageLabel = VirtualPageLabelResolver.resolveLabel(virtualPageList, locator)
        val publicationUrl = repository.publicationRecord.publication?.defaultLocatorUrl ?: locator.href

        val readingProgress = repository.publicationRecord

        // When no position is known, the bookmark is saved with progress 0.0 instead of null.
        val publicationProgress = readingProgress.progress?.progression ?: 0.0

        val readingPos = repository.readingPositionRecord
        val currentTocItem = readingPos.tocItem
        // The section title prefers the current table-of-contents entry, then the publication
        // record title, then an empty string. The preview is the text that follows the bookmark.
        val sectionTitle = currentTocItem?.title ?: readingProgress.title ?: ""
        val contentLocation = readingProgress.publication?.getContentLocation(locator)
        val previewText = contentLocation?.contentResolver?.fetchTextContentAfter(180)?.getOrNull()?.trim() ?: ""

        return BookmarkEntity(
            locator = locator,
            sourceUrl = publicationUrl,
            publicationProgress = publicationProgress,
            pageLabel = pageLabel,
            sectionTitle = sectionTitle,
            previewText = previewText,
        )
    }
}
