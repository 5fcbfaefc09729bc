/*
 * Answers bridge fetch requests by reading a byte range from a source that readerSession holds
 * under the request's sourceId. The bytes go back Base64-encoded. handleRequest routes each
 * request to fetchData. If the session, its state or the source is missing,
 * DataFetchFailureException is thrown.
 */
package app.zalnozo

import android.util.Base64
import session.ReadingSessionState
import session.SessionData.RandomAccessSourceKey
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceIncomingRequest
import com.telnetro.nativebridge.message.randomaccessdatasource.RandomAccessDataSourceOutgoingResponse
import com.telnetro.readingsystem.exception.DataFetchFailureException
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred

internal class RandomAccessDataSourceHandler: BridgeClient() {

    internal var readerSession: ReadingSessionState? = null

    @Throws(DataFetchFailureException::class, IOException::class)
    suspend fun fetchData(
        message: RandomAccessDataSourceIncomingRequest.Fetch
    ): RandomAccessDataSourceOutgoingResponse.Fetch {
        // Fetch and return the data from the registered source, and encode as a Base64 string
        val source = readerSession?.state?.sources?.get(RandomAccessSourceKey(message.sourceId))
        val data = if (source != null) {
            // The deferred is completed at once with the result of fetchChunk, so await returns
            // without suspending and the read happens on the caller's coroutine.
            val deferred = CompletableDeferred<ByteArray>()
            deferred.complete(source.fetchChunk(message.start, message.end))
            deferred.await()
        } else {
            null
        }
        if (data == null) {
            throw DataFetchFailureException()
        }
        // NO_WRAP keeps the encoded data on one line with no line breaks.
        val encodedData = Base64.encodeToString(data, Base64.NO_WRAP)
        return RandomAccessDataSourceOutgoingResponse.Fetch(encodedData)
    }

    @Throws(DataFetchFailureException::class, IOException::class)
    suspend fun handleRequest(message: RandomAccessDataSourceIncomingRequest): RandomAccessDataSourceOutgoingResponse.Fetch {
        // Because this is a when expression with no else branch, adding a request subtype stops
        // this from compiling until a branch is added here.
        return when (message) {
            is RandomAccessDataSourceIncomingRequest.Fetch -> {
                fetchData(message)
            }
        }
    }

}
