// Stand-in for the reading-system SDK (com.telnetro.readingsystem.audio), written from the app's calls.
package com.telnetro.readingsystem.audio

import android.app.PendingIntent
import android.graphics.Bitmap
import app.metadata.JsonWritable
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.audio.commands.AudioCommandProperties
import com.telnetro.readingsystem.audio.commands.SeekCommand
import com.telnetro.readingsystem.audio.commands.SkipCommand
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.exception.TelnetroException

/** The commands the media session and its notification offer. */
data class TelnetroMediaCommands(
    val playCommandProperties: AudioCommandProperties,
    val pauseCommandProperties: AudioCommandProperties,
    val fastForwardCommand: SeekCommand = SeekCommand.Disabled,
    val rewindCommand: SeekCommand = SeekCommand.Disabled,
    val skipForwardCommand: SkipCommand = SkipCommand.Disabled,
    val skipBackwardCommand: SkipCommand = SkipCommand.Disabled,
    val seekBarEnabled: Boolean = true,
)

/** What the media session and its notification show of the publication. */
data class TelnetroMediaSessionMetadata(
    val title: String?,
    val artist: String?,
    val artwork: Bitmap?,
    val mediaSessionPendingIntent: PendingIntent?,
    val smallIconResId: Int,
)

/** Whether the media session shows the whole timeline or the section that plays. */
sealed class MediaSessionTimelineMode {
    /** The positions sections start at; none for the whole timeline. */
    abstract val sectionStartPositions: List<SyncMediaTimelinePositionData>

    object FullTimeline : MediaSessionTimelineMode() {
        override val sectionStartPositions: List<SyncMediaTimelinePositionData> = emptyList()
    }

    data class Sections(override val sectionStartPositions: List<SyncMediaTimelinePositionData>) : MediaSessionTimelineMode()
}

data class MediaSessionTimelineSectionChangedEventData(
    val oldSection: SyncMediaTimelineRangeData?,
    val newSection: SyncMediaTimelineRangeData?,
)

fun interface MediaSessionTimelineSectionChangedListener {
    fun onMediaSessionTimelineSectionChanged(eventData: MediaSessionTimelineSectionChangedEventData)
}

/** The media session of an audio player: its commands, metadata and timeline sections. */
interface TelnetroMediaSession {
    fun getMediaCommands(): TelnetroMediaCommands
    fun setMediaCommands(value: TelnetroMediaCommands)
    fun getMetadata(): TelnetroMediaSessionMetadata
    fun setMetadata(value: TelnetroMediaSessionMetadata)
    fun getTimelineMode(): MediaSessionTimelineMode
    fun setMediaSessionTimelineMode(mode: MediaSessionTimelineMode)
    fun getTimelineSections(): List<SyncMediaTimelineRangeData>?
    fun getActiveTimelineSection(): SyncMediaTimelineRangeData?
    fun getNextTimelineSection(): SyncMediaTimelineRangeData?
    fun getPreviousTimelineSection(): SyncMediaTimelineRangeData?
    fun addMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener)
    fun removeMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener)
}

/** Settings of the audio player: its commands and metadata to start with. */
data class TelnetroAudioPlayerConfig(
    val mediaCommands: TelnetroMediaCommands,
    val metadata: TelnetroMediaSessionMetadata,
    val timelineMode: MediaSessionTimelineMode = MediaSessionTimelineMode.FullTimeline,
    val autoPlay: Boolean = false,
)

/** Errors of the audio player's timeline operations. */
sealed class TelnetroAudioPlayerException(message: String, code: String) : TelnetroException(message, code) {
    class InvalidNavigationItemType(message: String) : TelnetroAudioPlayerException(message, "INVALID_NAVIGATION_ITEM_TYPE")
    class IncorrectNavigationItemPublication(message: String) : TelnetroAudioPlayerException(message, "INCORRECT_NAVIGATION_ITEM_PUBLICATION")
    class NavigationItemOutsideTimeline(message: String) : TelnetroAudioPlayerException(message, "NAVIGATION_ITEM_OUTSIDE_TIMELINE")
    class UnorderedSectionStartPositions(message: String) : TelnetroAudioPlayerException(message, "UNORDERED_SECTION_START_POSITIONS")
}

/** An audio publication (an audiobook). */
interface AudioPublication {
    val defaultLocatorUrl: String

    /** The publication's metadata items: identifiers, names, languages, authors and readers. */
    val metadata: List<JsonWritable>

    /** The publication's navigation: its table of contents. */
    suspend fun fetchPublicationNavigation(): TelnetroResult<ZalnoZoNavigation>
}

/** A document of an audio publication's spine. */
interface AudioDocument {
    val indexInSpine: Int
}

/** The audio timeline of an audio publication. */
interface AudioTimeline {
    val publicationDefaultLocatorUrl: String

    /** The segment and offset a navigation item starts at. */
    fun getTimelinePosition(navigationItem: com.telnetro.readingsystem.base.ZalnoZoNavigationItem): TelnetroResult<SyncMediaTimelinePositionData>
}
