package app.reader.ui2

import app.exception.ErrorHandlers

class TocErrorLogger(private val receiver: ErrorHandlers.ErrorLogger) : Function1<Throwable, Unit> {
    /**
     * Every throwable goes straight to the given logger.
     */
    override fun invoke(value: Throwable) {
        receiver.logError(value)
    }
}
