/*
 * Pauses the player if it exists, tells the delegate playback paused, then runs the playback
 * callback.
 */
package app.audio.playback

class PauseAction(private val audioPlayer: AudioPlayer) : () -> Unit {
    override fun invoke() {
        audioPlayer.player?.pause()
        audioPlayer.listener.callbacks.bridge.audioPlayerDelegate.onPlaybackPaused()
        audioPlayer.playbackCallback.invoke()
    }
}
