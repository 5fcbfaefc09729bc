/*
 * Accessibility command bound to one book: invoking it passes that book to the favorite-toggle
 * callback and returns true, whatever the view or arguments.
 */
package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.list.BookItem

/**
 * Accessibility action that toggles the favorite state of a book.
 */

class FavoriteToggleCommand(
    private val onFavoriteToggle: (BookItem) -> Unit,
    private val book: BookItem
) : (View, AccessibilityViewCommand.CommandArguments?) -> Boolean {
    override fun invoke(
        view: View,
        arguments: AccessibilityViewCommand.
            CommandArguments?
    ): Boolean {
        onFavoriteToggle(book)
        return true
    }
}
