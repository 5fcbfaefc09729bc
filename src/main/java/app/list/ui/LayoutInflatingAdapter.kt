/*
 * Adds view holder creation to BaseListAdapter by inflating the subclass's layoutRes into the
 * parent, then handing the view to createHolder.
 */
package app.list.ui

import items.ViewHolderFactory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class LayoutInflatingAdapter<VH : RecyclerView.ViewHolder> : app.list.ui.BaseListAdapter<VH>(),
    ViewHolderFactory<VH> {
        final override fun createViewHolder(
            parent: ViewGroup,
        ): VH {
            // attachToRoot is false because RecyclerView attaches the view itself, while parent
            // still supplies the layout params.
            val v = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            return createHolder(v)
        }

    @get:LayoutRes
    abstract val layoutRes: Int
    abstract fun createHolder(v: View): VH
}
