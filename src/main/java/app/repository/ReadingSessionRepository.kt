package app.repository

import com.telnetro.reader.database.ReaderAppDatabase
import java.util.function.Supplier

/**
 * The stored reading sessions (ReaderStateHandler kind 6 rewrites them): the database, and the
 * store of the value that each rewritten session takes as its id.
 */
class ReadingSessionRepository(val database: ReaderAppDatabase, val positionStore: Supplier<Long>)
