/*
 * Exposes the player state a media session adapter reads: the released and stopped flags, the
 * bridge to the session service, and the timeline being played.
 */
package app.audio

import com.telnetro.readingsystem.base.SyncMediaTimeline
import player.SyncMediaPlayerBridge

/**
 * The audio sync-media player that owns a media session, as MediaSessionAdapter sees it: its
 * bridge to the session service and its timeline.
 */
abstract class PlayerImpl {
    abstract val released: Boolean
    abstract val stopped: Boolean
    abstract val service: SyncMediaPlayerBridge
    abstract val timeline: SyncMediaTimeline
}
