package recycler.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import items.AdapterItem
import items.ItemData
import recycler.handlers.ClickListenerSpec
import recycler.handlers.LongClickListenerType

/**
 * Handles long-clicks on items in an adapter. Null or no position results in a no op.
 *
 * @property viewHolder associated viewHolder
 * @property longClickHandler Simple long-click listener
 */
internal class ItemLongClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val longClickHandler: ClickListenerSpec
) : View.OnLongClickListener {

    /**
     * Returns the handler's result only when the item tag, adapter position and adapter item are
     * all present; any missing one returns false, so the long click is not consumed.
     */
    override fun onLongClick(v: View) =
        viewHolder.let {
            it.itemView.getTag(R.id.view_holder_item_data) as? ItemData
        }?.let { itemData ->
            val position = viewHolder.adapterPosition
            // A holder without a current adapter position gives false rather than reporting a
            // stale position.
            if (position == RecyclerView.NO_POSITION) return@let false
            val adapterItem = viewHolder.itemView.getTag(R.id.view_holder_adapter_item) as? AdapterItem ?: return@let false
            (longClickHandler as LongClickListenerType).onItemLongClick(v, position, itemData, adapterItem)
        } ?: false
}
