package app.bookshelf

import app.list.BookItem

/**
 * Implemented by the bookshelf activity: opens a book in the reader, or the catalogue sheet.
 */
interface BookSelectionListener {
    fun onBookSelected(book: BookItem)

    fun showCatalogue()
}
