package app.reader.ui2

import app.bookmarks.BaseViewModel

class PlayerStopReference(
    private val receiver: BaseViewModel,
) : () -> Unit {
    /**
     * Exposes stop() as a no-argument callback bound to this view model.
     */
    override fun invoke() {
        receiver.stop()
    }
}
