package app.reader.ui2

import app.exception.ErrorHandlers

class VoiceErrorLogger(private val receiver: ErrorHandlers.ErrorLogger) : Function1<Throwable, Unit> {
    /**
     * Each throwable is passed directly to the given logger.
     */
    override fun invoke(value: Throwable) {
        receiver.logError(value)
    }
}
