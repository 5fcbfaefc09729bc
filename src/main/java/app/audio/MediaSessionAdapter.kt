/*
 * Adapts a player to the TelnetroMediaSession interface. Timeline-section queries read from the
 * player's service and its SyncAudioTimeline. Commands, metadata and timeline mode are kept in
 * static fields on TelnetroMediaSessionController, so every adapter instance shares them. Next and
 * previous sections are found by locating the active section in a list built from the current
 * mode's start positions and the media timeline's end. Listener changes and mode changes are
 * ignored once the player is released or stopped.
 */
package app.audio

import app.audio.playback.TelnetroMediaSessionController
import org.koin.core.logger.Level as LogLevel
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSession
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.MediaSessionTimelineMode
import com.telnetro.readingsystem.audio.MediaSessionTimelineSectionChangedListener
import com.telnetro.readingsystem.base.SyncMediaTimelineRangeData

/**
 * owner holds either a PlayerImpl or a LogLevel, depending on the constructor used, and each
 * method casts it to the type it needs.
 */
class MediaSessionAdapter private constructor(
    private val owner: Any,
) : TelnetroMediaSession {

    constructor(ownerPlayer: PlayerImpl) : this(ownerPlayer as Any)

    /**
     * An adapter built this way has a LogLevel as owner, so the methods that cast owner to
     * PlayerImpl throw ClassCastException on it.
     */
    constructor() : this(LogLevel.NONE)

    fun log(level: LogLevel, msg: String) {
        val ownerLevel = owner as LogLevel
        // Levels compare by enum order, so a message passes when its level is at or above the
        // owner's level.
        if (ownerLevel <= level) {
            // Messages at an enabled level are accepted but not written anywhere.
        }
    }

    fun logDebug(msg: String) {
        log(LogLevel.DEBUG, msg)
    }

    override fun addMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener) {
        val player = owner as PlayerImpl
        // After release or stop the listener is not registered, and no error is raised.
        if (player.released || player.stopped) return
        player.service.sectionChangedListeners.add(listener)
    }

    override fun getActiveTimelineSection(): SyncMediaTimelineRangeData? {
        return (owner as PlayerImpl).service.sectionRange
    }

    override fun getMediaCommands(): TelnetroMediaCommands {
        // The commands live in the shared controller state; the !! throws if none were set yet.
        return TelnetroMediaSessionController.sharedCommands!!
    }

    override fun getMetadata(): TelnetroMediaSessionMetadata {
        return TelnetroMediaSessionController.sharedMetadata!!
    }

    override fun getNextTimelineSection(): SyncMediaTimelineRangeData? {
        // The active section is matched by equals through indexOf. For sections [A, B, C], an
        // active B gives C, while an active C or an active section not in the list gives null.
        val active = getActiveTimelineSection() ?: return null
        val sections = getTimelineSections() ?: return null
        val index = sections.indexOf(active)
        if (index == -1) return null
        if (index == sections.lastIndex) return null
        return sections[index + 1]
    }

    override fun getPreviousTimelineSection(): SyncMediaTimelineRangeData? {
        val active = getActiveTimelineSection() ?: return null
        val sections = getTimelineSections() ?: return null
        val index = sections.indexOf(active)
        if (index == -1) return null
        // Index 0 has no predecessor, so the first section yields null.
        if (index == 0) return null
        return sections[index - 1]
    }

    override fun getTimelineMode(): MediaSessionTimelineMode {
        // FullTimeline is the default until a mode has been stored.
        return TelnetroMediaSessionController.sharedTimelineMode ?: MediaSessionTimelineMode.FullTimeline
    }

    override fun getTimelineSections(): List<SyncMediaTimelineRangeData>? {
        // Null is returned when the timeline is not a SyncAudioTimeline or has no media timeline.
        val syncTimeline = (owner as PlayerImpl).timeline as? SyncAudioTimeline ?: return null
        val mediaTimeline = syncTimeline.mediaTimeline ?: return null
        return TimelineModes.buildSectionRanges(
            getTimelineMode().sectionStartPositions,
            mediaTimeline.endPosition()
        )
    }

    override fun removeMediaSessionTimelineSectionChangedListener(listener: MediaSessionTimelineSectionChangedListener) {
        val player = owner as PlayerImpl
        if (player.released || player.stopped) return
        player.service.sectionChangedListeners.remove(listener)
    }

    override fun setMediaCommands(value: TelnetroMediaCommands) {
        TelnetroMediaSessionController.sharedCommands = value
    }

    override fun setMediaSessionTimelineMode(mode: MediaSessionTimelineMode) {
        val player = owner as PlayerImpl
        if (player.released || player.stopped) return

        val syncTimeline = player.timeline as? SyncAudioTimeline ?: return
        val mediaTimeline = syncTimeline.mediaTimeline ?: return

        // The mode is normalized against the media end position before it is stored, so
        // getTimelineSections later builds ranges from the normalized start positions.
        val normalizedMode = TimelineModes.normalizeTimelineMode(mode, mediaTimeline.endPosition())

        val service = player.service
        TelnetroMediaSessionController.sharedTimelineMode = normalizedMode
        // The force-update command is sent only after the shared mode has been stored.
        service.mediaController.sendCommand("COMMAND_FORCE_UPDATE_TELNETRO_MEDIA_SESSION", null, null)
    }

    override fun setMetadata(value: TelnetroMediaSessionMetadata) {
        TelnetroMediaSessionController.sharedMetadata = value
    }
}
