/*
 * Bookmark display state: the bookmarks in view, whether the current position is bookmarked, and
 * whether the bookmarks button is enabled, all false or empty by default.
 */
package app.reader.state

import app.bookmark.model.Bookmark

data class BookmarkState(
    val bookmarksInViewList: List<Bookmark> = emptyList(),
    val currentReadingPositionBookmarked: Boolean = false,
    val bookmarksButtonEnabled: Boolean = false
)
