/*
 * Acts as the cancellation handler: it detaches the duration listener and then releases the
 * player, so a later loader call builds a new player.
 */
package app.audio

import androidx.media3.exoplayer.ExoPlayer

internal class PlayerReleaseAction(private val player: ExoPlayer, private val listener: PlayerDurationListener) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        player.removeListener(listener)
        player.release()
    }
}
