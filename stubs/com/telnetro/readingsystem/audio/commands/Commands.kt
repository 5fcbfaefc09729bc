// Stand-in for the reading-system SDK (com.telnetro.readingsystem.audio.commands), written from the app's calls.
package com.telnetro.readingsystem.audio.commands

/** The icon and label a media-session command shows with. */
data class AudioCommandProperties(val iconResId: Int, val title: String)

/** A seek command (fast forward, rewind): by durationMs, or not offered. */
sealed class SeekCommand {
    data class Enabled(val durationMs: Int, val audioCommandProperties: AudioCommandProperties) : SeekCommand()
    object Disabled : SeekCommand()
}

/** A skip command (next, previous): a seek, a segment, a section, or not offered. */
sealed class SkipCommand {
    object Disabled : SkipCommand()
    data class Seek(val durationMs: Int, val audioCommandProperties: AudioCommandProperties) : SkipCommand()
    data class SkipSection(val audioCommandProperties: AudioCommandProperties) : SkipCommand()
    data class SkipSegment(val audioCommandProperties: AudioCommandProperties) : SkipCommand()
}
