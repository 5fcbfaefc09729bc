/*
 * Accessibility command that runs the stored clear-search callback for any view and arguments, and
 * always reports the action as handled.
 */
package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand

/**
 * Handles 'Cancel Search' action.
 */

class ClearSearchCommand(
    private val onClearSearch: () -> Unit
) : (View, AccessibilityViewCommand.CommandArguments?) -> Boolean {
    override fun invoke(
        view: View,
        arguments: AccessibilityViewCommand.
            CommandArguments?
    ): Boolean {
        onClearSearch()
        return true
    }
}
