package recycler.listeners

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.R
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.TouchEventHook

/**
 * Handles touch events on items in the adapter. Null or no position results in a no op
 *
 * @property viewHolder associated viewHolder
 * @property touchHandler Simple item touch listener
 */
internal class ItemTouchListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val touchHandler: EventHook<*>
) : View.OnTouchListener {

    /**
     * Returns false, leaving the touch unconsumed, when the item tag, adapter position or adapter
     * item is missing; otherwise the handler's result decides.
     */
    override fun onTouch(
        v: View,
        event: MotionEvent
    ) =
        viewHolder.let {
            it.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<GenericItem>
        }?.let { itemData ->
            val position = viewHolder.adapterPosition
            // A touch on a holder with no adapter position, such as one being removed, is passed
            // on unconsumed.
            if (position == RecyclerView.NO_POSITION) return@let false

            val adapterItem = viewHolder.itemView.getTag(R.id.fastadapter_item) as? GenericItem ?: return@let false
            (touchHandler as TouchEventHook<GenericItem>).onTouch(v, event, position, itemData, adapterItem)
        } ?: false
}
