/*
 * Adapts PlaybackViewModel.stop into a no-argument callback.
 */
package app.reader.ui2

import app.playback.PlaybackViewModel

class PlayerStopReference(
    private val receiver: PlaybackViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.stop()
    }
}
