/*
 * When run, it reads the iterator's channel and sends a destroy-iterator message with the
 * iterator's sequence number, addressed by that channel's id.
 */
package app.search

import com.telnetro.nativebridge.message.search.SearchOutgoingNotification

/**
 * Sends the destroy notification for a [SearchResultItemIteratorImpl].
 */
internal class ReleaseTask(private val iterator: SearchResultItemIteratorImpl) : Runnable {
    override fun run() {
        val channel = iterator.searchChannel
        channel.bridgeChannel().send(
            SearchOutgoingNotification.DestroyIterator(
                sequenceNumber = iterator.sequenceNumber
            ),
            channel.channelId
        )
    }
}
