/*
 * Shows history rows in a RecyclerView. Each item reports its kind through
 * ReadingItem.getItemType, and onCreateViewHolder inflates a header or an entry layout for that
 * kind. onBindViewHolder then fills the holder from the same item, cast to DateHeaderItem or
 * NavigationEntryItem. The adapter only reads the list it is given and shows the items in that
 * order.
 */
package app.playback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardTextBinding
import app.binding.HeaderBinding
import app.reader.state.DateHeaderItem
import app.reader.state.NavigationEntryItem
import app.reader.state.ReadingItem
import com.telnetro.reader.R
import java.text.NumberFormat

/**
 * The reading history: date headers, each followed by the positions read that day. Tapping a
 * position passes its locator to onEntrySelected.
 */
class NavigationAdapter(
    private val items: List<*>,
    private val onEntrySelected: (Any?) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holders only keep their binding, so onBindViewHolder can tell the two layouts apart by
     * holder class.
     */
    private class HeaderHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private class EntryHolder(val binding: CardTextBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = items.size

    /** 0 for a date header, 1 for a reading position (ReadingItem.getItemType). */
    override fun getItemViewType(position: Int): Int = (items[position] as ReadingItem).getItemType()

    /**
     * Only view type 0 gets the header layout; every other view type gets the entry layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.history_header, parent, false) as LinearLayout
            HeaderHolder(HeaderBinding(view, view.findViewById(R.id.content_frame), view.findViewById(R.id.label_text)))
        } else {
            val view = inflater.inflate(R.layout.history_entry, parent, false) as ConstraintLayout
            EntryHolder(
                CardTextBinding(
                    view,
                    view.findViewById(R.id.primary_text),
                    view.findViewById(R.id.secondary_text),
                    view.findViewById(R.id.tertiary_text),
                    view.findViewById(R.id.quaternary_text),
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each item is cast to the class its holder expects, so an item whose getItemType
        // disagrees with its class throws ClassCastException.
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.binding.labelText.text = (item as DateHeaderItem).date
            is EntryHolder -> with(holder.binding) {
                val entry = item as NavigationEntryItem
                primaryText.text = entry.time
                secondaryText.text = entry.chapterTitle
                // In the last text below, a page label of 12 with progress 0.25 gives the
                // formatted page string, then a comma, then 25% in an English locale. With no page
                // label, listOfNotNull leaves only 25%.
                tertiaryText.text = entry.contentText
                // The page label, when there is one, then the progress as a percentage.
                quaternaryText.text = listOfNotNull(
                    entry.pageLabel?.let { root.context.getString(R.string.history_page_label, it) },
                    NumberFormat.getPercentInstance().format(entry.progress),
                ).joinToString(", ")
                // Set on every bind, so a recycled holder sends the locator of the entry it now
                // shows; the callback's result is ignored.
                root.setOnClickListener { onEntrySelected(entry.locator) }
            }
        }
    }
}
