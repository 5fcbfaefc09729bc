/*
 * A process-wide mutable counter; @JvmField makes it a plain static field for Java callers.
 */
package app.database

/**
 * Holds the counter that numbers search result iterators (SearchResultItemIteratorImpl); each
 * iterator takes the next value. It has nothing to do with the book DAO of app.database.dao.
 */
object BookDaoImpl {
    @JvmField
    var sequenceCounter: Int = 0
}
