/*
 * Accessibility command bound to one book: it calls the open callback with that book and true as
 * the flag, then reports the action as handled.
 */
package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.list.BookItem

/**
 * Accessibility action that opens the bottom sheet of a book.
 */

class OpenBookCommand(
    private val onOpenBook: (BookItem, Boolean) -> Unit,
    private val book: BookItem
) : (View, AccessibilityViewCommand.CommandArguments?) -> Boolean {
    override fun invoke(
        view: View,
        arguments: AccessibilityViewCommand.
            CommandArguments?
    ): Boolean {
        onOpenBook(book, true)
        return true
    }
}
