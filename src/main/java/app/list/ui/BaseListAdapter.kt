/*
 * Provides a base RecyclerView list item that keeps its identifier in itemId, bases equality and
 * hashing on class plus that id, and turns the bind, unbind, detach and recycle hooks into no-ops.
 * Subclasses may extend bindViewWithPayloads but must call super.
 */
package app.list.ui

import items.AdapterItem

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<VH : RecyclerView.ViewHolder> : AdapterItem<VH> {

    /**
     * Stays -1 until setIdentifier runs, so two unset items of the same class compare equal.
     */
    @JvmField
    var itemId = -1L

    final override fun getIdentifier(): Long = itemId

    final override fun setIdentifier(identifier: Long) {
        itemId = identifier
    }

    final override fun isEnabled(): Boolean = true

    final override fun bindView(holder: VH) {
        // Do nothing.
    }

    final override fun unbindView(holder: RecyclerView.ViewHolder) {
        // Do nothing.
    }

    final override fun detachView(holder: VH) {
        // Do nothing.
    }

    final override fun recycleView(holder: VH) {
        // Do nothing.
    }

    @CallSuper
    open override fun bindViewWithPayloads(
        holder: VH,
        payloads: List<Any?>,
    ) {
        // Every bind clears the selected state, so a reused holder starts unselected.
        holder.itemView.isSelected = false
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A different concrete class or a different itemId makes the items unequal, even when
        // every other field matches.
        if (
            other == null ||
            this::class != other::class ||
            (other as? app.list.ui.BaseListAdapter<*>)?.itemId != itemId
        ) {
            return false
        }

        return true
    }

    final override fun hashCode(): Int {
        return itemId.hashCode()
    }
}
