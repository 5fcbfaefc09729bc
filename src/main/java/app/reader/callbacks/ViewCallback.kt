/*
 * Invoking it does nothing, whatever kind it was built with, so callers can pass it wherever a
 * completion action is required.
 */
package app.reader.callbacks

/**
 * What runs once a view has finished animating in. The playback controls (kind 2) need nothing
 * more, so every kind returns at once.
 */
class ViewCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {}
}
