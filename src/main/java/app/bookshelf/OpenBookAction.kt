/*
 * Opens its book through the callback; the flag it passes is true only when the view's context is
 * not in night mode.
 */
package app.bookshelf

import android.view.View
import app.list.BookItem
import app.reader.support.isNightMode

/**
 * Handles default action from selected book.
 */

class OpenBookAction(
    private val onOpenBook: (BookItem, Boolean) -> Unit,
    private val book: BookItem,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        onOpenBook(book, !view.context.isNightMode)
    }
}
