/*
 * Adds a click action to the default node info, labelled with a string resource that is resolved
 * from the given context each time an accessibility service asks for the node.
 */
package app.playback

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Names a control's click action after its label, so accessibility services announce what a
 * double tap does.
 */
open class ContextAccessibilityDelegate(
    private val context: Context,
    @StringRes private val labelRes: Int,
) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // Calls super first so the node keeps its default properties, and the labelled click
        // action is added to them.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.addAction(
            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                context.getString(labelRes)
            )
        )
    }
}
