package recycler.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.R
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook

/**
 * Handles long-clicks on items in an adapter. Null or no position results in a no op.
 *
 * @property viewHolder associated viewHolder
 * @property longClickHandler Simple long-click listener
 */
internal class ItemLongClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val longClickHandler: EventHook<*>
) : View.OnLongClickListener {

    /**
     * Returns the handler's result only when the item tag, adapter position and adapter item are
     * all present; any missing one returns false, so the long click is not consumed.
     */
    override fun onLongClick(v: View) =
        viewHolder.let {
            it.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<GenericItem>
        }?.let { itemData ->
            val position = viewHolder.adapterPosition
            // A holder without a current adapter position gives false rather than reporting a
            // stale position.
            if (position == RecyclerView.NO_POSITION) return@let false
            val adapterItem = viewHolder.itemView.getTag(R.id.fastadapter_item) as? GenericItem ?: return@let false
            (longClickHandler as LongClickEventHook<GenericItem>).onLongClick(v, position, itemData, adapterItem)
        } ?: false
}
