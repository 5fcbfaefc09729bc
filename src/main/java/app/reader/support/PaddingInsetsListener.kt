/*
 * Sets the view's padding to the insets of the given type, replacing any padding it had. Returns
 * the insets unconsumed so child views still receive them.
 */
package app.reader.support

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

internal class PaddingInsetsListener(private val insetsType: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val inset = windowInsets.getInsets(insetsType)
        v.setPadding(inset.left, inset.top, inset.right, inset.bottom)
        return windowInsets
    }
}
