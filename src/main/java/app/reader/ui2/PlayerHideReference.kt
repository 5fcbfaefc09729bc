package app.reader.ui2

import app.bookmarks.BaseViewModel

class PlayerHideReference(
    private val receiver: BaseViewModel,
) : () -> Unit {
    /**
     * Exposes hide() as a no-argument callback bound to this view model.
     */
    override fun invoke() {
        receiver.hide()
    }
}
