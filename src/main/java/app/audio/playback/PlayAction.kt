/*
 * Starts the player if it exists, then runs the playback callback.
 */
package app.audio.playback

class PlayAction(private val outer: AudioPlayer) :
    Function0<Unit> {
    override fun invoke() {
        outer.player?.play()
        outer.playbackCallback.invoke()
    }
}
