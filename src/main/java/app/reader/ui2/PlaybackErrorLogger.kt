package app.reader.ui2

import app.exception.ErrorHandlers

class SettingsErrorLogger(private val receiver: ErrorHandlers.ErrorLogger) : Function1<Throwable, Unit> {
    /**
     * Passes each throwable as-is to the given logger.
     */
    override fun invoke(value: Throwable) {
        receiver.logError(value)
    }
}
