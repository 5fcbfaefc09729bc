/*
 * Lists the player states that read-aloud controls can react to, from ready through end.
 */
package app.reader.state

// The state of read-aloud playback as the sync-media player reports it.
enum class PlaybackState {
    READY,
    PLAYING,
    PAUSED,
    WAITING,
    END_REACHED
}
