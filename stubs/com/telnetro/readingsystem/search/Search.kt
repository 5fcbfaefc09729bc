// Stand-in for the reading-system SDK (com.telnetro.readingsystem.search), written from the app's calls.
package com.telnetro.readingsystem.search

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TextSearchQueryOptions

/** Text search over the documents of the opened publication. */
interface ReaderDocumentSearch {
    fun createTextQuery(queryString: String, options: TextSearchQueryOptions): ReaderDocumentSearchQuery

    fun createReaderViewSearchAgent(annotationLayer: ReaderViewAnnotationLayer): ReaderViewSearchAgent

    fun destroyReaderViewSearchAgent(agent: ReaderViewSearchAgent)
}

interface ReaderDocumentSearchQuery {
    /** Runs the query over the documents; results are read from the iterator as they are needed. */
    fun execute(readerDocuments: List<ReaderDocument>): SearchResultItemIterator
}

/** Shows the results of a query as annotations of a layer. */
interface ReaderViewSearchAgent {
    fun setSearchQuery(query: ReaderDocumentSearchQuery?)

    fun setSearchResultItemAnnotationOptions(searchResultItems: List<SearchResultItem>, options: ReaderViewAnnotationOptions)

    fun clearAllSearchResultItemAnnotationOptions()

    fun getSearchResultItemByAnnotation(annotation: ReaderViewAnnotation): SearchResultItem?
}

interface SearchResultItemIterator {
    /** The next result; Success(null) once there are no more. */
    suspend operator fun next(): TelnetroResult<SearchResultItem?>

    suspend fun take(amount: Int): TelnetroResult<List<SearchResultItem>>

    suspend fun takeRemaining(): TelnetroResult<List<SearchResultItem>>
}
