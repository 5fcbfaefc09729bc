/*
 * Logs each Throwable at error level through the given Timber.Forest and does nothing more.
 */
package app.reader.ui2

import timber.log.Timber

class SettingsErrorLogger(private val receiver: Timber.Forest) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        receiver.e(value)
    }
}
