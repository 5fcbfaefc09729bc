package app.bookshelf

import app.list.BookItem

/**
 * Reloads the book list once a book was removed.
 */

class DeleteBookAction(
    private val reference:
    BookListFragment,
    private val book: BookItem
) : () -> Unit {
    override fun invoke() {
        // Reloads the whole list instead of removing only this book.
        reference.viewModel.loadBookList()
    }
}
