package app.reader.ui2

import app.exception.ErrorHandlers

class PrimaryErrorLogger(private val receiver: ErrorHandlers.ErrorLogger) : Function1<Throwable, Unit> {
    /**
     * Forwards each throwable unchanged to the given logger.
     */
    override fun invoke(value: Throwable) {
        receiver.logError(value)
    }
}
