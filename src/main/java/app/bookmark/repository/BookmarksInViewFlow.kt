/*
 * Turns each list of visible reader annotations into the bookmarks stored at their locators,
 * querying the DAO on the io scheduler once per list.
 */
package app.bookmark.repository

import app.bookmark.model.Bookmark
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.await

internal class BookmarksInViewFlow(
    private val flow: Flow<List<ReaderViewAnnotation>>,
    private val repository: BookmarkRepositoryImpl,
) : Flow<List<Bookmark>> {
    override suspend fun collect(collector: FlowCollector<List<Bookmark>>) {
        flow.collect(
            object : FlowCollector<List<ReaderViewAnnotation>> {
                override suspend fun emit(value: List<ReaderViewAnnotation>) {
                    val locators = value.map { it.locator }
                    val single = repository.bookmarkDao.getBookmarksByLocators(locators)
                    val mapped = single.map { BookmarkEntityListMapper(it) }.subscribeOn(Schedulers.io())
                    // Awaiting suspends the upstream collection, so lists are handled one at a
                    // time in order; a query error is thrown here and ends collection.
                    val bookmarks = mapped.await()
                    collector.emit(bookmarks)
                }
            },
        )
    }
}
