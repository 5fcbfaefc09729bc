/*
 * Posts the action to the view's message queue on hover enter and removes that same Runnable on
 * hover exit; if the action has already run, the removal does nothing.
 */
package app.reader.support

import android.view.MotionEvent
import android.view.View

/**
 * Runs the action once the pointer has rested on the view for delayMs; leaving earlier cancels it.
 */
internal class HoverActionListener(
    private val view: View,
    private val action: Runnable,
    private val delayMs: Long
) : View.OnHoverListener {
    override fun onHover(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_ENTER -> view.postDelayed(action, delayMs)
            MotionEvent.ACTION_HOVER_EXIT -> view.removeCallbacks(action)
        }
        // Returning false leaves the hover event unconsumed, so the view's own hover handling
        // still runs.
        return false
    }
}
