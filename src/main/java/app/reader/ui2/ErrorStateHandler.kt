/*
 * Handles a Throwable for ReaderViewModel: mode 0 shows a retry message, and any other mode logs
 * the error and requests that the reader finish.
 */
package app.reader.ui2

import com.telnetro.reader.R
import timber.log.Timber

class ErrorStateHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val e = p1 as Throwable
        when (mode) {
            0 -> viewModel.pageEvent.value = R.string.unknown_error_retry
            else -> {
                Timber.d(e)
                viewModel.finishRequest.value = Unit
            }
        }
        return Unit
    }
}
