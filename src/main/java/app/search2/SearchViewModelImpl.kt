/*
 * Runs text search in the reader. The query text and the ignore-whitespace flag are combined into
 * one flow. Each new pair cancels the previous search, resets the agent's query, the message and
 * the count, validates the text, then builds a text query whose results are exposed as cached
 * PagingData through SearchQueryPagingSource. LiveData fields carry the searching state, a message
 * resource and the count to the UI. The search agent is created once, reused for later queries,
 * and its query is cleared when the view model is cleared.
 */
package app.search2

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import com.telnetro.readingsystem.base.TextSearchQueryWhitespaceMode
import com.telnetro.readingsystem.search.ReaderViewSearchAgent
import engine.ReaderEngineHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import app.reader.state.SearchResultListItem
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.ReaderEngine
import app.cache.PublicationStore

class SearchViewModelImpl(
    private val repository: ReaderEngine,
    private val readerSession: AnnotationManager,
    private val sessionTracker: PublicationStore,
) : SearchViewModel() {
    private val searchingData = MutableLiveData(false)
    override val searching: LiveData<Boolean> get() = searchingData

    private val ignoreWhitespaceData = MutableLiveData(false)
    override val ignoreWhitespace: LiveData<Boolean> get() = ignoreWhitespaceData

    private val queryData = MutableLiveData("")
    override val query: LiveData<String> get() = queryData

    private val countData = MutableLiveData<Int>()
    override val count: LiveData<Int> get() = countData

    private val messageResIdData = MutableLiveData<Int?>(null)
    override val messageResId: LiveData<Int?> get() = messageResIdData

    private var searchAgent: ReaderViewSearchAgent? = null

    /**
     * Both LiveData start with a value (false and ""), so combine emits at once with an empty
     * query; flatMapLatest drops the previous pager flow on every change.
     */
    private val pagingData = combine(
        ignoreWhitespace.asFlow(),
        query.asFlow(),
        ::Pair
    )
        .flatMapLatest { (ignoreWhitespace, query) ->
            searchingData.value = false

            // With no publication or no overlay layer, an empty list is shown and the agent's
            // query is not touched.
            val spine = repository.getPublication()?.spine ?: return@flatMapLatest emptyPagingFlow()
            val overlayLayer = readerSession.overlayLayer ?: return@flatMapLatest emptyPagingFlow()

            // Created on the first pass that reaches this point and stored in the field; this
            // throws if the engine holder has no engine.
            val searchAgent = searchAgent ?: (ReaderEngineHolder.engine
                ?: throw Throwable("Reading system was not initialized"))
                .readerDocumentSearch
                .createReaderViewSearchAgent(overlayLayer)
                .also { searchAgent = it }

            // Clearing here, before validation, means a blank or too-short query also removes the
            // previous query's hits and count.
            searchAgent.setSearchQuery(null)
            messageResIdData.value = null
            countData.value = null

            if (query.isBlank()) {
                return@flatMapLatest emptyPagingFlow()
            }

            // The trimmed length decides: " a " trims to "a" (length 1) and shows the too-short
            // message, while "ab" goes on to search.
            if (query.trim().length < 2) {
                messageResIdData.value = R.string.activity_search_query_too_short
                return@flatMapLatest emptyPagingFlow()
            }

            val searchQuery = (ReaderEngineHolder.engine
                ?: throw Throwable("Reading system was not initialized"))
                .readerDocumentSearch
                .createTextQuery(
                    query,
                    TextSearchQueryOptions(
                        whitespace = if (ignoreWhitespace) {
                            TextSearchQueryWhitespaceMode.IGNORE
                        } else {
                            TextSearchQueryWhitespaceMode.COLLAPSE
                        },
                    )
                )

            searchingData.value = true

            searchAgent.setSearchQuery(searchQuery)
            // The search layer starts hidden; the hits show on the page once a query runs.
            overlayLayer.setVisible(true)

            // The query runs once, and every paging source this Pager creates shares the same
            // iterator, so a refresh continues from the iterator's position.
            val iterator = searchQuery.execute(spine)
            Pager(
                config = PagingConfig(pageSize = 50, enablePlaceholders = false),
                pagingSourceFactory = { SearchQueryPagingSource(iterator, repository, sessionTracker) }
            ).flow
        }
        // Retain pagingData across lifecycle events.
        .cachedIn(viewModelScope)

    private fun emptyPagingFlow(): Flow<PagingData<SearchResultListItem>> = Pager(
        config = PagingConfig(pageSize = 50, enablePlaceholders = false),
        pagingSourceFactory = { EmptyPagingSource() }
    ).flow

    override fun getPagingData() = pagingData

    override var savedState: Parcelable? = null

    /**
     * The value is written only when it changes, because every LiveData write re-emits and would
     * restart the search.
     */
    override fun setIgnoreWhitespace(ignoreWhitespace: Boolean) {
        if (ignoreWhitespaceData.value != ignoreWhitespace) {
            ignoreWhitespaceData.value = ignoreWhitespace
        }
    }

    override fun setQuery(query: String?) {
        // A null query is treated as empty, which clears the results and shows no message.
        val textQuery = query ?: ""
        if (queryData.value != textQuery) {
            queryData.value = textQuery
        }
    }

    /**
     * The count comes from the caller; each new query resets it to null.
     */
    override fun setCount(count: Int) {
        countData.value = count
    }

    /**
     * Clears the agent's query so it no longer holds the last search after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()

        searchAgent?.setSearchQuery(null)
    }
}
