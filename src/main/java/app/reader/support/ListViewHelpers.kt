/*
 * Holds small view extensions for the reader's lists and sheets; each acts only on its receiver
 * and keeps no state of its own.
 */
package app.reader.support

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the list by the system bars, so that its last rows can scroll above the navigation bar.
 */
internal fun RecyclerView.enableEdgeToEdge() {
    clipToPadding = false
    ViewCompat.setOnApplyWindowInsetsListener(this, PaddingInsetsListener(WindowInsetsCompat.Type.systemBars()))
}

/** Shows the view in its activated (highlighted) state; clicks are not affected. */
internal fun View.setEnabledState(active: Boolean) {
    isActivated = active
}

/** The hint shown on long press and hover. */
internal fun View.setTooltip(@StringRes textRes: Int) {
    TooltipCompat.setTooltipText(this, context.getString(textRes))
}

/** Sizes a sheet's content to its width ratio of the screen. */
internal fun SheetDialogFragment.prepareRootView(root: View) {
    // Only a minimum is set, so wider content can still grow. For example, widthPixels 1080 and
    // widthRatio 0.8 give 864 px, with any fraction dropped by toInt.
    root.minimumWidth = (resources.displayMetrics.widthPixels * widthRatio).toInt()
}

/** Scrolls a row to the middle of the list. */
internal class CenteringSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    /**
     * The returned distance moves the row's centre onto the list's centre. For example, box
     * 0..1000 and row 100..300 give 500 - 200 = 300; snapPreference is not used.
     */
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}
