// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message.search), written from the calls in app/zalnozo and app/search.
package com.telnetro.nativebridge.message.search

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.telnetro.nativebridge.message.view.ZalnoZoDocumentIndexes
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TextSearchQueryOptions

sealed class SearchOutgoingRequest : NativeBridgeMessage() {
    data class IteratorTake(val sequenceNumber: Int, val count: Int) : SearchOutgoingRequest()
    data class IteratorNext(val sequenceNumber: Int) : SearchOutgoingRequest()
    data class IteratorTakeRemaining(val sequenceNumber: Int) : SearchOutgoingRequest()
}

sealed class SearchIncomingResponse : NativeBridgeMessage() {
    data class IteratorTake(val items: ArrayList<SearchResultItem>) : SearchIncomingResponse()
    data class IteratorNext(val item: SearchResultItem?) : SearchIncomingResponse()
    data class IteratorTakeRemaining(val items: ArrayList<SearchResultItem>) : SearchIncomingResponse()
}

sealed class SearchOutgoingNotification : NativeBridgeMessage() {
    data class CreateTextQuery(val queryId: Int, val query: String, val options: TextSearchQueryOptions) : SearchOutgoingNotification()
    data class CreateAgent(val agentId: Int) : SearchOutgoingNotification()
    data class DestroyAgent(val agentId: Int) : SearchOutgoingNotification()
    data class AgentSetQuery(val agentId: Int, val queryId: Int?) : SearchOutgoingNotification()
    data class ExecuteQuery(val queryId: Int, val sequenceNumber: Int, val searchDocumentIndexes: List<ZalnoZoDocumentIndexes>) : SearchOutgoingNotification()
    data class DestroyIterator(val sequenceNumber: Int) : SearchOutgoingNotification()
    data class DestroyQuery(val queryId: Int) : SearchOutgoingNotification()
}
