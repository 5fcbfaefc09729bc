package app.reader.support

/** The reader settings, which hold the app context, under the name the bookshelf screen injects. */
typealias BookmarkRepository = app.bookmark.repository.ReaderSettings
