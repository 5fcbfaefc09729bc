/*
 * Collects the String emissions from the engine's navigation flow and feeds them into the reader
 * view model through ChapterNameCollector. run suspends until the flow completes. An error is
 * logged with Timber and ends the collection instead of propagating to the caller.
 */
package app.reader.ui2

import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance

class ChapterNameSubscription(private val viewModel: ReaderViewModel) {

    suspend fun run(scope: CoroutineScope) {
        // Only String values pass; other navigation events are dropped.
        viewModel.engine.observeNavigation().filterIsInstance<String>()
            .catch { error -> Timber.e(error) }
            .collect(ChapterNameCollector(viewModel))
    }

    /**
     * Stores each emitted chapter name in the view state and, after a navigation, refreshes the title once.
     */
    class ChapterNameCollector(private val viewModel: ReaderViewModel) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            emitChapterName(value)
        }

        suspend fun emitChapterName(label: String?) {
            // A null label is stored as an empty string.
            viewModel.readerState.value = viewModel.currentState().copy(currentChapterName = label.orEmpty())
            if (viewModel.navigating) {
                viewModel.updateTitleForLocation()
                // Clearing the flag means later names skip the title update until navigating is
                // set again.
                viewModel.navigating = false
            }
        }
    }
}
