/*
 * Changes where BottomSheetBehavior looks for its nested-scrolling view: inside a ViewPager2 the
 * search starts from the current page's view. The reference stays as last found until
 * updateScrollingChild is called again.
 */
package com.google.android.material.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.lang.ref.WeakReference

/**
 * A bottom sheet behaviour for a sheet holding a ViewPager2: the list that drags the sheet is the
 * one of the page shown, not the first list found. It lives in Material's package to reach the
 * behaviour's scrolling child. Layouts name it as the sheet's layout_behavior.
 */
class ViewPagerBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    override fun findScrollingChild(view: View): View? {
        if (view is ViewPager2) {
            // A ViewPager2's first child is its internal RecyclerView. Until the current page is
            // laid out, the lookup returns null and no list drags the sheet.
            val pages = view.getChildAt(0) as RecyclerView
            val page = pages.layoutManager?.findViewByPosition(view.currentItem) ?: return null
            return super.findScrollingChild(page)
        }
        return super.findScrollingChild(view)
    }

    // Called when the page or its list changes.
    fun updateScrollingChild() {
        // viewRef stays empty until the sheet has been laid out, so an earlier call does nothing.
        val sheet = viewRef?.get() ?: return
        nestedScrollingChildRef = WeakReference(findScrollingChild(sheet))
    }

    /**
     * from checks only the class at run time, so a sheet with another behaviour fails with
     * ClassCastException.
     */
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): ViewPagerBottomSheetBehavior<V> =
            BottomSheetBehavior.from(view) as ViewPagerBottomSheetBehavior<V>
    }
}
