/*
 * Gives a view a rounded outline whose bottom edge sits below the view, so only the top corners
 * look rounded.
 */
package app.bookshelf

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(private val cornerRadius: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height
        // Example: a 100 by 50 view with radius 8 gets the rect 0, 0, 100, 58, placing the rounded
        // bottom corners outside the view.
        outline.setRoundRect(0, 0, width, height + this.cornerRadius, this.cornerRadius.toFloat())
    }
}
