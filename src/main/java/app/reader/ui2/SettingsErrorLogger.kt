/*
 * Forwards each Throwable to the given Timber.Forest as an error log and nothing else.
 */
package app.reader.ui2

import timber.log.Timber

class UiErrorLogger(private val receiver: Timber.Forest) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        receiver.e(value)
    }
}
