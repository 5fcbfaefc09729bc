/*
 * Feeds search hits into Android Paging. Each load takes up to the requested number of items from
 * a search result iterator, then resolves each hit's virtual page label, progress and chapter
 * title concurrently, and returns them as numbered list items. A running count kept in the source
 * carries the numbering across loads. The previous key is always null, so paging only moves
 * forward, and a page shorter than requested ends it.
 */
package app.search2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.telnetro.readingsystem.search.SearchResultItemIterator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import app.reader.state.SearchResultListItem
import app.virtualpage.VirtualPageLabelResolver
import app.bookmark.repository.ReaderEngine
import app.cache.PublicationStore

class SearchQueryPagingSource(
    private val itemIterator: SearchResultItemIterator,
    private val readingSystemRepository: ReaderEngine,
    private val sessionTracker: PublicationStore,
) : PagingSource<Int, SearchResultListItem>() {
    /**
     * Count of items returned by earlier loads of this instance, used as the numbering offset for
     * the next page.
     */
    private var totalLoaded = 0

    /**
     * Items come from the iterator's current position, so the key only affects nextKey; refresh
     * always starts at key 0.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchResultListItem>): Int {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchResultListItem> {
        return try {
            val page = params.key ?: 0
            val pageSize = params.loadSize

            // Result items are resolved concurrently on the main dispatcher.
            val scope = CoroutineScope(Dispatchers.Main)
            // When getOrNull gives null, the load returns an empty page, and since 0 is below
            // pageSize this also ends paging.
            val searchResultItems = itemIterator.take(pageSize).getOrNull()
            val searchResultListItems = searchResultItems?.mapIndexed { index, searchResultItem ->
                scope.async {
                    val virtualPageLabel = VirtualPageLabelResolver.resolveLabel(
                        sessionTracker.virtualPageList,
                        searchResultItem.locator
                    )
                    val progressToLocator =
                        readingSystemRepository.getProgressForLocator(searchResultItem.locator)

                    // Numbers are 1-based and continue across pages: with totalLoaded 50, the item
                    // at index 0 gets number 51.
                    SearchResultListItem(
                        number = totalLoaded + index + 1,
                        chapterTitle = readingSystemRepository.getNavigationTitle(searchResultItem.locator).orEmpty(),
                        pageLabel = virtualPageLabel,
                        progressPercentage = progressToLocator,
                        textBefore = searchResultItem.textBefore,
                        textToHighlight = searchResultItem.matchingText,
                        textAfter = searchResultItem.textAfter,
                        locator = searchResultItem.locator,
                    )
                }
            }?.awaitAll() ?: emptyList()

            totalLoaded += searchResultListItems.size
            // A short page is taken as the end of results: with loadSize 50 and 12 items, nextKey
            // is null; with exactly 50 items, page 0 gives nextKey 1.
            val nextKey = if (searchResultListItems.size < pageSize) {
                null
            } else {
                page + 1
            }

            LoadResult.Page(searchResultListItems, null, nextKey)
        } catch (e: Exception) {
            // Exceptions raised inside the async blocks are rethrown by awaitAll, so they also
            // land here as an error result.
            LoadResult.Error(e)
        }
    }
}
