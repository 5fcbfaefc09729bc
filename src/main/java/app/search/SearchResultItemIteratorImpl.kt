/*
 * Wraps one cursor of paginated search results held by a SearchClient. Each instance takes its
 * sequence number from a counter shared by all instances and passes it with every fetch. Each
 * fetch turns the client's return value into a Success and anything it throws into an Error. When
 * the iterator is garbage-collected, a ReleaseTask for it is posted to the main thread.
 */
package app.search

import android.os.Handler
import android.os.Looper
import app.zalnozo.SearchClient
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.search.SearchResultItemIterator

/**
 * Iterator that retrieves paginated search results through the search channel.
 */
internal class SearchResultItemIteratorImpl(
    internal val searchChannel: SearchClient
) : SearchResultItemIterator {
    internal val sequenceNumber: Int

    init {
        this.sequenceNumber = counter++
    }

    /**
     * The garbage collector calls this on its own thread, so posting moves the release work onto
     * the main looper.
     */
    protected fun finalize() {
        Handler(Looper.getMainLooper()).post(ReleaseTask(this))
    }

    companion object {
        private var counter = 0
    }

    override suspend operator fun next(): TelnetroResult<SearchResultItem?> {
        return try {
            TelnetroResult.Success(searchChannel.nextItem(this.sequenceNumber))
        } catch (exception: Throwable) {
            TelnetroResult.Error(exception.toTelnetroException())
        }
    }

    /**
     * The amount is passed to the client unchanged, and zero or negative values are not checked
     * here.
     */
    override suspend fun take(amount: Int): TelnetroResult<List<SearchResultItem>> {
        return try {
            TelnetroResult.Success(searchChannel.takeItems(this.sequenceNumber, amount))
        } catch (exception: Throwable) {
            TelnetroResult.Error(exception.toTelnetroException())
        }
    }

    override suspend fun takeRemaining(): TelnetroResult<List<SearchResultItem>> {
        return try {
            TelnetroResult.Success(searchChannel.takeRemaining(this.sequenceNumber))
        } catch (exception: Throwable) {
            TelnetroResult.Error(exception.toTelnetroException())
        }
    }
}
