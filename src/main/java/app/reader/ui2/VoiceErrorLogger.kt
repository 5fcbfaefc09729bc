/*
 * Passes each Throwable to the given Timber.Forest to be logged at error level.
 */
package app.reader.ui2

import timber.log.Timber

class VoiceErrorLogger(private val receiver: Timber.Forest) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        receiver.e(value)
    }
}
