/*
 * Updates ReaderViewModel.readerState: mode 0 resets it to a default ReaderState, and any other
 * mode sets a new page label on a copy of the current state.
 */
package app.reader.ui2

import app.reader.state.ReaderState

class ReaderStateUpdater(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.readerState.value = ReaderState()

            else -> {
                val s = p1 as String
                viewModel.readerState.value = viewModel.currentState().copy(currentPageLabel = s)
            }
        }
        return Unit
    }
}
