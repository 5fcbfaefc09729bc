/*
 * Holds one reader view's search state. SearchManager.addAnnotations and removeAnnotations fill
 * and empty the annotation maps, one entry per query result set. The option setters here record
 * options per item and copy them onto any annotations that already exist. Options outlive
 * annotations, so a result set added later still picks them up. Setting a query only notifies the
 * native side.
 */
package app.search

import app.zalnozo.SearchClient
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.ReaderViewSearchAgent

internal class SearchAgent(
    val searchChannel: SearchClient,
    val annotationLayer: ReaderViewAnnotationLayer
) : ReaderViewSearchAgent {
    /**
     * Drawn from a counter shared by all agents, so ids go 0, 1, 2 in creation order.
     * SearchManager keys its agents, and every agent message, by this id.
     */
    val agentId = counter++

    val annotationsByQuery = mutableMapOf<AnnotationKey, MutableMap<SearchResultItem, ReaderViewAnnotation>>()
    val resultItemByAnnotation = mutableMapOf<ReaderViewAnnotation, SearchResultItem>()
    val optionsByItem = mutableMapOf<SearchResultItem, ReaderViewAnnotationOptions>()

    override fun clearAllSearchResultItemAnnotationOptions() {
        // This is a live view of the keys, so the loop must run before the clear below or it would
        // see no items.
        val itemsToClear = optionsByItem.keys
        annotationsByQuery.values.forEach { annotationsByItem ->
            annotationsByItem.filter { itemsToClear.contains(it.key) }.values.forEach {
                it.options = null
            }
        }

        optionsByItem.clear()
    }

    override fun getSearchResultItemByAnnotation(annotation: ReaderViewAnnotation): SearchResultItem? {
        return resultItemByAnnotation[annotation]
    }

    override fun setSearchQuery(query: ReaderDocumentSearchQuery?) {
        // A null query, or one not made by SearchManager, sends a null id.
        val queryId = when (query) {
            is SearchQuery -> query.id
            else -> null
        }

        searchChannel.bridgeChannel().send(
            SearchOutgoingNotification.AgentSetQuery(agentId, queryId),
            searchChannel.channelId
        )
    }

    override fun setSearchResultItemAnnotationOptions(
        searchResultItems: List<SearchResultItem>,
        options: ReaderViewAnnotationOptions
    ) {
        searchResultItems.forEach {
            // Recorded first so that annotations created later for these items also get the
            // options.
            optionsByItem[it] = options
        }

        annotationsByQuery.values.forEach { annotationsByItem ->
            annotationsByItem.filter { searchResultItems.contains(it.key) }.values.forEach {
                it.options = options
            }
        }
    }

    companion object {
        private var counter = 0
    }
}

/** Identifies one result set of one query, whose annotations are added and removed together. */
internal data class AnnotationKey(val queryId: Int, val resultSetIndex: Int)
