/*
 * Adapts a mixed list of typed rows for a RecyclerView. Each row's ItemType ordinal serves as its
 * view type, which picks the layout and holder on creation and decides on binding whether the row
 * gets a click action. Add and error rows run the constructor's addAction and retryAction. Book
 * rows show cover, title and author and send their clicks through DialogCallbackFunction.
 * Assigning items redraws the whole list.
 */
package app.reader.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.DialogCallbackFunction
import com.bumptech.glide.Glide
import com.telnetro.reader.R

/**
 * The catalogue grid: the "add from device" row, the samples header, the feed's books, and a
 * loading or error row. The view type is the row's ItemType ordinal.
 */
class CatalogueAdapter(
    val itemSelectedAction: (CatalogueListItem) -> Unit,
    private val addAction: () -> Unit,
    private val retryAction: () -> Unit,
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Every assignment redraws all rows, with no diffing and no item animations, so a refresh
     * needs a new list to be assigned.
     */
    var items: List<TypedItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // values()[viewType] reverses the ordinal from getItemViewType, so the mapping holds
        // however the enum is ordered. ADD and ERROR share a holder class but keep separate view
        // types, so one layout is never recycled for the other.
        return when (ItemType.values()[viewType]) {
            ItemType.ADD -> ActionViewHolder(inflater.inflate(R.layout.catalogue_add_item, parent, false))
            ItemType.SAMPLE_HEADER -> SampleViewHolder(inflater.inflate(R.layout.catalogue_sample_header, parent, false))
            ItemType.ENTRY -> EntryViewHolder(inflater.inflate(R.layout.catalogue_entry_item, parent, false))
            ItemType.LOADING -> LoadingViewHolder(inflater.inflate(R.layout.catalogue_loading_item, parent, false))
            ItemType.ERROR -> ActionViewHolder(inflater.inflate(R.layout.catalogue_error_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            // Listeners are set on every bind, replacing the one left from the row this holder
            // showed before.
            ItemType.ADD -> holder.itemView.setOnClickListener { addAction() }
            ItemType.ERROR -> holder.itemView.setOnClickListener { retryAction() }
            // The casts rely on onCreateViewHolder making an EntryViewHolder for ENTRY; a row that
            // reports ENTRY without being a CatalogueListItem makes the cast throw. SAMPLE_HEADER
            // and LOADING rows bind nothing.
            ItemType.ENTRY -> (holder as EntryViewHolder).bind(item as CatalogueListItem, this)
            else -> Unit
        }
    }

    /** A row that acts on click: add from device, or retry after an error. */
    class ActionViewHolder(view: View) : BaseViewHolder(view)

    /** One book of the feed: cover, title and first author. */
    class EntryViewHolder(view: View) : BaseViewHolder(view) {
        private val cover: ImageView = view.findViewById(R.id.catalogue_entry_cover)
        private val title: TextView = view.findViewById(R.id.catalogue_entry_title)
        private val author: TextView = view.findViewById(R.id.catalogue_entry_author)

        fun bind(item: CatalogueListItem, adapter: CatalogueAdapter) {
            title.text = item.title
            author.text = item.authors
            // A null coverUrl sets the placeholder directly, which replaces whatever image the
            // recycled holder was showing.
            if (item.coverUrl != null) {
                Glide.with(cover).load(item.coverUrl).fitCenter().into(cover)
            } else {
                cover.setImageResource(R.drawable.bookshelf_cover_placeholder)
            }
            // The click passes this adapter and the bound item to DialogCallbackFunction kind 1.
            itemView.setOnClickListener { DialogCallbackFunction(1, adapter, item).invoke() }
        }
    }
}
