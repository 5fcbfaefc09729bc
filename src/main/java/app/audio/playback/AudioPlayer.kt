package app.audio.playback

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Build
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.datasource.DataSourceException
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.internal.audio.Duration
import app.audio.MediaTimeline
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Wraps an ExoPlayer for the segments of a media timeline, manages the audio focus and
 * reports player events to [listener] and to the playback callback.
 */
@SuppressLint("UnsafeOptInUsageError")
class AudioPlayer(
    internal val service: TelnetroMediaBrowserService,
    internal val timeline: MediaTimeline,
    internal val resourceProvider: ResourceProvider,
    internal val cacheEnabled: Boolean,
    val listener: TelnetroMediaSessionController.PlayerCallbacks,
    val playbackCallback: AbandonFocusAction,
    onFocusGain: FocusReadingPositionReference,
) {
    //Exo player object that plays the audio segments
    var player: ExoPlayer? = null
    //Cache for the audio segments loaded by the player
    internal var cache: SimpleCache? = null

    //Set while a seek is waiting for the player to become ready; cleared once it reaches the ready
    //state
    internal var pendingReady = false
    //Audio focus controller that handles gaining and losing the audio focus
    internal val focusHandler: AudioFocusController = AudioFocusController(service, PositionProvider(this), onFocusGain, PlayAction(this), PauseAction(this))
    /**
     * Mirrors ExoPlayer's isPlaying and is updated in onIsPlayingChanged.
     */
    val playingState = MutableStateFlow(false)
    //Media source factory used by the ExoPlayer
    internal var mediaSourceFactory: ProgressiveMediaSource.Factory? = null
    internal var positionData: SyncMediaTimelinePositionData =
        SyncMediaTimelinePositionData(0, 0)
    //Set once playback has reached the end of the timeline (the trailing silence item)
    internal var ended = false
    internal var lastUpdateTime: Long = System.currentTimeMillis()

    //Scope of the two coroutines below; cancelled when the player is released
    internal val scope = MainScope()

    /**
     * Both coroutines are dispatched on the main thread. When the player is built there, they run
     * only after the constructor, including the seekStateId initializer below, has finished.
     */
    init {
        scope.launch { PeriodicTimeObserver(this@AudioPlayer).observe() }
        scope.launch { PreparePlayerJob(this@AudioPlayer).prepare() }
    }
    //Id of the current seek state, sent with the seek and position notices; -1 before any
    var seekStateId = -1

    /**
     * Reports the duration of every loaded segment to the listener; load failures go to
     * listener.onError.
     */
    suspend fun loadSegments(mediaTimeline: MediaTimeline, provider: ResourceProvider) {
        val segmentsToLoad = loadAllSegments(
            mediaTimeline,
            provider,
            service,
            listener::onError
        )
        // Resolved once, so every segment in this batch gets the same value.
        val type = resolveDurationType()
        for (segment in segmentsToLoad) {
            listener.notifyDurationChanged(segment.index, segment.durationMs, segment.timelineTimeMs, type)
        }
    }

    /**
     * The player is always paused; focus is released only when shouldPause is true.
     */
    fun pauseAndReleaseFocus(shouldPause: Boolean) {
        player?.pause()
        if (shouldPause) {
            with(focusHandler) {
                val audioManager: AudioManager? =
                    focusHandler.audioManager
                // From API 26 the stored AudioFocusRequest is abandoned; if none was stored, no
                // focus is abandoned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    focusHandler.focusRequest?.let {
                        audioManager?.abandonAudioFocusRequest(it)
                    }
                } else {
                    val onAudioFocusChangeListener = focusListener
                    audioManager?.abandonAudioFocus(onAudioFocusChangeListener)
                }
            }
        }
    }

    /**
     * The index is the timeline segment index, 0 when it cannot be resolved.
     */
    fun interface ErrorListener {
        fun onError(error: Exception, index: Int, type: SyncMediaPlayerErrorType)
    }

    /**
     * Returns the timeline duration in milliseconds, or 0 when the offset is unknown. For example,
     * a 90 s timeline gives 90000.
     */
    internal fun resolveDurationType(): Int {
        return when (val segmentOffset: Duration = timeline.duration) {
            is Duration.Time -> {
                segmentOffset.milliseconds
            }

            is Duration.UnknownOffset -> {
                0
            }
        }
    }
    /**
     * Forwards the ExoPlayer events to the playback callback and to [listener], and updates the
     * segment durations once the player timeline reports them.
     */
    inner class PlayerEventListener : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Item changes are ignored here; position jumps are handled in
            // onPositionDiscontinuity.
            return
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            playbackCallback.invoke()
            playingState.value = isPlaying
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            playbackCallback.invoke()
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            playbackCallback.invoke()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            playbackCallback.invoke()
            // Reports the end of a seek only once per pending wait.
            if (playbackState == Player.STATE_READY && pendingReady) {
                pendingReady = false
                listener.notifySeekState(seekStateId, false)
            }
            // The buffering flag is stored on the shared playback state and then reported with the
            // current index.
            val buffering = playbackState == Player.STATE_BUFFERING
            val index = seekStateId
            with(listener.callbacks.bridge) {
                this.playbackState.isBuffering = buffering
            }
            listener.callbacks.bridge.audioPlayerDelegate.updatePlayState(index, buffering)
        }

        override fun onPlayerError(error: PlaybackException) {
            // Errors arriving after the player is gone are dropped.
            val player = player ?: return
            // Playback stops and focus is released before the error is reported.
            pauseAndReleaseFocus(true)
            val errorType = when {
                error.cause is DataSourceException -> SyncMediaPlayerErrorType.MEDIA_LOAD_ERROR
                else -> SyncMediaPlayerErrorType.UNKNOWN_ERROR
            }
            // Reports the innermost useful cause.
            // PlaybackException(DataSourceException(IOException)) reports the IOException. Without
            // a suitable cause, the PlaybackException itself is reported.
            val exception = (error.cause as? DataSourceException)?.cause as? Exception ?: (error.cause as? Exception)?.cause as? Exception ?: error
            // ExoPlayer's item index maps to the timeline segment with the same position; out of
            // range gives null.
            val segment = timeline.segments.getOrNull(player.currentMediaItemIndex)
            // Falls back to 0 when the segment is missing.
            val errorIndex = if (segment != null) player.currentMediaItemIndex else 0
            listener.onError(exception, errorIndex, errorType)
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            playbackCallback.invoke()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            val window = Timeline.Window()
            val totalWindowSize = timeline.windowCount
            for (windowIdx in 0 until totalWindowSize) {
                // Windows beyond the known segments are ignored.
                if (windowIdx > this@AudioPlayer.timeline.segments.lastIndex) {
                    break
                }
                val duration = timeline.getWindow(windowIdx, window).durationMs
                val segmentOffset = this@AudioPlayer.timeline.segments[windowIdx].duration
                when {
                    // Unset durations and durations already stored for the segment cause no
                    // update.
                    duration == C.TIME_UNSET -> continue
                    (segmentOffset as? Duration.Time)?.milliseconds?.toLong() == duration -> continue
                    else -> {
                        // Milliseconds fit in an Int only up to 2147483647 ms, about 24.8 days.
                        val segments = this@AudioPlayer.timeline.updateDuration(windowIdx, duration.toInt())
                        for (segment in segments) {
                            // Resolved after updateDuration, so the value reflects the updated
                            // timeline.
                            val durationType = resolveDurationType()
                            this@AudioPlayer.listener.notifyDurationChanged(
                                segment.index,
                                segment.durationMs,
                                segment.timelineTimeMs,
                                durationType
                            )
                        }
                    }
                }
            }
            // Runs once after all windows are processed, even if nothing changed.
            playbackCallback.invoke()
        }
    }


}
