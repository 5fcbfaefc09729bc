/*
 * One-shot layout listener. Once the floating action button has a size, it sets the button's
 * margins: the end margin is copied from the secondary button, and the bottom margin is raised
 * above the playback controls when that option is set.
 */
package app.reader.ui2

import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabLayoutListener(
    private val button: FloatingActionButton,
    private val secondaryButton: FloatingActionButton,
    private val offsetWithControls: Boolean,
    private val activity: ReaderActivity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val view = button
        // Wait until the button has been measured, then position it once.
        if (view.measuredWidth <= 0 || view.measuredHeight <= 0) {
            return
        }
        // Removed before the params change, so the layout pass that the new params cause does not
        // run this listener again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        val marginEnd = (secondaryButton.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        val dimension = view.resources.getDimensionPixelSize(R.dimen.fab_margin)
        val height =
            if (offsetWithControls) {
                activity.binding.playbackControls.height
            } else {
                0
            }
        // Bottom margin example: a fab_margin of 48 px plus 120 px of controls gives 168 px;
        // without the offset it is 48 px.
        params.setMargins(0, 0, marginEnd, dimension + height)
        view.layoutParams = params
    }
}
