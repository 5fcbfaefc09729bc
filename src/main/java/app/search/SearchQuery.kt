/*
 * A text query, known to the native side by an id from a counter shared by all queries. Each
 * execute makes a fresh iterator and sends the query id, the iterator's sequence number and the
 * documents' indexes. Finalization posts TaskRunnable to announce that the query is destroyed.
 */
package app.search

import android.os.Handler
import android.os.Looper
import app.zalnozo.SearchClient
import com.telnetro.nativebridge.message.search.SearchOutgoingNotification
import com.telnetro.nativebridge.message.view.ZalnoZoDocumentIndexes
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.internal.ReaderDocumentImpl
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.SearchResultItemIterator

internal class SearchQuery(val searchChannel: SearchClient) : ReaderDocumentSearchQuery {

    val id = counter++

    override fun execute(readerDocuments: List<ReaderDocument>): SearchResultItemIterator {
        val iterator = SearchResultItemIteratorImpl(searchChannel)
        // Every document must be a ReaderDocumentImpl, or the cast throws ClassCastException.
        val indexes = readerDocuments.map { readerDocument ->
            (readerDocument as ReaderDocumentImpl).let {
                ZalnoZoDocumentIndexes(documentIndex = it.spineItem.indexInSpine, spineItemId = it.documentId)
            }
        }

        searchChannel.bridgeChannel().send(
            SearchOutgoingNotification.ExecuteQuery(
                queryId = id,
                sequenceNumber = iterator.sequenceNumber,
                searchDocumentIndexes = indexes
            ),
            searchChannel.channelId
        )
        return iterator
    }

    protected fun finalize() {
        // The finalizer does not send the message itself; it goes out later on the main thread.
        Handler(Looper.getMainLooper()).post(TaskRunnable(this))
    }

    companion object {
        private var counter = 0
    }

}
