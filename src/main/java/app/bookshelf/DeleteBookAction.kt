package app.bookshelf

import app.list.BookItem

/**
 * Deletes the book once the user confirmed; the list follows the database.
 */

class DeleteBookAction(
    private val reference:
    BookListFragment,
    private val book: BookItem
) : () -> Unit {
    override fun invoke() {
        reference.viewModel.deleteBook(book)
    }
}
