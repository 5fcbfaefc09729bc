package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

/**
 * Accessibility action that runs the given callback.
 */
class ConditionalInvoker(
    private val action: () -> Unit
) : (View, AccessibilityViewCommand.CommandArguments?) -> Boolean {
    /** The form the book list calls, with the kind of a merged callback, which has one kind here. */
    constructor(action: () -> Unit, @Suppress("UNUSED_PARAMETER") kind: Int) : this(action)

    override fun invoke(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        action()
        // Reports handled no matter what the action did.
        return true
    }
}
