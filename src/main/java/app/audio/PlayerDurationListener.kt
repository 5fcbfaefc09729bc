/*
 * Completes a pending duration request from player callbacks. On the first ready state or an
 * error, it detaches itself and resumes the continuation. The duration comes from the first
 * timeline window; when that is not positive, an Android MediaPlayer reads the same resource
 * through ResourceMediaDataSource on the IO dispatcher as a second attempt. Every resume is
 * guarded by isActive, so a request cancelled in the meantime is not resumed.
 */
package app.audio

import android.media.MediaPlayer
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.exception.TelnetroException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

internal class PlayerDurationListener constructor(
    private val player: ExoPlayer,
    private val continuation: CancellableContinuation<TelnetroResult<Int>>,
    private val loader: AudioDurationLoader,
    private val resourceUrl: String
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // Removing the listener first keeps any later ready transition from resuming the
            // continuation a second time.
            player.removeListener(this)

            val duration = player.currentTimeline.getWindow(0, Timeline.Window()).durationMs

            // An unknown duration is reported as C.TIME_UNSET, a negative value, so this test also
            // sends unknown durations to the fallback.
            if (duration > 0) {
                if (continuation.isActive) continuation.resume(TelnetroResult.Success(duration.toInt()))
            } else {
                // Fall back to MediaPlayer when ExoPlayer reports no usable duration
                CoroutineScope(Dispatchers.IO).launch {
                    val mediaPlayer = MediaPlayer()

                    // A failure in setDataSource or prepare yields -1, which the check below turns
                    // into an Error result. The MediaPlayer is released on both paths.
                    val resultDuration = try {
                        mediaPlayer.setDataSource(ResourceMediaDataSource(loader.resourceProvider, resourceUrl))
                        mediaPlayer.prepare()

                        val preparedDuration = mediaPlayer.duration

                        mediaPlayer.release()

                        preparedDuration
                    } catch (e: Exception) {
                        mediaPlayer.release()

                        -1
                    }

                    if (resultDuration > 0) {
                        if (continuation.isActive) continuation.resume(TelnetroResult.Success(resultDuration))
                    } else {
                        if (continuation.isActive) continuation.resume(
                            TelnetroResult.Error(
                                TelnetroException("Unable to get duration for resource at: $resourceUrl")
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Playback errors detach the listener and resume with an Error that carries the
     * PlaybackException as its cause.
     */
    override fun onPlayerError(error: PlaybackException) {
        player.removeListener(this)

        if (continuation.isActive) continuation.resume(
            TelnetroResult.Error(
                TelnetroException("Unable to get duration for resource at: $resourceUrl", cause = error)
            )
        )
    }
}
