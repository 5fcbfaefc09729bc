/*
 * Lists every annotation color as a row, marks the row at selectedIndex, and calls the callback
 * with a row's color when it is tapped. The row background is tinted by multiplying that color
 * into it. The label gets the same color multiplied into its default text color, so the label
 * matches the tint.
 */
package app.accessibility

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintTextViewBinding
import app.annotations.model.AnnotationColor
import app.reader.support.setVisible

class ColorAdapter(val selectedIndex: Int, val listener: BookmarkCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Positions follow the enum's declaration order, so selectedIndex indexes these entries. A
     * value outside 0 until size marks no row.
     */
    val colors = AnnotationColor.entries.toTypedArray()

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val colorHolder = holder as ColorHolder
        val color = colors[position]
        val isSelected = position == selectedIndex

        colorHolder.itemView.background.colorFilter = PorterDuffColorFilter(
            Color.parseColor(color.hex),
            PorterDuff.Mode.MULTIPLY
        )

        colorHolder.itemView.setOnClickListener {
            listener(color)
        }

        with(colorHolder.itemView) {
            contentDescription = context.getString(color.descriptionRes)
        }

        with(colorHolder.binding) {
            val textColor = textView.textColors.defaultColor
            // The 1×1 bitmap is scratch space. Drawing the text color and then the annotation
            // color with MULTIPLY leaves their per-channel product in its pixel, e.g. white text
            // (255,255,255) times (255,128,0) reads back as (255,128,0).
            val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Draw and multiply
            canvas.drawColor(textColor)
            canvas.drawColor(Color.parseColor(color.hex), PorterDuff.Mode.MULTIPLY)
            textView.setTextColor(bitmap.getPixel(0, 0))

            // The divider appears only on the selected row.
            dividerView.setVisible(isSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = LayoutInflater
            .from(parent.context)
            .inflate(
                2131558594, parent, false
            ).let(ConstraintTextViewBinding::bind)
            .let(::ColorHolder)

        return holder
    }
}
