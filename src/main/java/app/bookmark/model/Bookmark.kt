package app.bookmark.model

import com.telnetro.readingsystem.base.Locator

/**
 * A stored bookmark. The locator is the bookmark's key.
 */
data class Bookmark(
    val locator: Locator,
    val publicationProgress: Double,
    val pageLabel: String?,
    val previewText: String,
    val sectionTitle: String,
)
