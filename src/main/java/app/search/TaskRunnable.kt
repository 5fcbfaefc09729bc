package app.search

import com.telnetro.nativebridge.message.search.SearchOutgoingNotification

/**
 * Sends the destroy notification for a [SearchQuery]; posted to the main thread
 * when the query is finalized.
 */
internal class TaskRunnable(private val query: SearchQuery) : Runnable {
    /**
     * Holds the query strongly, so the query stays reachable until this has run.
     */
    override fun run() {
        val channel = query.searchChannel
        channel.bridgeChannel().send(
            SearchOutgoingNotification.DestroyQuery(
                queryId = query.id
            ),
            channel.channelId
        )
    }
}
