package app.cache

import app.database.dao.ReadingDao

/**
 * Gives a closing reading session access to the reading-session table.
 */
class FunctionReferenceAdapter(val readingDao: ReadingDao)
