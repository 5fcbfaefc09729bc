package app.bookmark.repository

import app.bookshelf.ActionCallback
import app.locator.Locator
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle
import kotlin.coroutines.EmptyCoroutineContext

class LocatorFlowFunction(
    val repository: BookmarkRepositoryImpl,
    val visible: Boolean
) : (Locator) -> Single<*> {

    /**
     * Each subscription runs the save coroutine again. Its result then goes through
     * BookmarkSaveMapper.
     */
    override fun invoke(locatorData: Locator): Single<*> {

        // Create the save action as a suspend Single
        val saveAction = rxSingle(EmptyCoroutineContext, SaveBookmarkAction(repository, locatorData))

        val mapper = BookmarkSaveMapper(repository, locatorData, visible)


        return saveAction.flatMap(ActionCallback(mapper, 10))

    }



}
