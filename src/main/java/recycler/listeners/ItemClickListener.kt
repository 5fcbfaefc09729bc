package recycler.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.R
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.ClickEventHook

/**
 * Handles clicks on items in an adapter. Null or no position results in a no op.
 *
 * @property viewHolder associated viewHolder
 * @property clickHandler Simple click listener
 */
internal class ItemClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val clickHandler: EventHook<*>
) : View.OnClickListener {

    /**
     * Reads the bound item from the view tag; a missing or wrongly typed tag ends the click with
     * no effect.
     */
    override fun onClick(v: View) {
        val itemData = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<GenericItem> ?: return
        val position = viewHolder.adapterPosition
        // NO_POSITION means the holder has no current adapter position, for example while it is
        // being removed, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) return
        val adapterItem = viewHolder.itemView.getTag(R.id.fastadapter_item) as? GenericItem ?: return
        (clickHandler as ClickEventHook<GenericItem>).onClick(v, position, itemData, adapterItem)
    }
}
