package shelf

/** The bookshelf's selection listener under the name the bookshelf screen imports. */
typealias BookSelectionListener = app.bookshelf.BookSelectionListener
