/*
 * A single-method callback that takes the new index and the fromUser flag.
 */
package app.playback

/**
 * Told when the user moves the slider of SliderFragment; index is the new volume index.
 */
interface PlaybackListener {
    fun onValueChanged(index: Int, fromUser: Boolean)
}
