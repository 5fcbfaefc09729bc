package player

import android.support.v4.media.session.MediaControllerCompat
import com.telnetro.nativebridge.message.readingsystemengine.SyncMediaDurationChangeData
import com.telnetro.readingsystem.audio.MediaSessionTimelineSectionChangedListener
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The audio sync-media player's side of the media session service. The player that starts
 * TelnetroMediaBrowserService hands its bridge in through
 * TelnetroMediaSessionController.sharedCallbacks; the service keeps the shared playback state here
 * and reports player events to audioPlayerDelegate.
 */
abstract class SyncMediaPlayerBridge(private val scope: CoroutineScope) {
    abstract val audioPlayerDelegate: AudioPlayerDelegate

    /** The player's connection to the media session, which its commands are sent through. */
    abstract val mediaController: MediaControllerCompat

    /** Whether playback is requested, as the service last reported it. */
    val playingState = MutableStateFlow(false)
    val positionState = PositionState()
    val playbackState = PlaybackState()
    var timeline: SyncMediaTimeline? = null
    /** Segment durations measured by the service, in the order they became known. */
    val durationChanges = mutableListOf<SyncMediaDurationChangeData>()
    var sectionRange: SyncMediaTimelineRangeData? = null
    val sectionChangedListeners = mutableListOf<MediaSessionTimelineSectionChangedListener>()

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /** Tells the engine's copy of the timeline the last reported position. */
    abstract suspend fun sendTimelinePosition(timeline: SyncMediaTimeline)

    class PositionState {
        var position: SyncMediaTimelinePositionData? = null
    }

    class PlaybackState {
        var isBuffering = false
    }

    /** What the player learns from the service, and the commands the service passes back. */
    interface AudioPlayerDelegate {
        fun pause()
        fun seekToNextSegment()
        fun seekToPreviousSegment()
        fun onSegmentFinished(segmentIndex: Int)
        fun onEndReachedChanged(endReached: Boolean)
        fun onPositionChanged(position: SyncMediaTimelinePositionData, timelineTimeMs: Int, seekStateId: Int, sectionTimeMs: Int)
        fun onSeekStateChanged(seekStateId: Int, started: Boolean)
        fun onDurationChanged(segmentIndex: Int, durationMs: Int, timelineTimeMs: Int, timelineDurationMs: Int)
        fun onError(error: Exception, segmentIndex: Int, type: SyncMediaPlayerErrorType)
        fun updatePlayState(seekStateId: Int, buffering: Boolean)
        fun onPlaybackPaused()
    }

    /** The player's commands that the media session forwards (play, seek) and its state. */
    abstract class Callbacks(val bridge: SyncMediaPlayerBridge) {
        /** When the timeline position was last sent to the engine, in ms since the epoch. */
        var lastTimelineSyncMs = 0L

        fun isPlaying(): Boolean = bridge.playingState.value

        abstract fun play()

        abstract fun seekToTimelinePosition(position: SyncMediaTimelinePositionData)

        /** Audio focus came back after a transient loss: playback resumes. */
        abstract fun notifyCallbacks()
    }
}
