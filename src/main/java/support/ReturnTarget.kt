package support

/**
 * The screen the app returns to when it is launched again: the reader while a book is open, else
 * the bookshelf.
 */
enum class ReturnTarget {
    BookshelfActivity,
    ReaderActivity
}
