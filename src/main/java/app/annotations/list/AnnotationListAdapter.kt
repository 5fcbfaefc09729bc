/*
 * Binds annotation models into list rows, each inflated from one dialog item layout and held by an
 * AnnotationViewHolder. Because the adapter diffs with AnnotationDiffCallback, submitting a new
 * list rebinds only the rows that changed. Each bind fills in the chapter title, the position text
 * and the selected text, tints the bookmark icon and builds an accessibility description. It then
 * wires a row click to the optional navigation callback and the action button to the edit
 * callback.
 */
package app.annotations.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.annotations.model.AnnotationModel
import app.binding.DialogItemBinding
import androidx.appcompat.widget.TooltipCompat
import app.reader.support.setEnabledState
import app.reader.support.setTooltip
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.Locator
import java.text.NumberFormat

class AnnotationListAdapter(
    private val onItemClick: ((locator: Locator) -> Unit)?,
    private val onEditClick: (AnnotationModel) -> Unit,
) : ListAdapter<AnnotationModel, RecyclerView.ViewHolder>(AnnotationDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = DialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AnnotationViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val annotation = getItem(position)
        // The cast holds because onCreateViewHolder only ever creates AnnotationViewHolder.
        val binding = (holder as AnnotationViewHolder).binding
        val context = holder.itemView.context
        val label = context.getString(annotation.color.labelRes)
        val progress = annotation.progress
        val pageLabel = annotation.pageLabel
        // The spoken position uses the page label when there is one and otherwise the percent. For
        // example, a progress of 0.25 with no label formats as 25% in an English locale.
        val progressDescription =
            pageLabel?.let { context.getString(R.string.rd_position_at_page, it) }
                ?: NumberFormat.getPercentInstance().format(progress)
        holder.itemView.contentDescription =
            context.getString(
                R.string.rd_bookmark_description,
                label,
                annotation.chapter,
                progressDescription,
                annotation.notes,
            )

        binding.titleText.text = annotation.chapter
        // The visible subtitle shows both values when a page label exists, the page text then the
        // percent, joined by a comma. Without a label it shows the percent alone.
        binding.subtitleText.text =
            listOfNotNull(
                pageLabel?.let { context.getString(R.string.rd_position_at_page, it) },
                NumberFormat.getPercentInstance().format(progress),
            ).joinToString(", ")
        binding.detailText.text = annotation.selectedText
        binding.imageView.apply {
            setImageResource(R.drawable.rd_icon_bookmark)
            // The hex value must be a string that Color.parseColor accepts, such as #RRGGBB, or
            // binding throws IllegalArgumentException.
            setColorFilter(Color.parseColor(annotation.color.hex))
        }
        // When the navigation callback is null, this adapter sets no click listener or tooltip on
        // the row.
        onItemClick?.let { onClick ->
            holder.itemView.apply {
                setOnClickListener { onClick(annotation.locator) }
                setTooltip(R.string.rd_navigate_annotation)
            }
        }
        binding.actionButton.apply {
            contentDescription = context.getString(R.string.rd_edit)
            setIconResource(R.drawable.rd_icon_bookmark_edit)
            setOnClickListener { onEditClick(annotation) }
            TooltipCompat.setTooltipText(this, contentDescription)
            // The edit button's enabled state follows the row view's selected flag at the time of
            // binding.
            setEnabledState(holder.itemView.isSelected)
        }
    }
}

/** An annotation row. */
class AnnotationViewHolder(val binding: DialogItemBinding) : RecyclerView.ViewHolder(binding.root)
