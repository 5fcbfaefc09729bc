/*
 * A long-click listener that shows the label string resource as a short toast.
 */
package app.playback

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Long-press hint: shows the control's label and consumes the long click.
 */
class NavigationDaoImpl(
    private val context: Context,
    @StringRes private val labelRes: Int,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        Toast.makeText(context, labelRes, Toast.LENGTH_SHORT).show()
        // Returning true marks the long click as handled, so no further long-click handling
        // follows.
        return true
    }
}
