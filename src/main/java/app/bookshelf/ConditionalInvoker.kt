package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

/**
 * Accessibility action that runs the given callback.
 */
class ConditionalInvoker(
    private val action: () -> Unit
) : (View, AccessibilityViewCommand.CommandArguments?) -> Boolean {
    override fun invoke(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        action()
        // Reports handled no matter what the action did.
        return true
    }
}
