/*
 * Runs a deferred step chosen by kind. Kind 0 calls target as a no-argument lambda. Any other kind
 * makes the reader's accessibility overlay report plain focus, then accessibility focus.
 */
package app.ui.actions

import android.view.accessibility.AccessibilityEvent
import com.telnetro.reader.main.ReaderActivity

class ActionRunnable(
    val target: Any,
    val kind: Int
    ): Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // A target that is not a lambda throws ClassCastException.
            0 -> (target as () -> Unit)()
            else -> {
                // Any kind other than 0 expects a ReaderActivity.
                target as ReaderActivity
                target.binding.accessibilityOverlay.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                target.binding.accessibilityOverlay.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

            }
        }
    }
}
