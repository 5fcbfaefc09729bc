/*
 * Ignores the bookmark passed in and adds a locator icon with the stored visibility; the stored
 * locator must be non-null.
 */
package app.bookmark.repository

import app.bookmark.model.Bookmark
import com.telnetro.readingsystem.base.Locator

class ApplyLocatorFunction(
    private val repository: BookmarkRepositoryImpl,
    private val locator: Locator?,
    val visible: Boolean
) : (Bookmark) -> Unit {

    override fun invoke(bookmark: Bookmark) {
        repository.annotationManager.addLocatorIcon(locator!!, visible)
    }


}
