package shelf

import android.app.Activity
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener of the bookshelf's add button. It consumes nothing, so the button's click and
 * long-press listeners receive every touch.
 */
class FabTouchListener(private val activity: Activity) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = false
}
