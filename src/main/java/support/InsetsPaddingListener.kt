package support

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

/**
 * Keeps a view offsetPx inside the system bars at the bottom and right edges, for a floating
 * button on an edge-to-edge screen.
 */
class InsetsPaddingListener(private val offsetPx: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = bars.bottom + offsetPx
            rightMargin = bars.right + offsetPx
        }
        return windowInsets
    }
}
