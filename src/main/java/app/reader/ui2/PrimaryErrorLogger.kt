/*
 * Sends each Throwable to the given Timber.Forest at error level and has no other effect.
 */
package app.reader.ui2

import timber.log.Timber

class PrimaryErrorLogger(private val receiver: Timber.Forest) : Function1<Throwable, Unit> {
    override fun invoke(value: Throwable) {
        receiver.e(value)
    }
}
