/*
 * Gets the playing state from the listener's callbacks, not from the player.
 */
package app.audio.playback

class PositionProvider(private val outer: AudioPlayer) : () -> Boolean {
    override fun invoke(): Boolean {
        return outer.listener.callbacks.isPlaying()
    }
}
