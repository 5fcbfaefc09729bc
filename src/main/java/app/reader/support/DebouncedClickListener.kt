/*
 * Ignores clicks that arrive within intervalMillis of the last accepted one. The time is recorded
 * after action runs, so a slow action lengthens the window.
 */
package app.reader.support

import android.view.View

internal class DebouncedClickListener(
    private val intervalMillis: Long,
    private val action: () -> Unit
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < intervalMillis) {
            return
        }
        action.invoke()
        lastClickTime = System.currentTimeMillis()
    }
}
