/*
 * Gives the list view holders in this package a common base and a static helper that restyles a
 * row as selected or not. The helper sets the row background from one of two theme attributes and
 * gives each passed text view the matching text color, so adapters call it on every bind to
 * restyle recycled rows.
 */
package app.accessibility

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.support.getThemeColor

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {

        @JvmStatic
        fun applySelectionStyle(
            isSelected: Boolean,
            backgroundView: View,
            vararg component: TextView
        ) {
            val context = backgroundView.context

            // Theme attributes for the selected and the default surface color.
            backgroundView.setBackgroundColor(
                context.getThemeColor(
                    if (isSelected)
                        2130969625
                    else
                        2130968887
                )
            )

            // Theme attribute for the selected text color.
            val textColor = backgroundView.context.getThemeColor(
                if (isSelected)
                    2130969626
                else
                    android.R.attr.textColor
            )

            // With no text views passed, only the background changes.
            component.forEach { it.setTextColor(textColor) }
        }
    }
}
