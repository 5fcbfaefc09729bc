/*
 * Context extensions that convert dp to pixels, read the night-mode bit, detect spoken-feedback
 * accessibility services and resolve theme colors. Each reads the context on call and keeps no
 * state.
 */
package app.reader.support

import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.accessibility.AccessibilityManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * With a display density of 2.0, 8dp returns 16f.
 */
internal fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        this.resources.displayMetrics,
    )
}

internal val Context.isNightMode: Boolean
    get() {
        // Only UI_MODE_NIGHT_YES counts as night; an undefined or unknown mode reads as day.
        return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }
    }

internal fun Context.isAccessibilityEnabled(): Boolean {
    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    if (!am.isEnabled) {
        return false
    }

    // Returns true only when accessibility is on and at least one enabled service gives spoken
    // feedback.
    val enabledServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)

    return enabledServices.isNotEmpty()
}

@SuppressLint("Recycle")
@ColorInt
internal fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val attrs = intArrayOf(attr)
    val ta = obtainStyledAttributes(attrs)
    // Returns magenta when the attribute resolves to no color in the current theme.
    val color = ta.getColor(0, Color.MAGENTA)
    ta.recycle()
    return color
}
