package com.telnetro.reader.main.model

import com.telnetro.readingsystem.base.SyncMediaFormat

/**
 * What the reader screen shows of read-aloud playback: playing while it plays.
 */
data class MediaPlaybackState(
    val playing: Boolean = false,
    // Read-aloud state kept by app.playback.PlaybackViewModel: the player is being created
    // (loading), is attached (ready) or waits for data (buffering); the publication's sync-media
    // format, and the controls menu, highlight and bookmark flags.
    val buffering: Boolean = false,
    val loading: Boolean = false,
    val ready: Boolean = false,
    val syncMediaFormat: SyncMediaFormat? = null,
    val hasSyncMedia: Boolean = false,
    val menuOpen: Boolean = false,
    val highlightEnabled: Boolean = false,
    val bookmarkEnabled: Boolean = false,
) {
    /** Read-aloud is on offer for the open publication (it has sync media): the play button shows. */
    val isActive: Boolean get() = hasSyncMedia
}
