/*
 * Turns a stream of locators into the start locators of their content ranges in the current
 * publication. A value passes through only when a publication is loaded, it gives a content
 * location, and collapsing to start gives a non-null locator; other values are dropped.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.Locator
import com.telnetro.core.io.TelnetroResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleRangeStartFlow(
    private val upstream: Flow<Locator>,
    private val repository: ReaderSessionController,
) : Flow<Locator> {
    override suspend fun collect(collector: FlowCollector<Locator>) {
        upstream.collect(object : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // An upstream value that is not a Locator throws here and ends collection.
                val locator = value as Locator
                val publication = repository.readerState.publication ?: return
                when (val contentLocation = publication.getContentLocation(locator)) {
                    null -> {}
                    else -> {
                        val start = when (val result = contentLocation.collapseToStart()) {
                            is TelnetroResult.Success -> result.data.locator
                            is TelnetroResult.Error -> throw result.exception
                        }
                        if (start != null) {
                            collector.emit(start)
                        }
                    }
                }
            }
        })
    }
}
