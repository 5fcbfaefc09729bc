/*
 * Writes callback values into ReaderViewModel: mode 0 publishes a PageProgressionState, and any
 * other mode sets annotationButtonEnabled on a copy of the current ReaderState.
 */
package app.reader.ui2

import app.reader.state.PageProgressionState

class ProgressionStateHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.pageProgressionState.value = p1 as PageProgressionState
            else -> {
                val b = p1 as Boolean
                viewModel.readerState.value = viewModel.currentState().copy(annotationButtonEnabled = b)
            }
        }
        return Unit
    }
}
