/*
 * Draws the divider drawable as a horizontal line under each child row of the RecyclerView except
 * the last, spanning the parent's width between its left and right padding.
 */
package app.bookshelf

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(private val divider: Drawable?) :
    RecyclerView.ItemDecoration() {
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val paddingLeft = parent.paddingLeft
        val width = parent.width - parent.paddingRight
        // The range stops at childCount minus 2, so the last visible child gets no divider; with
        // zero or one child nothing is drawn.
        for (i in 0..parent.childCount - 2) {
            val itemLayoutParams =
                parent.getChildAt(i).layoutParams as RecyclerView.LayoutParams
            // The line starts right below the child's bottom margin, and its height is the
            // drawable's intrinsic height.
            val paddingTop = parent.getChildAt(i).bottom + itemLayoutParams.bottomMargin
            divider?.setBounds(
                paddingLeft,
                paddingTop,
                width,
                paddingTop + (divider?.getIntrinsicHeight() ?: 0)
            )
            divider?.draw(c)
        }
    }
}
