/*
 * Makes a scroll container take system-bar insets through PaddingInsetsListener and draw beneath
 * its own padding. ScrollHelper.attach is the same call under another name.
 */
package app.reader.support

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a sheet's scrolling content by the system bars, so that its last rows can scroll above the
 * navigation bar, as [enableEdgeToEdge] does for lists.
 */
object InsetsHelper {
    fun applyInsets(scrollView: ViewGroup) {
        // Without this, content would be cut off at the padding edge instead of scrolling under
        // it.
        scrollView.clipToPadding = false
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, PaddingInsetsListener(WindowInsetsCompat.Type.systemBars()))
    }
}

/** [InsetsHelper] under the name the accessibility settings sheet uses. */
object ScrollHelper {
    fun attach(scrollView: ViewGroup) = InsetsHelper.applyInsets(scrollView)
}
