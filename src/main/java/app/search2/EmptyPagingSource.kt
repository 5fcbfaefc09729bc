/*
 * Paging source that yields one empty page with no previous or next key, so paging ends at once.
 * Refresh always uses key 0.
 */
package app.search2

import app.reader.state.SearchResultListItem
import androidx.paging.PagingSource
import androidx.paging.PagingState

class EmptyPagingSource : PagingSource<Int, SearchResultListItem>() {
    override fun getRefreshKey(state: PagingState<Int, SearchResultListItem>): Int? = 0

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchResultListItem> {
        return LoadResult.Page(listOf(), null, null)
    }
}
