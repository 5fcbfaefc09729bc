package com.telnetro.reader.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A transparent view laid over a group of views (a settings row, a sheet's header, the reading
 * view) so that accessibility services focus and activate the group as one element: clicks on it
 * act for the group, and the reader sends focus events to it.
 */
class AccessibilityOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
