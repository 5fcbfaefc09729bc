/*
 * Measures an audio resource's duration by preparing it in an ExoPlayer that is not set to play,
 * and suspends the caller until a listener reports the result. The init block passes
 * ZipAudioDataSource through DataSourceFactoryAdapter into a progressive media source factory.
 * getSegmentDurationMs reuses the cached player unless it has been released. It wraps the resource
 * URL in an app URI and attaches PlayerDurationListener to resume the continuation. It also
 * registers PlayerReleaseAction so that cancellation detaches the listener and releases the
 * player.
 */
package app.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.AdtsExtractor

import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.exception.TelnetroException

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@SuppressLint("UnsafeOptInUsageError")
internal class AudioDurationLoader internal constructor(internal val resourceProvider: ResourceProvider, val context: Context) {
    /**
     * Shared across calls so that consecutive requests reuse one player. It keeps pointing at a
     * player even after release, which is why reuse checks isReleased.
     */
    internal var player: ExoPlayer? = null
    private val mediaSourceFactory: ProgressiveMediaSource.Factory

    init {
        val dataSourceFactory = ZipAudioDataSource(resourceProvider)
        val dataSourceFactoryAdapter = DataSourceFactoryAdapter(dataSourceFactory)

        val defaultExtractorsFactory = DefaultExtractorsFactory()

        // With constant-bitrate seeking, the ADTS extractor can derive a duration for ADTS
        // streams, which would otherwise report no usable length.
        defaultExtractorsFactory.setAdtsExtractorFlags(
            AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING)

        mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactoryAdapter, defaultExtractorsFactory)
    }

    internal suspend fun getSegmentDurationMs(resourceUrl: String): TelnetroResult<Int> {
        return suspendCancellableCoroutine {continuation ->
            // A player released by a cancelled request is not reused; a new one is built.
            val currentPlayer = if (player != null && !player!!.isReleased) {
                player!!
            } else {
                ExoPlayer.Builder(context)
                    .setAudioAttributes(SessionAudioAttributes.audioAttributes, false)
                    .setLoadControl(
                        DefaultLoadControl.Builder()
                            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                            .setBufferDurationsMs(1000, 50000, 1000, 1000)
                            .build()
                    ).build().also {
                        // The player is only prepared, never started, because the duration is
                        // available once it reaches the ready state.
                        it.repeatMode = Player.REPEAT_MODE_OFF
                        it.playWhenReady = false

                        this.player = it
                    }
            }

            if (currentPlayer.isReleased) {
                if (continuation.isActive) {
                    continuation.resume(
                        TelnetroResult.Error(
                            TelnetroException("Unable to get duration for resource at: $resourceUrl Player already released")
                        )
                    )
                }
            } else {
                val resourceUrlWithSegment = Uri.Builder()
                    .scheme("app")
                    .authority("telnetro.com")
                    .appendPath("segment")
                    .appendQueryParameter("audioResUrl", resourceUrl)
                    .build()

                val mediaItem = MediaItem.Builder()
                    .setUri(resourceUrlWithSegment)
                    .setLiveConfiguration(
                        MediaItem.LiveConfiguration.Builder()
                            .setMaxPlaybackSpeed(5.0f)
                            .setMinPlaybackSpeed(0.25f).build()
                    ).build()

                val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)

                val listener = PlayerDurationListener(currentPlayer, continuation, this, resourceUrl)

                // This is registered before prepare, so a cancellation at any later point detaches
                // the listener and releases the player. That forces the next call to build a fresh
                // one.
                continuation.invokeOnCancellation(PlayerReleaseAction(currentPlayer, listener))

                // The source and listener are in place before prepare, so the ready or error
                // callback that resumes the continuation cannot be missed.
                currentPlayer.setMediaSource(mediaSource)
                currentPlayer.addListener(listener)
                currentPlayer.prepare()
            }
        }
    }
}
