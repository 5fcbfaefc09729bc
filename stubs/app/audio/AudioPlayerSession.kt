// Stand-in for the reading-system SDK: its audio player of audio timelines (an audiobook's), which
// AudioPlayerFactory (first commit) makes, and the service side that keeps what plays
// (app/audio/PlaybackPositionCoroutine). It plays through the SDK's audio service the way the
// sync-media player plays a media overlay (ServiceAudio).
package app.audio

import android.content.Context
import com.telnetro.core.io.ResourceProvider
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.internal.ServiceAudio
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import player.SyncMediaPlayerBridge

/** Creates the SDK's audio player; its timelines' audio files are fetched from resourceProvider. */
fun createAudioPlayer(context: Context, config: TelnetroAudioPlayerConfig, resourceProvider: ResourceProvider): AudioPlayerSession =
    AudioPlayerFactory(context, config, resourceProvider)()

/**
 * An audio player session: plays the timeline it is given through the audio service, with the
 * config's commands, metadata and timeline mode, and tells its listeners what the service reports
 * (positions, durations, the end, errors).
 */
class AudioPlayerSession(
    val context: Context,
    val config: TelnetroAudioPlayerConfig,
    val resourceProvider: ResourceProvider,
) {
    private val listeners = ArrayList<OnSyncMediaPlayerEventListener>()
    private var audio: ServiceAudio? = null

    var paused: Boolean = true
        private set

    var timelinePosition = SyncMediaTimelinePositionData(0, 0)
        private set

    private val events = object : SyncMediaPlayerBridge.AudioPlayerDelegate {
        override fun pause() = this@AudioPlayerSession.pause()
        override fun seekToNextSegment() = seekTo(SyncMediaTimelinePositionData(timelinePosition.segmentIndex + 1, 0))
        override fun seekToPreviousSegment() = seekTo(SyncMediaTimelinePositionData((timelinePosition.segmentIndex - 1).coerceAtLeast(0), 0))
        override fun onSegmentFinished(segmentIndex: Int) =
            listeners.toList().forEach { it.onSegmentFinished(SyncMediaEngineEventData(SyncMediaTimelinePositionData(segmentIndex, 0))) }
        override fun onEndReachedChanged(endReached: Boolean) {
            if (!endReached || paused) return
            listeners.toList().forEach { it.onEndReached() }
            stop()
        }
        override fun onPositionChanged(position: SyncMediaTimelinePositionData, timelineTimeMs: Int, seekStateId: Int, sectionTimeMs: Int) {
            timelinePosition = position
            listeners.toList().forEach { it.onTimelinePositionChanged(position, SyncMediaPlayer.POSITION_CHANGE_PLAYBACK) }
        }
        override fun onSeekStateChanged(seekStateId: Int, started: Boolean) {}
        override fun onDurationChanged(segmentIndex: Int, durationMs: Int, timelineTimeMs: Int, timelineDurationMs: Int) =
            listeners.toList().forEach { it.onSegmentDurationChanged(SyncMediaSegmentDurationChangedEngineEventData(timelinePosition, segmentIndex, durationMs)) }
        override fun onError(error: Exception, segmentIndex: Int, type: SyncMediaPlayerErrorType) {
            listeners.toList().forEach { it.onError(SyncMediaErrorEngineEventData(SyncMediaTimelinePositionData(segmentIndex, 0), type, error.message)) }
            stop()
        }
        override fun updatePlayState(seekStateId: Int, buffering: Boolean) {
            audio?.onPlayerState()
        }
        override fun onPlaybackPaused() {
            stop()
        }
    }

    /** Plays timeline (an audio publication's) from its start; config.autoPlay starts playback. */
    fun setTimeline(timeline: AudioTimeline) {
        val audioTimeline = timeline as SyncAudioTimeline
        audio?.release()
        timelinePosition = SyncMediaTimelinePositionData(0, 0)
        audio = ServiceAudio(context, audioTimeline, audioTimeline.mediaTimeline, resourceProvider, config.metadata, events, config.mediaCommands, config.timelineMode) { bridge ->
            object : SyncMediaPlayerBridge.Callbacks(bridge) {
                override fun play() = this@AudioPlayerSession.play()
                override fun seekToTimelinePosition(position: SyncMediaTimelinePositionData) = seekTo(position)
                override fun notifyCallbacks() = play()
            }
        }
        if (config.autoPlay) play()
    }

    fun addOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        listeners.add(listener)
    }

    fun removeOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        listeners.remove(listener)
    }

    fun play() {
        val audio = audio ?: return
        if (!paused) return
        paused = false
        listeners.toList().forEach { it.onPlay() }
        audio.play()
    }

    fun pause() {
        if (paused) return
        audio?.pause()
        stop()
    }

    fun seekTo(position: SyncMediaTimelinePositionData) {
        timelinePosition = position
        audio?.seekTo(position)
        listeners.toList().forEach { it.onTimelinePositionChanged(position, SyncMediaPlayer.POSITION_CHANGE_SEEK) }
    }

    /** Stops the audio service and ends the session. */
    fun release() {
        audio?.release()
        audio = null
        paused = true
        listeners.clear()
    }

    /** Playback stopped (a pause, the end, an error): the listeners hear of it once. */
    private fun stop() {
        if (paused) return
        paused = true
        audio?.playingState?.value = false
        listeners.toList().forEach { it.onPaused() }
    }
}

/** The id of a media item the player plays. */
data class MediaId(val value: String)

/** Keeps the id of the media that plays. */
fun interface PositionStore {
    fun update(mediaId: String)
}

/** The service side of the audio player, which the SDK's engine implements. */
interface AudioPlayerService {
    val positionStore: PositionStore
}
