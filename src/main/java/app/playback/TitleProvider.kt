/*
 * Declares a single callback that a host implements to redraw its own title on request.
 */
package app.playback

/**
 * A host fragment whose title follows the content it shows; the TOC asks it to refresh when an
 * item is picked.
 */
interface TitleProvider {
    fun refreshTitle()
}
