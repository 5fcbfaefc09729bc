/*
 * Logs a Throwable with Timber, then publishes its message, which may be null, to the view model's
 * errorState.
 */
package app.reader.ui2

import timber.log.Timber

class ErrorMessageReference(private val receiver: ReaderViewModel) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e(error)
        receiver.errorState.value = error.message
    }
}
