package app.ui.actions

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * Insets listener of the selected-book sheet's content.
 */
class CompatCallbacks(
    val kind: Int,
    ): androidx.core.view.OnApplyWindowInsetsListener {

    // Pads the view by the system bar and display cutout insets, keeping its top padding
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Combining the type masks gives the larger inset on each side, so a cutout wider than the
        // status bar still wins.
        val mainInsets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        // For example, a 48px navigation bar gives a bottom padding of 48. The insets are returned
        // unconsumed, so children still receive them.
        v.setPadding(mainInsets.left,
            v.paddingTop,
            mainInsets.right,
            mainInsets.bottom)
        return windowInsets
    }
}
