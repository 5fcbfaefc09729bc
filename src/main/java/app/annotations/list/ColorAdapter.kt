/*
 * Shows one colour button per AnnotationColor value and tracks a single selection through
 * selectedPosition together with each ColorItem's isSelected flag, which have to stay in step. A
 * click clears the old item, marks the new one and calls notifyItemChanged on both rows, so only
 * those two rows rebind and redraw their divider.
 */
package app.annotations.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearButtonBinding
import app.annotations.model.AnnotationColor
import app.annotations.model.ColorItem

/**
 * The adapter for selecting annotation colors.
 */
class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items of the marked entry; any code that changes it must also flip the matching
     * isSelected flags.
     */
    var selectedPosition : Int = 0

    /**
     * Built once in enum declaration order, so each position matches AnnotationColor.values(). An
     * empty enum would make the init block throw.
     */
    val items = AnnotationColor.values().map(::ColorItem)

    init {
        // Default selection.
        items[selectedPosition].isSelected = true
    }

    /**
     *   Creates a new ViewHolder by inflating a new view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ColorViewHolder(
            LinearButtonBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Returns the size of the items.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Called to bind the item viewholder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val colorHolder = holder as ColorViewHolder
        val item = items[position]
        // Moves the selection to this position.
        val onColorSelected = {
            items[selectedPosition].isSelected = false
            notifyItemChanged(selectedPosition)
            items[position].isSelected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
        val binding = colorHolder.binding
        // The divider is the selection mark and is visible only on the selected row.
        binding.divider.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        val color = item.color
        val button = binding.actionButton
        // Color.parseColor throws IllegalArgumentException when hex is in a form it does not
        // accept.
        button.setBackgroundColor(Color.parseColor(color.hex))
        button.contentDescription = button.context.getString(color.descriptionRes)
        // The lambda keeps the position it was bound with; notifyItemChanged rebinds the row and
        // replaces it.
        button.setOnClickListener { onColorSelected() }
    }
}

/** A colour row. */
class ColorViewHolder(val binding: LinearButtonBinding) : RecyclerView.ViewHolder(binding.root)
