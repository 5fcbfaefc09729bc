/*
 * Acts as a one-argument callback whose behavior is fixed by mode at construction. Mode 0 reads
 * the value as a ReaderViewState and moves the activity's button into or out of the accessibility
 * tree. Any other mode reads the value as a string resource ID and shows it as a long toast.
 */
package app.reader.ui2

import android.view.View
import android.widget.Toast
import com.telnetro.reader.main.ReaderActivity
import app.reader.state.ReaderViewState

class AccessibilityToastHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null state, or any state other than these two, leaves the button's current
                // accessibility setting as it is.
                when (value as ReaderViewState?) {
                    ReaderViewState.Content ->
                        activity.binding.button.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    ReaderViewState.MenuOverlay ->
                        activity.binding.button.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    else -> {}
                }
            }
            else -> {
                val message = activity.getString(value as Int)
                // A blank string shows no toast.
                if (message.isNotBlank()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
