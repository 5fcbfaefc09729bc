/*
 * Creates text queries and search agents, announces each one to the native side over a single
 * search channel, and keeps the agents by id. addAnnotations and removeAnnotations act on a
 * registered agent by its id. They turn a result set, keyed by query id and result-set index, into
 * annotations on the agent's layer, and later remove them. Calls for an id that was never
 * registered or was already destroyed do nothing.
 */
package app.search

import android.util.Log
import app.zalnozo.SearchClient
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import com.telnetro.readingsystem.base.WebViewLogLevel
import com.telnetro.readingsystem.exception.ViewAnnotationLayerDestroyedException
import com.telnetro.readingsystem.search.ReaderDocumentSearch
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.ReaderViewSearchAgent

internal class SearchManager(private val searchChannel: SearchClient) : ReaderDocumentSearch {
    /**
     * Holds only agents made here and not yet destroyed.
     */
    private val agents: MutableMap<Int, SearchAgent> = mutableMapOf()

    override fun createTextQuery(
        queryString: String,
        options: TextSearchQueryOptions
    ): ReaderDocumentSearchQuery {
        val query = SearchQuery(searchChannel)
        searchChannel.bridgeChannel().send(
            SearchOutgoingNotification.CreateTextQuery(
                queryId = query.id,
                query = queryString,
                options = options
            ),
            searchChannel.channelId
        )

        return query
    }

    override fun createReaderViewSearchAgent(annotationLayer: ReaderViewAnnotationLayer): ReaderViewSearchAgent {
        val agent = SearchAgent(searchChannel, annotationLayer)
        // Registered before the create message goes out, so annotation calls for this id can find
        // the agent.
        agents[agent.agentId] = agent

        searchChannel.bridgeChannel().send(
            SearchOutgoingNotification.CreateAgent(
                agentId = agent.agentId
            ),
            searchChannel.channelId
        )

        return agent
    }

    override fun destroyReaderViewSearchAgent(agent: ReaderViewSearchAgent) {
        // Agents from any other implementation are ignored.
        if (agent is SearchAgent) {
            val searchAgentId = agent.agentId

            agents[searchAgentId]?.annotationLayer?.destroyAllAnnotations()
            agents.remove(searchAgentId)

            searchChannel.bridgeChannel().send(
                SearchOutgoingNotification.DestroyAgent(
                    agentId = searchAgentId
                ),
                searchChannel.channelId
            )
        }
    }

    fun addAnnotations(
        agentId: Int,
        queryId: Int,
        resultSetIndex: Int,
        items: List<SearchResultItem>
    ) {
        val agent = agents[agentId] ?: return

        try {
            val annotations = mutableMapOf<SearchResultItem, ReaderViewAnnotation>()

            items.forEach {
                val annotation = agent.annotationLayer.createAnnotation(it.locator)
                // Options set earlier for this item carry over; items without them get null.
                annotation.options = agent.optionsByItem[it]
                agent.resultItemByAnnotation[annotation] = it
                annotations[it] = annotation
            }

            // Stored only after every item got an annotation, so a failure part-way leaves this
            // key unset. A later call for the same key replaces the map. For example, two items
            // for query 3, set 0 end up under AnnotationKey(3, 0).
            agent.annotationsByQuery[AnnotationKey(queryId, resultSetIndex)] = annotations
        } catch (e: ViewAnnotationLayerDestroyedException) {
            // Logs only when the configured level comes at or before ERROR in the enum's order.
            if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.ERROR.ordinal) {
                Log.e(
                    "TelnetroReaderFramework",
                    "Cannot use a destroyed annotation layer with a search agent"
                )
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    fun removeAnnotations(
        agentId: Int,
        queryId: Int,
        resultSetIndex: Int
    ) {
        val agent = agents[agentId] ?: return

        // An unknown key does nothing. Otherwise each annotation leaves the reverse map before the
        // layer destroys it.
        agent.annotationsByQuery[AnnotationKey(queryId, resultSetIndex)]?.forEach {
            agent.resultItemByAnnotation.remove(it.value)
            agent.annotationLayer.destroyAnnotation(it.value)
        }

        agent.annotationsByQuery.remove(AnnotationKey(queryId, resultSetIndex))
    }
}
