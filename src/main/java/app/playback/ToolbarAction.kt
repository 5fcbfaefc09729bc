/*
 * Groups one callback per playback button, so a single listener object can serve the whole control
 * bar.
 */
package app.playback

/**
 * Receives the clicks of the read-aloud playback controls.
 */
interface ToolbarAction {
    fun onContentsClicked()
    fun onRateClicked()
    fun onPlayPauseClicked()
    fun onSettingsClicked()
    fun onRewindClicked()
}
