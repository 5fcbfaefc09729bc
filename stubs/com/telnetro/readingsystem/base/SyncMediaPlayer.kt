// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.telnetro.readingsystem.base.internal.ArchiveResourceProvider
import com.telnetro.readingsystem.base.internal.MediaOverlaySyncMediaTimeline
import com.telnetro.readingsystem.base.internal.ServiceAudio
import com.telnetro.readingsystem.base.internal.StandInSyncMediaTimeline
import com.telnetro.readingsystem.base.internal.TtsSyncMediaTimeline
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import player.SyncMediaPlayerBridge

/**
 * Plays a sync-media timeline segment by segment: TTS timelines through their synthesizer, media
 * overlays through the SDK's audio service (ServiceAudio), whose reports move it on. It fires its
 * events on the main thread and, while synchronized, moves the reader view to the active segment.
 */
class SyncMediaPlayer internal constructor(
    internal val timeline: StandInSyncMediaTimeline,
    private val readerView: ReaderView,
    context: Context,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<OnSyncMediaPlayerEventListener>()
    private var segmentIndex = 0
    private var offsetMs = 0
    private var segmentStartedAt = 0L
    private var synchronized = true
    private var waiting = false
    private var highlight: ReaderViewAnnotation? = null
    internal var destroyed = false

    var paused: Boolean = true
        private set

    /** Whether the end of the timeline was reached. */
    var atEnd: Boolean = false
        private set

    var volume: Double = 1.0
        set(value) {
            field = value
            audio?.setVolume(value)
        }

    var playbackRate: Double = 1.0
        set(value) {
            field = value
            audio?.setPlaybackRate(value)
        }

    val timelinePosition: SyncMediaTimelinePositionData
        get() = SyncMediaTimelinePositionData(segmentIndex, offsetMs)

    private val ttsCallbacks = object : TtsSynthesizerCallbacks {
        override fun onUtteranceStart(utteranceId: String) {}

        override fun onUtteranceDone(utteranceId: String) {
            handler.post { if (utteranceId == utteranceIdOf(segmentIndex)) finishSegment() }
        }

        override fun onUtteranceError(utteranceId: String, message: String) {
            handler.post {
                paused = true
                listeners.toList().forEach {
                    it.onError(SyncMediaErrorEngineEventData(timelinePosition, SyncMediaPlayerErrorType.MEDIA_LOAD_ERROR, message))
                    it.onPaused()
                }
            }
        }
    }

    /** What the audio service reports of a media overlay's playback. */
    private val audioEvents = object : SyncMediaPlayerBridge.AudioPlayerDelegate {
        override fun pause() = this@SyncMediaPlayer.pause()
        override fun seekToNextSegment() = this@SyncMediaPlayer.seekToNextSegment()
        override fun seekToPreviousSegment() = this@SyncMediaPlayer.seekToPreviousSegment()
        override fun onSegmentFinished(segmentIndex: Int) {
            listeners.toList().forEach { it.onSegmentFinished(SyncMediaEngineEventData(SyncMediaTimelinePositionData(segmentIndex, 0))) }
        }
        override fun onEndReachedChanged(endReached: Boolean) {
            if (endReached && !paused && !destroyed) {
                paused = true
                atEnd = true
                audio?.playingState?.value = false
                listeners.toList().forEach {
                    it.onEndReached()
                    it.onPaused()
                }
            }
        }
        override fun onPositionChanged(position: SyncMediaTimelinePositionData, timelineTimeMs: Int, seekStateId: Int, sectionTimeMs: Int) {
            if (destroyed || position.segmentIndex !in timeline.segments.indices) return
            val moved = position.segmentIndex != segmentIndex
            segmentIndex = position.segmentIndex
            offsetMs = position.offsetWithinSegmentMs
            if (moved) {
                listeners.toList().forEach { it.onTimelinePositionChanged(timelinePosition, POSITION_CHANGE_PLAYBACK) }
                activate()
            }
        }
        override fun onSeekStateChanged(seekStateId: Int, started: Boolean) {}
        override fun onDurationChanged(segmentIndex: Int, durationMs: Int, timelineTimeMs: Int, timelineDurationMs: Int) {
            listeners.toList().forEach { it.onSegmentDurationChanged(SyncMediaSegmentDurationChangedEngineEventData(timelinePosition, segmentIndex, durationMs)) }
        }
        override fun onError(error: Exception, segmentIndex: Int, type: SyncMediaPlayerErrorType) {
            if (destroyed) return
            paused = true
            audio?.playingState?.value = false
            listeners.toList().forEach {
                it.onError(SyncMediaErrorEngineEventData(SyncMediaTimelinePositionData(segmentIndex, 0), type, error.message))
                it.onPaused()
            }
        }
        override fun updatePlayState(seekStateId: Int, buffering: Boolean) {
            audio?.onPlayerState()
            if (paused || buffering == waiting) return
            waiting = buffering
            // Waiting for audio data, then playing on once it has come.
            listeners.toList().forEach { if (buffering) it.onWaiting(SyncMediaWaitingEngineEventData(timelinePosition, segmentIndex)) else it.onPlay() }
        }
        override fun onPlaybackPaused() {
            if (paused || destroyed) return
            paused = true
            audio?.playingState?.value = false
            listeners.toList().forEach { it.onPaused() }
        }
    }

    private val audio: ServiceAudio? = (timeline as? MediaOverlaySyncMediaTimeline)?.let { overlay ->
        ServiceAudio(context, overlay, overlay.toMediaTimeline(), ArchiveResourceProvider(overlay.publication.epub), overlay.sessionMetadata(), audioEvents) { bridge ->
            object : SyncMediaPlayerBridge.Callbacks(bridge) {
                override fun play() = this@SyncMediaPlayer.play()
                override fun seekToTimelinePosition(position: SyncMediaTimelinePositionData) = seekTo(position)
                override fun notifyCallbacks() = play()
            }
        }
    }

    init {
        (timeline as? TtsSyncMediaTimeline)?.configuration?.ttsSynthesizer?.callbacks = ttsCallbacks
        handler.post { listeners.toList().forEach { it.onReady() } }
    }

    fun addOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        listeners.add(listener)
    }

    fun removeOnSyncMediaPlayerEventListener(listener: OnSyncMediaPlayerEventListener) {
        listeners.remove(listener)
    }

    fun play() {
        if (destroyed || !paused || timeline.segments.isEmpty()) return
        if (atEnd) {
            atEnd = false
            segmentIndex = 0
            offsetMs = 0
            audio?.seekTo(timelinePosition)
        }
        paused = false
        listeners.toList().forEach { it.onPlay() }
        if (audio == null) startSegment() else activate()
        audio?.play()
    }

    fun pause() {
        if (paused) return
        stopSegment()
        audio?.pause()
        paused = true
        listeners.toList().forEach { it.onPaused() }
    }

    fun seekTo(position: SyncMediaTimelinePositionData) {
        if (timeline.segments.isEmpty()) return
        listeners.toList().forEach { it.onSeeking(SyncMediaEngineEventData(timelinePosition)) }
        stopSegment()
        segmentIndex = position.segmentIndex.coerceIn(0, timeline.segments.size - 1)
        offsetMs = position.offsetWithinSegmentMs.coerceAtLeast(0)
        atEnd = false
        listeners.toList().forEach {
            it.onSeeked(SyncMediaEngineEventData(timelinePosition))
            it.onTimelinePositionChanged(timelinePosition, POSITION_CHANGE_SEEK)
        }
        activate()
        audio?.seekTo(timelinePosition)
        if (!paused && audio == null) startSegment()
    }

    fun seekToNextSegment() {
        if (segmentIndex + 1 < timeline.segments.size) seekTo(SyncMediaTimelinePositionData(segmentIndex + 1, 0))
    }

    fun seekToPreviousSegment() {
        seekTo(SyncMediaTimelinePositionData((segmentIndex - 1).coerceAtLeast(0), 0))
    }

    /** Moves the reader view to the active segment and follows the player again. */
    fun attemptReaderViewSynchronization(method: SyncMediaReaderViewSynchronizationMethod) {
        synchronized = true
        listeners.toList().forEach { it.onReaderViewSynchronizationStateChanged(SyncMediaReaderViewSynchronizationStateData(true)) }
        val locator = timeline.segments.getOrNull(segmentIndex)?.locator ?: return
        when (method) {
            SyncMediaReaderViewSynchronizationMethod.READER_VIEW_GOTO -> readerView.goTo(locator, ReaderViewGotoOptions()) {}
            SyncMediaReaderViewSynchronizationMethod.READER_VIEW_FOCUS -> readerView.goTo(locator, ReaderViewGotoOptions()) { readerView.focusOnReadingPosition(FocusOnReadingPositionOptions()) {} }
        }
    }

    /** The reader view moved by itself: the player stops following it until synchronized again. */
    internal fun onReaderViewMovedByUser() {
        if (synchronized && !paused) {
            synchronized = false
            listeners.toList().forEach { it.onReaderViewSynchronizationStateChanged(SyncMediaReaderViewSynchronizationStateData(false)) }
        }
    }

    internal fun destroy() {
        stopSegment()
        audio?.release()
        paused = true
        destroyed = true
        highlight?.let { runCatching { it.layer.destroyAnnotation(it) } }
        highlight = null
        listeners.clear()
    }

    private fun utteranceIdOf(index: Int) = "segment-$index"

    /** Highlights the active segment and, while synchronized, shows it. */
    private fun activate() {
        val segment = timeline.segments[segmentIndex]
        listeners.toList().forEach { it.onSegmentActive(SyncMediaSegmentActiveEngineEventData(timelinePosition, segmentIndex, segment)) }
        val locator = segment.locator ?: return
        val layer = (timeline as? TtsSyncMediaTimeline)?.configuration?.annotationLayer
        if (layer != null && !layer.destroyed) {
            highlight?.let { runCatching { layer.destroyAnnotation(it) } }
            highlight = layer.createAnnotation(locator)
        }
        if (synchronized) readerView.goToFromPlayer(locator)
    }

    private fun startSegment() {
        val segment = timeline.segments[segmentIndex]
        activate()
        segmentStartedAt = SystemClock.uptimeMillis() - offsetMs
        when (timeline) {
            is TtsSyncMediaTimeline -> {
                val data = TtsUtteranceData(utteranceIdOf(segmentIndex), segmentIndex, segment.text.orEmpty())
                val spoken = timeline.configuration.ttsSynthesizer.speak(data, timeline.language, playbackRate, volume)
                if (!spoken) handler.post { finishSegment() }
            }
        }
    }

    private fun stopSegment() {
        if (!paused && audio == null) offsetMs = ((SystemClock.uptimeMillis() - segmentStartedAt) * playbackRate).toInt().coerceAtLeast(0)
        (timeline as? TtsSyncMediaTimeline)?.configuration?.ttsSynthesizer?.stop()
    }

    private fun finishSegment() {
        if (paused || destroyed) return
        listeners.toList().forEach { it.onSegmentFinished(SyncMediaEngineEventData(timelinePosition)) }
        if (segmentIndex + 1 >= timeline.segments.size) {
            paused = true
            atEnd = true
            listeners.toList().forEach {
                it.onEndReached()
                it.onPaused()
            }
            return
        }
        segmentIndex++
        offsetMs = 0
        listeners.toList().forEach { it.onTimelinePositionChanged(timelinePosition, POSITION_CHANGE_PLAYBACK) }
        startSegment()
    }

    companion object {
        /** onTimelinePositionChanged type: the position moved by playback. */
        const val POSITION_CHANGE_PLAYBACK = 0

        /** onTimelinePositionChanged type: the position moved by a seek. */
        const val POSITION_CHANGE_SEEK = 1
    }
}
