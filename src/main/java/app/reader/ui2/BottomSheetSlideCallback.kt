/*
 * Ties the reader's two stacked fragment views to the bottom sheet. As the sheet opens, the first
 * view rises and the second view drops and fades. When the sheet hides, both views go back to
 * rest. When it collapses, the nested table of contents scrolls back to its stored position.
 */
package app.reader.ui2

import android.view.View
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.reader.support.dpToPx
import content.ContentFragmentHost
import toc.ui.TocFragment

class BottomSheetSlideCallback(
    private val activity: ReaderActivity,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(
        bottomSheet: View,
        f: Float,
    ) {
        // Offsets at or below zero cover the range between hidden and collapsed, which is not
        // animated; only the opening range moves the views.
        if (f <= 0f) {
            return
        }
        val container = activity.binding.fragmentContainer
        container.fragmentFirst.alpha = 1f
        // Visibility 0 is View.VISIBLE.
        container.fragmentFirst.visibility = 0
        val first = container.fragmentFirst
        // The lift grows linearly with f: at f = 0.5, with a 400 px second view and a
        // peekHeightOffset of 40, the offset is -200 - 20 = -220 px.
        val offset = container.fragmentSecond.height * f * -1 - activity.peekHeightOffset * f
        first.translationY = activity.dpToPx(8f) + offset
        val second = activity.binding.fragmentContainer.fragmentSecond
        second.translationY = activity.dpToPx(30f) * f
        // Alpha runs from 1 at f = 0 down to 0 when the sheet is fully open.
        second.alpha = 1 - f
    }

    override fun onStateChanged(
        bottomSheet: View,
        newState: Int,
    ) {
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                activity.hideNavigationBars()
                val container = activity.binding.fragmentContainer
                container.fragmentFirst.translationY = 0f
                val second = container.fragmentSecond
                second.translationY = 0f
                second.alpha = 1f
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                // Scroll the table of contents to its selected entry.
                val fragment = activity.supportFragmentManager.findFragmentByTag("ContentFragment")
                if (fragment is ContentFragmentHost) {
                    val toc = fragment.childFragmentManager.findFragmentByTag("f1")
                    if (toc is TocFragment) {
                        toc.scrollToItem(toc.scrollPosition)
                    }
                }
            }
        }
    }
}
