/*
 * Turns a locator into a bookmark Single: the save runs in a coroutine started on subscription,
 * and its result then goes to a BookmarkSaveMapper built with the same locator and visibility
 * flag.
 */
package app.bookmark.repository

import app.bookmark.model.Bookmark
import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle
import kotlin.coroutines.EmptyCoroutineContext

class LocatorFlowFunction(
    val repository: BookmarkRepositoryImpl,
    val visible: Boolean
) : (Locator) -> Single<Bookmark> {

    override fun invoke(locatorData: Locator): Single<Bookmark> {

        // Create the save action as a suspend Single
        val saveAction = rxSingle(EmptyCoroutineContext) { SaveBookmarkAction(repository, locatorData).saveBookmark() }

        val mapper = BookmarkSaveMapper(repository, locatorData, visible)


        return saveAction.flatMap { mapper(it) }

    }



}
