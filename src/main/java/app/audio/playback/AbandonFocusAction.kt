/*
 * Each call passes false to the controller's updatePlaybackState.
 */
package app.audio.playback

class AbandonFocusAction(private val controller: TelnetroMediaSessionController) : () -> Unit {
    override fun invoke() {
        controller.updatePlaybackState(false)
    }
}
