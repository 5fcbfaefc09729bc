/*
 * Shows a short toast with a long-pressed control's label, leaving the press unconsumed when there
 * is no label.
 */
package app.bookshelf

import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * Long-press on a control shows its label: the content description, or else the control's text.
 */
class ViewLongClickListener(private val view: View, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val label = v.contentDescription ?: (v as? TextView)?.text
        // Returning false lets other long-press handling run.
        if (label.isNullOrBlank()) return false
        Toast.makeText(view.context, label, Toast.LENGTH_SHORT).show()
        return true
    }
}
