package recycler.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import items.AdapterItem
import items.ItemData
import recycler.handlers.ClickListenerSpec
import recycler.handlers.ClickListenerType

/**
 * Handles clicks on items in an adapter. Null or no position results in a no op.
 *
 * @property viewHolder associated viewHolder
 * @property clickHandler Simple click listener
 */
internal class ItemClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val clickHandler: ClickListenerSpec
) : View.OnClickListener {

    /**
     * Reads the bound item from the view tag; a missing or wrongly typed tag ends the click with
     * no effect.
     */
    override fun onClick(v: View) {
        val itemData = viewHolder.itemView.getTag(R.id.view_holder_item_data) as? ItemData ?: return
        val position = viewHolder.adapterPosition
        // NO_POSITION means the holder has no current adapter position, for example while it is
        // being removed, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) return
        val adapterItem = viewHolder.itemView.getTag(R.id.view_holder_adapter_item) as? AdapterItem ?: return
        (clickHandler as ClickListenerType).onItemClick(v, position, itemData, adapterItem)
    }
}
