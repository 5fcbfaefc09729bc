/*
 * Reads search results over the bridge on the document-search channel. Each method sends one
 * iterator request for the given iterator id, awaits the reply and casts it to the matching
 * response type. A reply of any other type throws ClassCastException at the cast.
 */
package app.zalnozo

import app.search.SearchManager
import com.telnetro.nativebridge.message.NativeBridgeChannelId
import com.telnetro.nativebridge.message.search.SearchIncomingResponse
import com.telnetro.nativebridge.message.search.SearchOutgoingRequest
import com.telnetro.readingsystem.base.SearchResultItem

internal class SearchClient: BridgeClient() {
    internal var searchSession: SearchManager? = null
    val channelId = NativeBridgeChannelId.READER_DOCUMENT_SEARCH

    suspend fun takeItems(
        id: Int,
        count: Int
    ): ArrayList<SearchResultItem> {
        // Sends the iterator id and count in an IteratorTake request and returns the items list
        // from the reply as-is.
        val response = bridge.send(
            SearchOutgoingRequest.IteratorTake(
                id,
                count
            ), channelId
        ).await() as SearchIncomingResponse.IteratorTake

        return response.items
    }


    /**
     * A null item in the reply is returned unchanged as null.
     */
    suspend fun nextItem(id: Int): SearchResultItem? {
        val response = bridge.send(
            SearchOutgoingRequest.IteratorNext(
                id,
            ), channelId
        ).await() as SearchIncomingResponse.IteratorNext

        return response.item
    }

    suspend fun takeRemaining(id: Int): ArrayList<SearchResultItem> {
        val response = bridge.send(
            SearchOutgoingRequest.IteratorTakeRemaining(
                id,
            ), channelId
        ).await() as SearchIncomingResponse.IteratorTakeRemaining

        return response.items
    }
}
