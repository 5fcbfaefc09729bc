/*
 * Connects an Android media session to one audio player, which is rebuilt each time a URI is
 * prepared. Transport controls, media buttons, custom actions and string commands with extras
 * become seeks, focus requests, pauses and calls on the shared bridge callbacks. Preparation reads
 * the timeline, metadata, commands, timeline mode, resource provider and callbacks from the
 * companion's shared fields, so those must be set before the session receives a URI. Player
 * reports flow through PlayerCallbacks to the bridge delegate and into updateSectionRange, which
 * tracks the current section. updatePlaybackState publishes duration, allowed actions and
 * position, and refreshes the notification only when those values change or an update is forced.
 */
package app.audio.playback

import android.annotation.SuppressLint
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent

import com.telnetro.core.io.ResourceProvider
import com.telnetro.nativebridge.message.readingsystemengine.SyncMediaDurationChangeData
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.audio.MediaSessionTimelineSectionChangedEventData
import com.telnetro.readingsystem.audio.commands.SeekCommand
import com.telnetro.readingsystem.audio.commands.SkipCommand
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.base.SyncMediaPlayerErrorType
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.audio.MediaPosition
import app.audio.MediaTimeline
import app.audio.SessionAudioAttributes
import app.audio.TimelineOffset
import resolvers.SectionTimelineResolver
import player.SyncMediaPlayerBridge

import positions.compareTo

import sync.media.timeline.SectionMapper
import sync.media.timeline.SyncMediaTimelineResolver

/**
 * Holds at most one AudioPlayer at a time, together with its timeline, section range and base
 * metadata. All of them are replaced by prepareFromUri, which first calls release on the previous
 * player.
 */
@SuppressLint("UnsafeOptInUsageError")
class TelnetroMediaSessionController(
    private val service: TelnetroMediaBrowserService,
    private val mediaSession: MediaSessionCompat,
    private val sessionNotifier: MediaNotifier,
    private val stopCallback: () -> Unit
) {

    /**
     * Shared state is written from outside and read by the extension functions below and by every
     * instance. The extensions have the controller as receiver, so they can reach its private
     * fields and seekByOffset.
     */
    companion object {

        /**
         * Read only during preparation and copied into the instance field there, so a later change
         * does not reach an already prepared player.
         */
        var sharedTimeline: MediaTimeline? = null
        var sharedMetadata: TelnetroMediaSessionMetadata? = null
        var sharedCommands: TelnetroMediaCommands? = null
        var sharedTimelineMode: MediaSessionTimelineMode? = null
        /**
         * If either of these is null during preparation, the method returns before any player is
         * constructed.
         */
        var resourceProvider: ResourceProvider? = null
        var sharedCallbacks: SyncMediaPlayerBridge.Callbacks? = null

        /**
         * Acts only when the fast-forward command is SeekCommand.Enabled and moves forward by its
         * durationMs. Any other command value leaves playback untouched.
         */
        private fun TelnetroMediaSessionController.seekForward() {
            val command = sharedCommands?.fastForwardCommand as? SeekCommand.Enabled ?: return
            seekByOffset(command.durationMs)
        }

        /**
         * Clears lastState so the next updatePlaybackState always refreshes the notification. It
         * releases the old player before the URI is checked, so even a rejected URI stops what was
         * playing.
         */
        private fun TelnetroMediaSessionController.prepareFromUri(uri: Uri, autoPlay: Boolean) {
            lastState = null
            release()
            // Accepts only this scheme and authority. Any other URI is logged and nothing new is
            // prepared.
            if (uri.scheme == "app" && uri.authority == "media.example") {
                mediaSession.setSessionActivity(sharedMetadata?.mediaSessionPendingIntent)
                val timeline = sharedTimeline ?: return
                this.timeline = timeline

                // The resourceProvider and sharedCallbacks checks run while the arguments are
                // evaluated. If either is null, the method returns after the timeline field has
                // been assigned but before a player exists.
                playbackController = AudioPlayer(
                    service,
                    timeline,
                    resourceProvider ?: return,
                    autoPlay,
                    PlayerCallbacks(sharedCallbacks ?: return),
                    AbandonFocusAction(this),
                    FocusReadingPositionReference(this, 0)
                )
                // Base metadata without a duration. updatePlaybackState copies it on every call
                // and adds the duration of the current timeline or section.
                mediaMetadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sharedMetadata!!.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sharedMetadata!!.artist)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, sharedMetadata!!.artwork)
                    .build()
                // The resolver decides whether published positions and durations span the whole
                // timeline or one section. A null mode is treated like FullTimeline.
                sectionResolver = when (sharedTimelineMode) {
                    is MediaSessionTimelineMode.FullTimeline -> SyncMediaTimelineResolver()
                    is MediaSessionTimelineMode.Sections -> SectionTimelineResolver()
                    null -> SyncMediaTimelineResolver()
                }
                val metadata = sharedMetadata ?: return
                val commands = sharedCommands ?: return
                // The first notification uses the current playing state. It is skipped when the
                // metadata or the commands are absent.
                sessionNotifier.updateNotification(sharedCallbacks?.isPlaying() ?: false, metadata, commands)
            } else {
                Log.e("TelnetroReaderFramework", "Unable to prepare from URI: URI $uri is invalid")
            }
        }

        private fun TelnetroMediaSessionController.seekBackward() {
            val command = sharedCommands?.rewindCommand as? SeekCommand.Enabled ?: return
            seekByOffset(-command.durationMs)
        }

        /**
         * Seek moves back by its durationMs. SkipSegment asks the bridge delegate for the previous
         * segment. SkipSection seeks to the start that the resolver derives from currentRange and
         * the mode's section starts. A null or any other command does nothing.
         */
        private fun TelnetroMediaSessionController.skipBackward() {
            when (val command = sharedCommands?.skipBackwardCommand) {
                is SkipCommand.Seek -> {
                    seekByOffset(-command.durationMs)
                }
                is SkipCommand.SkipSegment -> sharedCallbacks?.let { it.bridge.audioPlayerDelegate.seekToPreviousSegment() }
                is SkipCommand.SkipSection -> sharedTimelineMode?.let { sharedCallbacks?.seekToTimelinePosition(sectionResolver.getStartPosition(currentRange, it.sectionStartPositions)) }
                else -> {}
            }
        }

        /**
         * Mirrors skipBackward, except that SkipSection targets the end of the current range and
         * needs the prepared timeline instead of the section start list.
         */
        private fun TelnetroMediaSessionController.skipForward() {
            when (val command = sharedCommands?.skipForwardCommand) {
                is SkipCommand.Seek -> {
                    seekByOffset(command.durationMs)
                }
                is SkipCommand.SkipSegment -> sharedCallbacks?.let { it.bridge.audioPlayerDelegate.seekToNextSegment() }
                is SkipCommand.SkipSection -> timeline?.let { sharedCallbacks?.seekToTimelinePosition(sectionResolver.getEndPosition(currentRange, it)) }
                else -> {}
            }
        }
    }

    /**
     * Assigned on each successful preparation. onCommand, seekByOffset and updatePlaybackState
     * return early while it is null.
     */
    private var playbackController: AudioPlayer? = null
    /**
     * updatePlaybackState dereferences this with !!, so a preparation or a forced update must have
     * built it first.
     */
    private var mediaMetadata: MediaMetadataCompat? = null

    private var timeline: MediaTimeline? = null
    /**
     * Last resolved section range. updateSectionRange skips resolving again while the position
     * stays inside its half-open span.
     */
    private var currentRange: SyncMediaTimelineRangeData? = null
    /**
     * Snapshot of the values last published. When it is null, the next updatePlaybackState counts
     * as a change.
     */
    private var lastState: NotificationData? = null
    /**
     * Defaults to the full-timeline resolver. It is replaced on preparation and on every forced
     * update.
     */
    private var sectionResolver: SectionMapper = SyncMediaTimelineResolver()

    init {
        // Handler() binds to the looper of the constructing thread, so the session callbacks run
        // there. Constructing this on a thread without a looper throws.
        mediaSession.setCallback(MediaSessionCallback(), Handler())
    }

    /**
     * An inner class, so it can reach the controller's private state and the companion's extension
     * functions.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * Prepares and starts playback. A null URI is ignored, as it is in onPrepareFromUri, which
         * prepares without autoplay.
         */
        override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
            uri ?: return
            prepareFromUri(uri, true)
        }

        override fun onPrepareFromUri(uri: Uri?, extras: Bundle?) {
            uri ?: return
            prepareFromUri(uri, false)
        }

        /**
         * Every action, including the force-update and stop-and-clear commands, is dropped while
         * there is no player or no timeline.
         */
        override fun onCommand(action: String?, extras: Bundle?, cb: ResultReceiver?) {
            val playerController = playbackController ?: return
            val timeline = timeline ?: return
            when (action) {
                "COM_TELNETRO_COMMAND_SET_INITIAL_SEEK_STATE_ID" -> {
                    val position = extras ?: return
                    // Later seek notifications carry this id. A Bundle without the key yields 0.
                    playerController.seekStateId = position.getInt("COM_TELNETRO_COMMAND_PARAM_SEEK_STATE_ID")
                }
                "COM_TELNETRO_COMMAND_SEEK_TO_TIMELINE_POSITION" -> {
                    val extra = extras ?: return

                    // The position arrives as a segment index and an offset within the caller's
                    // timeline. Missing keys default to 0.
                    val positionIndex = extra.getInt("COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_INDEX")
                    val positionOffset = extra.getInt("COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_OFFSET_MS")
                    val pauseOnSeek = extra.getBoolean("COM_TELNETRO_COMMAND_PARAM_PAUSE_ON_SEEK")
                    // Stored before any notification below, so every notification for this seek
                    // carries the new id.
                    playerController.seekStateId = extra.getInt("COM_TELNETRO_COMMAND_PARAM_SEEK_STATE_ID")

                    if (pauseOnSeek) {
                        playerController.pauseAndReleaseFocus(false)
                    }

                    // Converted into the player's media item index and offset within that item.
                    var internalPosition = timeline.toMediaPosition(SyncMediaTimelinePositionData(positionIndex, positionOffset))
                    val player = playerController.player ?: return

                    // A negative index means the position could not be mapped, so the seek stops
                    // here. The pause above and the new seek state id have already taken effect.
                    if (internalPosition.mediaItemIndex < 0) {
                        return
                    }

                    // The end is the position one past the last segment at offset 0. For example,
                    // with 5 segments it is MediaPosition(5, 0).
                    val ended = internalPosition == MediaPosition(playerController.timeline.segments.size, 0)
                    if (!ended) {
                        // An index outside the list falls back to a resolved offset of 0, which
                        // clips the target offset to 0.
                        val audioSegment = playerController.timeline.segments.getOrNull(internalPosition.mediaItemIndex)
                        val segmentOffset = audioSegment?.offset() ?: TimelineOffset.ResolvedOffset(0)
                        // A resolved offset is the upper bound, with negative values treated as 0.
                        // Any unresolved offset clips the target to 0.
                        val maxSegmentOffset = if (segmentOffset is TimelineOffset.ResolvedOffset) {
                            max(segmentOffset.value.toInt(), 0)
                        } else {
                            0
                        }
                        // For example, with a resolved offset of 30000 a request for 45000 becomes
                        // 30000, and a request for 12000 stays 12000.
                        val clippedOffset = internalPosition.offsetMs
                            .coerceAtMost(internalPosition.offsetMs.coerceAtMost(maxSegmentOffset))
                        internalPosition = MediaPosition(internalPosition.mediaItemIndex, clippedOffset)
                    }

                    // Seek-started is sent only once while seeks are pending. pendingReady stays
                    // true until this seek, or a later step, closes it.
                    if (!playerController.pendingReady) {
                        playerController.pendingReady = true
                        playerController.listener.notifySeekState(playerController.seekStateId, true)
                    }

                    // Both forms are computed from the clipped position, so the bridge never sees
                    // an offset beyond the segment bound.
                    val syncMediaPosition = playerController.timeline.toPositionData(internalPosition)
                    val timelinePosition = playerController.timeline.toTimelineTime(internalPosition)

                    // The bridge learns the target position before the player has actually moved.
                    playerController.listener.notifyPositionChanged(
                        syncMediaPosition,
                        timelinePosition,
                        playerController.seekStateId,
                        playerController.resolveDurationType()
                    )

                    // End state is notified only when it flips. Reaching the end also pauses and
                    // releases focus.
                    if (playerController.ended != ended) {
                        playerController.ended = ended
                        playerController.listener.notifyPlayState(ended)

                        if (ended) {
                            playerController.pauseAndReleaseFocus(true)
                        }
                    }

                    // Within the same item, targets closer than 100 ms are not seeked. For
                    // example, at 5000 a target of 5080 issues no seek, so any pending seek state
                    // is closed here instead.
                    if (player.currentMediaItemIndex == internalPosition.mediaItemIndex) {
                        if (abs(player.currentPosition - internalPosition.offsetMs) > 100) {
                            player.seekTo(internalPosition.offsetMs.toLong())
                        } else if (playerController.pendingReady) {
                            playerController.pendingReady = false
                            playerController.listener.notifySeekState(playerController.seekStateId, false)
                        }
                    } else {
                        // A different item always needs an index-based seek, whatever the offset.
                        player.seekTo(
                            /* mediaItemIndex = */ internalPosition.mediaItemIndex,
                            /* positionMs = */ internalPosition.offsetMs.toLong()
                        )
                    }
                }
                "COM_TELNETRO_COMMAND_SET_VOLUME_VALUE" -> {
                    // Missing extras are ignored. A Bundle without the key yields 0f, which mutes
                    // the player.
                    val volume = extras?.getFloat("COM_TELNETRO_COMMAND_PARAM_VOLUME_VALUE") ?: return
                    playerController.player?.volume = volume
                }
                "COM_TELNETRO_COMMAND_SET_PLAYBACK_RATE" -> {
                    // The rate is sent as a double and narrowed to the float that the player's
                    // speed setter takes. A missing key yields 0.0.
                    val playbackRate = extras?.getDouble("COM_TELNETRO_COMMAND_PARAM_PLAYBACK_RATE") ?: return
                    playerController.player?.setPlaybackSpeed(playbackRate.toFloat())
                }
                "COM_TELNETRO_COMMAND_PERFORM_PAUSE" -> playerController.pauseAndReleaseFocus(true)
                "COM_TELNETRO_COMMAND_PERFORM_PLAY" -> {
                    // After the end, the focus gain callback is invoked directly and no new focus
                    // request is made.
                    if (playerController.ended) {
                        playerController.focusHandler.onFocusGain.invoke()
                    } else {
                        val focusHandler = playerController.focusHandler
                        var result: Int? = null
                        // From API 26 on, focus is requested with an AudioFocusRequest. Its
                        // listener runs on the service's main looper and delayed grants are
                        // accepted.
                        if (Build.VERSION.SDK_INT >= 26) {
                            val handler = Handler(focusHandler.service.mainLooper)
                            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(SessionAudioAttributes.audioAttributes.audioAttributesV21.audioAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(focusHandler.focusListener, handler)
                                .build()
                            // Stored so that release can abandon exactly this request.
                            focusHandler.focusRequest = request
                            // With no AudioManager the result stays null, and neither branch below
                            // runs.
                            result = focusHandler.audioManager?.requestAudioFocus(request)
                            // A delayed grant is reported later through the focus change listener
                            synchronized(focusHandler.focusLock) {
                                // Decided while holding focusHandler.focusLock. A failed request
                                // matches neither branch and leaves playback stopped.
                                when (result) {
                                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> focusHandler.onPlay.invoke()
                                    AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> focusHandler.focusDelayed = true
                                }
                            }
                        } else {
                            // Before API 26 the stream-based request has no delayed grant, so only
                            // an immediate grant starts playback.
                            result = focusHandler.audioManager?.requestAudioFocus(
                                focusHandler.focusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN
                            )
                            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                focusHandler.onPlay.invoke()
                            }
                        }
                    }
                }
                "COMMAND_FORCE_UPDATE_TELNETRO_MEDIA_SESSION" -> updatePlaybackState(true)
                "COM_TELNETRO_COMMAND_STOP_AND_CLEAR" -> stopCallback.invoke()
            }
        }

        /**
         * These ids match the custom actions published by updatePlaybackState. Any other id is
         * ignored.
         */
        override fun onCustomAction(command: String?, extras: Bundle?) {
            if (command == "CUSTOM_ACTION_FAST_FORWARD") {
                seekForward()
            } else if (command == "CUSTOM_ACTION_REWIND") {
                seekBackward()
            }
        }

        /**
         * Media button skip keys use the same skip handlers.
         */
        override fun onSkipToPrevious() = skipBackward()

        override fun onSkipToNext() = skipForward()

        /**
         * Works only when the matching command is SeekCommand.Enabled.
         */
        override fun onFastForward() = seekForward()

        override fun onRewind() = seekBackward()

        /**
         * Pauses and releases focus only. The player, its cache and stopCallback are left
         * untouched.
         */
        override fun onStop() {
            playbackController?.pauseAndReleaseFocus(true)
        }

        /**
         * Pause and play go through the shared bridge callbacks rather than the player, so a null
         * sharedCallbacks makes them no-ops.
         */
        override fun onPause() {
            sharedCallbacks?.let { it.bridge.audioPlayerDelegate.pause() }
        }

        override fun onPlay() {
            sharedCallbacks?.play()
        }

        /**
         * positionMs is read by the same resolver that produced the published position, together
         * with currentRange, so a seek bar over one section maps back onto the whole timeline.
         */
        override fun onSeekTo(positionMs: Long) {
            val timeline = timeline ?: return
            val position = sectionResolver.getPositionAt(positionMs.toInt(), currentRange, timeline)
            sharedCallbacks?.seekToTimelinePosition(position)
        }

        /**
         * Only ACTION_DOWN events are handled. Returning false reports the event as not handled.
         */
        override fun onMediaButtonEvent(extras: Intent?): Boolean {
            extras ?: return false
            val mediaEvent = extras.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return false
            if (mediaEvent.action != KeyEvent.ACTION_DOWN) return false

            when (mediaEvent.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    // Play/pause toggles based on the bridge's current isPlaying value.
                    if (sharedCallbacks?.isPlaying() == true) {
                        sharedCallbacks?.let { it.bridge.audioPlayerDelegate.pause() }
                    } else {
                        sharedCallbacks?.play()
                    }
                }
                // The stop key is consumed but triggers nothing.
                KeyEvent.KEYCODE_MEDIA_STOP -> {}
                KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD -> skipForward()
                KeyEvent.KEYCODE_MEDIA_PLAY -> sharedCallbacks?.play()
                KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD -> skipBackward()
                KeyEvent.KEYCODE_MEDIA_REWIND -> seekBackward()
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> seekForward()
                KeyEvent.KEYCODE_MEDIA_PAUSE -> sharedCallbacks?.let { it.bridge.audioPlayerDelegate.pause() }
                else -> return false
            }
            // Reached for every listed key code, including the stop key.
            return true
        }
    }

    /**
     * Tears down the current player before a new preparation. The player reference itself stays
     * assigned.
     */
    fun release() {
        playbackController?.let { controller ->
            if (controller.ended) {
                controller.ended = false
                controller.listener.notifyPlayState(false)
            }
            controller.player?.release()
            controller.player = null
            // Cancelling the player's scope stops its coroutines once the player is gone.
            controller.scope.cancel()

            val focusHandler = controller.focusHandler
            val audioManager = focusHandler.audioManager
            // Focus is abandoned with the same API level split used when it was requested in the
            // play command.
            if (Build.VERSION.SDK_INT >= 26) {
                val request = focusHandler.focusRequest
                if (request != null && audioManager != null) {
                    audioManager.abandonAudioFocusRequest(request)
                }
            } else if (audioManager != null) {
                audioManager.abandonAudioFocus(focusHandler.focusListener)
            }

            // The cache is released on a fresh IO scope, because the player's own scope was just
            // cancelled.
            controller.cache?.let { cache ->
                CoroutineScope(Dispatchers.IO).launch { cache.release() }
            }
        }

        // Clears the range without updating bridge.sectionRange or firing section-changed
        // listeners.
        currentRange?.let {
            currentRange = null
        }
    }

    /**
     * Converts the player's current position to timeline time, adds the signed offset, and maps
     * the result back to position data. For example, 60000 with an offset of -15000 seeks to
     * 45000. The seek itself goes through sharedCallbacks.
     */
    private fun seekByOffset(offset: Int) {
        val player = playbackController ?: return
        val timeline = timeline ?: return

        // Without a player instance, the start of the first item is used.
        val currentPosition = player.player?.let { MediaPosition(it.currentMediaItemIndex, it.currentPosition.toInt()) } ?: MediaPosition(0, 0)
        val currentTimelineDuration = timeline.toTimelineTime(currentPosition)
        val newMediaChapterDuration = currentTimelineDuration + offset
        val newPosition = timeline.positionAtTime(newMediaChapterDuration)
        val newMediaPosition = timeline.toPositionData(newPosition)

        sharedCallbacks?.seekToTimelinePosition(newMediaPosition)
    }

    /**
     * Called for every reported position, so it returns at once while the position stays within
     * the current half-open range [start, end).
     */
    fun updateSectionRange(position: SyncMediaTimelinePositionData) {
        val timeline = timeline ?: return
        currentRange?.let {
            if (position >= it.start && position < it.end) {
                return
            }
        }

        val mediaPosition = timeline.toMediaPosition(position)
        // Without a timeline mode, the resolver receives an empty list of section starts.
        val range = sharedTimelineMode?.sectionStartPositions.let {
            sectionResolver.getRange(mediaPosition, it ?: emptyList(), timeline)
        }

        // On change the new range is stored and pushed to the bridge, and each listener gets both
        // the old and the new range.
        if (range != currentRange) {
            val oldRange = currentRange
            currentRange = range

            sharedCallbacks?.let { callbacks ->
                val bridge = callbacks.bridge
                bridge.sectionRange = range
                for (listener in bridge.sectionChangedListeners) {
                    listener.onMediaSessionTimelineSectionChanged(
                        MediaSessionTimelineSectionChangedEventData(oldRange, range)
                    )
                }
            }
        }
    }

    /**
     * Publishes the session metadata, playback state and notification from the current player
     * position. A forced update first rebuilds everything that depends on the shared fields.
     */
    fun updatePlaybackState(forceAdditionalUpdate: Boolean = false) {
        val player = playbackController ?: return
        val timeline = timeline ?: return
        // Only playing or paused is ever published, according to the bridge's isPlaying.
        val state = if (sharedCallbacks?.isPlaying() == true) {
            PlaybackStateCompat.STATE_PLAYING
        } else {
            PlaybackStateCompat.STATE_PAUSED
        }

        // Picks up changes to the shared metadata or mode, then resolves the section range again
        // from the current position, so the offsets below use a current range.
        if (forceAdditionalUpdate) {
            mediaMetadata =  MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sharedMetadata!!.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sharedMetadata!!.artist)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, sharedMetadata!!.artwork)
                .build()
            sectionResolver = when (sharedTimelineMode) {
                is MediaSessionTimelineMode.FullTimeline -> SyncMediaTimelineResolver()
                is MediaSessionTimelineMode.Sections -> SectionTimelineResolver()
                null -> SyncMediaTimelineResolver()
            }
            updateSectionRange(timeline.toPositionData(player.player?.let { MediaPosition(it.currentMediaItemIndex, it.currentPosition.toInt()) } ?: MediaPosition(0, 0)))
        }

        val currentPosition = player.player?.let { MediaPosition(it.currentMediaItemIndex, it.currentPosition.toInt()) }?: MediaPosition(0, 0)
        // The position and duration are resolver-relative, measured either over the full timeline
        // or within the current section.
        val currentTimelineDuration = sectionResolver.resolveOffset(
            currentPosition,
            sharedTimelineMode?.sectionStartPositions ?: emptyList(),
            timeline
        )
        val timelineSectionDuration = sectionResolver.resolveDuration(
            currentPosition,
            sharedTimelineMode?.sectionStartPositions ?: emptyList(),
            timeline
        )

        // The duration is added to a copy, so the base metadata keeps no duration of its own.
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder(mediaMetadata!!)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, timelineSectionDuration)
            .build()
        )

        // Stop, play, pause and play/pause are always offered. The other actions depend on the
        // shared commands.
        var actions: Long = PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE

        if (sharedCommands?.seekBarEnabled == true) {
            actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
        }

        if (sharedCommands?.fastForwardCommand is SeekCommand.Enabled) {
            actions = actions or PlaybackStateCompat.ACTION_FAST_FORWARD
        }
        if (sharedCommands?.rewindCommand is SeekCommand.Enabled) {
            actions = actions or PlaybackStateCompat.ACTION_REWIND
        }
        // Any Seek, SkipSegment or SkipSection command enables the skip action. A null or other
        // command does not.
        if (sharedCommands?.skipForwardCommand is SkipCommand.SkipSegment ||
            sharedCommands?.skipForwardCommand is SkipCommand.SkipSection) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        } else if (sharedCommands?.skipForwardCommand is SkipCommand.Seek) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }

        if (sharedCommands?.skipBackwardCommand is SkipCommand.SkipSegment ||
            sharedCommands?.skipBackwardCommand is SkipCommand.SkipSection) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        } else if (sharedCommands?.skipBackwardCommand is SkipCommand.Seek) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }

        // Rewind is added before fast-forward, and only for SeekCommand.Enabled. The ids are the
        // ones onCustomAction checks.
        val actionList: MutableList<PlaybackStateCompat.CustomAction> = ArrayList()

        sharedCommands?.let { commands ->
            commands.rewindCommand.let {
                if (it is SeekCommand.Enabled) {
                    actionList.add(
                        PlaybackStateCompat.CustomAction.Builder(
                            "CUSTOM_ACTION_REWIND",
                            it.audioCommandProperties.title,
                            it.audioCommandProperties.iconResId
                        ).build()
                    )
                }
            }

            commands.fastForwardCommand.let {
                if (it is SeekCommand.Enabled) {
                    actionList.add(
                        PlaybackStateCompat.CustomAction.Builder(
                            "CUSTOM_ACTION_FAST_FORWARD",
                            it.audioCommandProperties.title,
                            it.audioCommandProperties.iconResId
                        ).build()
                    )
                }
            }
        }

        val playbackParams = player.player?.playbackParameters
        // Published as 0 when there is no player instance.
        val playbackSpeed = playbackParams?.speed ?: 0f

        // The elapsedRealtime timestamp lets session controllers extrapolate the position from the
        // speed between updates.
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, currentTimelineDuration, playbackSpeed, SystemClock.elapsedRealtime())
                .setExtras(Bundle().apply {
                    putString("androidx.media.PlaybackStateCompat.Extras.KEY_MEDIA_ID", "ROOT_ITEM_ID")
                })
                .apply { actionList.forEach { addCustomAction(it) } }
                .build()
        )

        // Snapshot used to decide whether the notification needs refreshing.
        val newState = NotificationData(
            actions = actions,
            durationMs = timelineSectionDuration,
            positionMs = currentTimelineDuration,
            playbackSpeed = playbackSpeed
        )

        // The notification is refreshed on any change in actions, duration, position or speed, or
        // when forced. It is skipped if the metadata or commands are null, although lastState
        // still advances.
        if (lastState != newState || forceAdditionalUpdate) {
            sharedMetadata?.let { sharedMetadata ->
                sharedCommands?.let { sharedCommands ->
                    sessionNotifier.updateNotification(
                        sharedCallbacks?.isPlaying() ?: false,
                        sharedMetadata,
                        sharedCommands
                    )
                }
            }

            lastState = newState
        }
    }

    /**
     * A data class, so the comparison above is by value across all four fields.
     */
    private data class NotificationData(
        val actions: Long,
        val durationMs: Long,
        val positionMs: Long,
        val playbackSpeed: Float
    )

    /**
     * Passed to each AudioPlayer as its listener. It forwards player events to the bridge of the
     * callbacks it was built with and updates this controller's section range.
     */
    inner class PlayerCallbacks(val callbacks: SyncMediaPlayerBridge.Callbacks) : AudioPlayer.ErrorListener {
        fun notifyMediaItemChanged(playRequested: Boolean, finishSegmentIndex: Int?) {
            val bridge = callbacks.bridge
            // A finished segment is reported before the playing state changes.
            finishSegmentIndex?.let { bridge.audioPlayerDelegate.onSegmentFinished(it) }
            bridge.playingState.value = playRequested
        }

        fun notifyPlayState(ended: Boolean) {
            callbacks.bridge.audioPlayerDelegate.onEndReachedChanged(ended)
        }

        fun notifyPositionChanged(
            position: SyncMediaTimelinePositionData,
            newTimelineTime: Int,
            seekStateId: Int,
            newMediaChapterTime: Int
        ) {
            val bridge = callbacks.bridge
            bridge.positionState.position = position
            val currentTimeMillis = System.currentTimeMillis()
            // The timeline position is synced at most once per second
            if (callbacks.lastTimelineSyncMs + 1000 < currentTimeMillis) {
                val bridgeTimeline = bridge.timeline
                if (bridgeTimeline != null) {
                    bridge.launch { bridge.sendTimelinePosition(bridgeTimeline) }
                    callbacks.lastTimelineSyncMs = currentTimeMillis
                }
            }
            bridge.audioPlayerDelegate.onPositionChanged(
                position,
                newTimelineTime,
                seekStateId,
                newMediaChapterTime
            )
            // The section range is updated after the delegate has been told the new position.
            updateSectionRange(position)
        }

        fun notifySeekState(stateId: Int, started: Boolean) {
            callbacks.bridge.audioPlayerDelegate.onSeekStateChanged(stateId, started)
        }

        fun notifyDurationChanged(
            segmentIndex: Int,
            newDurationMicro: Int,
            newTimelineTime: Int,
            newMediaChapterTime: Int
        ) {
            val bridge = callbacks.bridge
            // The change is recorded on the bridge together with its timeline time, then forwarded
            // with all values.
            bridge.durationChanges.add(SyncMediaDurationChangeData(segmentIndex, newTimelineTime))
            bridge.audioPlayerDelegate.onDurationChanged(
                segmentIndex,
                newDurationMicro,
                newTimelineTime,
                newMediaChapterTime
            )
        }

        override fun onError(
            error: Exception,
            resumePosition: Int,
            errorType: SyncMediaPlayerErrorType
        ) {
            // Errors are forwarded unchanged with their resume position and type.
            callbacks.bridge.audioPlayerDelegate.onError(error, resumePosition, errorType)
        }
    }
}
