package app.reader.ui2

import app.exception.ErrorHandlers

class ErrorMessageReference(private val receiver: ReaderMainViewModelImpl) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        ErrorHandlers.ErrorLogger.logError(error)
        // Logged first, then exposed to the UI. A throwable without a message sets the state to
        // null.
        receiver.errorState.value = error.message
    }
}
