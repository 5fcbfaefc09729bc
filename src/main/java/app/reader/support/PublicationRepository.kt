/*
 * Holds the return target in a plain in-memory field that starts at BookshelfActivity until
 * something assigns another.
 */
package app.reader.support

import support.ReturnTarget

/**
 * Remembers which screen was shown last, so the bookshelf knows whether to reopen the last book
 * when the app is brought back.
 */
class PublicationRepository {
    var target: ReturnTarget = ReturnTarget.BookshelfActivity
}
