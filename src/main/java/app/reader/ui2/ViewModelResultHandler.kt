/*
 * Result callback for ReaderViewModel: mode 0 publishes a list to itemsEvent, and any other mode
 * logs a Throwable and publishes its message, which may be null, to textEvent.
 */
package app.reader.ui2

import timber.log.Timber

class ViewModelResultHandler(
    private val viewModel: ReaderViewModel,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> viewModel.itemsEvent.value = p1 as List<*>
            else -> {
                val e = p1 as Throwable
                Timber.d(e)
                viewModel.textEvent.value = e.message
            }
        }
        return Unit
    }
}
