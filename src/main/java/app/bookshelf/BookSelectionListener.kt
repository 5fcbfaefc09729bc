/*
 * Lets the book list hand a chosen book, or a request for the catalogue, back to the screen
 * hosting it.
 */
package app.bookshelf

import app.list.BookItem

/**
 * Implemented by the bookshelf activity: opens a book in the reader, or the catalogue sheet.
 */
interface BookSelectionListener {
    fun onBookSelected(book: BookItem)

    /** [onBookSelected] in the form the book list calls. */
    operator fun invoke(book: BookItem) = onBookSelected(book)

    fun showCatalogue()
}
