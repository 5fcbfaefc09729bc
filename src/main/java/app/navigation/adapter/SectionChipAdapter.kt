/*
 * Shows one chip per NavigationSectionChipItem, labelled from its string resource, and reports
 * taps through onItemClick with that item. onCreateViewHolder inflates a FrameChipBinding into a
 * NavigationChipViewHolder, and onBindViewHolder casts back to it to reach the chip.
 */
package app.navigation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FrameChipBinding
import app.navigation.model.NavigationSectionChipItem

/**
 * The recycler view adapter for the navigation section chips.
 */
class SectionChipAdapter(
    val onItemClick: (NavigationSectionChipItem) -> Unit
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers replace this list as a whole; assigning it does not notify the adapter, so a notify
     * call must follow.
     */
    var items = listOf<NavigationSectionChipItem>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chipHolder = holder as NavigationChipViewHolder
        val item = items[position]
        val onSectionClick = View.OnClickListener { onItemClick(item) }
        with(chipHolder.binding.chip) {
            text = context.getString(item.titleResId)
            setOnClickListener(onSectionClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = FrameChipBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false)
        return NavigationChipViewHolder(binding)
    }
}
