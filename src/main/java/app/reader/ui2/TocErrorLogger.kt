/*
 * Logs every Throwable it receives at error level through the given Timber.Forest.
 */
package app.reader.ui2

import timber.log.Timber

class TocErrorLogger(private val receiver: Timber.Forest) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        receiver.e(value)
    }
}
