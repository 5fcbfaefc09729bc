// Stand-in for the reading-system SDK: the audio side of its sync-media player. A timeline's audio
// clips play in the SDK's own audio service (TelnetroMediaBrowserService, first commit): this
// connects to it as a media browser, fills TelnetroMediaSessionController's companion inputs with
// the timeline, sends its commands through the session's MediaControllerCompat and hears back what
// the service reports through the bridge's delegate.
package com.telnetro.readingsystem.base.internal

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import app.audio.MediaTimeline
import app.audio.playback.TelnetroMediaSessionController
import com.telnetro.core.io.ByteArrayResourceResponse
import com.telnetro.core.io.ResourceMetadata
import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.ResourceRequestOptions
import com.telnetro.core.io.ResourceResponse
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.commands.AudioCommandProperties
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import java.io.FileNotFoundException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import player.SyncMediaPlayerBridge

/**
 * Plays [mediaTimeline], the clips of [syncTimeline], through the audio service, its audio files
 * fetched from [resources], with the session's [commands] and [timelineMode]. Commands given
 * before the service's player exists wait, and go out in order once the service reports the
 * player's first state.
 */
internal class ServiceAudio(
    private val context: Context,
    private val syncTimeline: SyncMediaTimeline,
    private val mediaTimeline: MediaTimeline,
    private val resources: ResourceProvider,
    private val metadata: TelnetroMediaSessionMetadata,
    override val audioPlayerDelegate: SyncMediaPlayerBridge.AudioPlayerDelegate,
    private val commands: TelnetroMediaCommands = TelnetroMediaCommands(
        AudioCommandProperties(android.R.drawable.ic_media_play, "Play"),
        AudioCommandProperties(android.R.drawable.ic_media_pause, "Pause"),
    ),
    private val timelineMode: MediaSessionTimelineMode = MediaSessionTimelineMode.FullTimeline,
    private val callbacks: (SyncMediaPlayerBridge) -> SyncMediaPlayerBridge.Callbacks,
) : SyncMediaPlayerBridge(MainScope()) {

    override lateinit var mediaController: MediaControllerCompat

    private var browser: MediaBrowserCompat? = null
    private var playerReady = false
    private val pending = ArrayList<Pair<String, Bundle?>>()
    private var seekStateId = 0
    private var playRequested = false

    fun play() {
        playRequested = true
        playingState.value = true
        send("COM_TELNETRO_COMMAND_PERFORM_PLAY")
    }

    fun pause() {
        playRequested = false
        playingState.value = false
        send("COM_TELNETRO_COMMAND_PERFORM_PAUSE")
    }

    fun seekTo(position: SyncMediaTimelinePositionData) = send(
        "COM_TELNETRO_COMMAND_SEEK_TO_TIMELINE_POSITION",
        Bundle().apply {
            putInt("COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_INDEX", position.segmentIndex)
            putInt("COM_TELNETRO_COMMAND_PARAM_ORIGINAL_SEGMENT_OFFSET_MS", position.offsetWithinSegmentMs)
            putInt("COM_TELNETRO_COMMAND_PARAM_SEEK_STATE_ID", ++seekStateId)
        },
    )

    fun setPlaybackRate(rate: Double) =
        send("COM_TELNETRO_COMMAND_SET_PLAYBACK_RATE", Bundle().apply { putDouble("COM_TELNETRO_COMMAND_PARAM_PLAYBACK_RATE", rate) }, connect = false)

    fun setVolume(volume: Double) =
        send("COM_TELNETRO_COMMAND_SET_VOLUME_VALUE", Bundle().apply { putFloat("COM_TELNETRO_COMMAND_PARAM_VOLUME_VALUE", volume.toFloat()) }, connect = false)

    /**
     * The service reported its player's state: the player exists. It reports the first one from
     * within its prepare, which then resets the playing state, so once the prepare is done a play
     * that waited sets it again and the waiting commands go out.
     */
    fun onPlayerState() {
        if (playerReady) return
        launch {
            if (playerReady) return@launch
            playerReady = true
            playingState.value = playRequested
            pending.forEach { (action, extras) -> mediaController.sendCommand(action, extras, null) }
            pending.clear()
        }
    }

    /** Stops the service and clears what it plays; the connection ends. */
    fun release() {
        if (playerReady) mediaController.sendCommand("COM_TELNETRO_COMMAND_STOP_AND_CLEAR", null, null)
        if (TelnetroMediaSessionController.sharedCallbacks?.bridge === this) TelnetroMediaSessionController.sharedCallbacks = null
        browser?.disconnect()
        browser = null
    }

    /** The stand-in's engine keeps the position in its player: there is no other copy to tell. */
    override suspend fun sendTimelinePosition(timeline: SyncMediaTimeline) {}

    /** Rate and volume wait for the first play or seek, which connects to the service. */
    private fun send(action: String, extras: Bundle? = null, connect: Boolean = true) {
        if (playerReady) mediaController.sendCommand(action, extras, null) else pending.add(action to extras)
        if (browser == null && connect) connect()
    }

    /** Binds the service; once connected, its session prepares this timeline. */
    private fun connect() {
        browser = MediaBrowserCompat(context, ComponentName(context, TelnetroMediaBrowserService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                val session = browser ?: return
                mediaController = MediaControllerCompat(context, session.sessionToken)
                timeline = syncTimeline
                with(TelnetroMediaSessionController) {
                    sharedTimeline = mediaTimeline
                    sharedMetadata = metadata
                    sharedCommands = commands
                    sharedTimelineMode = timelineMode
                    resourceProvider = resources
                    sharedCallbacks = callbacks(this@ServiceAudio)
                }
                mediaController.transportControls.prepareFromUri(Uri.parse("app://media.example/${Uri.encode(syncTimeline.zalnoZoDefaultLocatorUrl)}"), null)
            }
        }, null).apply { connect() }
    }
}

/** Serves an EPUB's resources by their URLs, whole or by byte range (a media overlay's audio). */
internal class ArchiveResourceProvider(private val epub: EpubPackage) : ResourceProvider {
    override val baseUrl: String get() = epub.baseUrl
    override val resourceManifest: List<ResourceMetadata>? get() = null

    override fun acceptsUrl(url: String): Boolean = epub.pathOf(url)?.let { epub.archive.contains(it) } == true

    override fun fetch(resourceHref: String, options: ResourceRequestOptions): ResourceResponse {
        val bytes = bytesOf(resourceHref)
        val range = options.range ?: return ByteArrayResourceResponse(metadataOf(resourceHref, bytes), bytes)
        val end = minOf(range.endInclusive ?: (bytes.size - 1L), bytes.size - 1L)
        return ByteArrayResourceResponse(metadataOf(resourceHref, bytes), bytes.copyOfRange(range.start.toInt(), end.toInt() + 1))
    }

    override fun fetchMetadata(resourceHref: String, options: ResourceRequestOptions): ResourceMetadata =
        metadataOf(resourceHref, bytesOf(resourceHref))

    private fun bytesOf(url: String): ByteArray =
        epub.pathOf(url)?.let { epub.archive.read(it) } ?: throw FileNotFoundException("No resource $url in the publication")

    private fun metadataOf(url: String, bytes: ByteArray) =
        ResourceMetadata(url, bytes.size.toLong(), rangeSupported = true, mediaType = epub.pathOf(url)?.let { epub.mediaTypeOf(it) })
}
