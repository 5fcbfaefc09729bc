package app.reader.ui2

import app.playback.PlaybackViewModel

class PlayerHideReference(
    private val receiver: PlaybackViewModel,
) : () -> Unit {
    /**
     * Exposes hide() as a no-argument callback bound to this view model.
     */
    override fun invoke() {
        receiver.hide()
    }
}
