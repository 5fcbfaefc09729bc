/*
 * Serves two tables from one Room insertion adapter, chosen by id. Id 0 writes
 * ReadingSessionEntity rows to reading_sessions, and any other id writes DisplaySettingsEntity
 * rows to settings. createQuery and bind take the same branch for a given id. The entity handed to
 * bind must match that branch, or its cast throws ClassCastException.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.telnetro.reader.database.ReaderAppDatabase_Impl
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.google.gson.Gson
import app.database.converter.Converters

/**
 * Insertion adapter for reading sessions (id 0) or display settings (any other id).
 */
class EntityBindingAdapter(public val dao: Any, database: ReaderAppDatabase_Impl, public val id: Int) : EntityInsertionAdapter<Any>(database) {
  public override fun createQuery(): String {
    when (id) {
      // nullif(?, 0) maps id 0 to NULL so SQLite assigns a new id; a session with id 5 replaces
      // row 5.
      0 -> return "INSERT OR REPLACE INTO `reading_sessions` (`id`,`bookId`,`startTime`,`endTime`,`progress`,`currentPageLabel`,`readingPosition`,`chapter`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
      else -> {
      }
    }
    // This statement has two placeholders, filled by bind's else branch in the same order.
    return "INSERT OR REPLACE INTO `settings` (`defaultLocator`,`publicationSettings`) VALUES (?,?)"
  }

  public override fun bind(statement: SupportSQLiteStatement, entity: Any) {
    when (id) {
      0 -> {
        val session = entity as ReadingSessionEntity
        statement.bindLong(1, session.id)
        if (session.bookId == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, session.bookId)
        }
        // Start and end times are bound as longs with no NULL case.
        statement.bindLong(3, session.startTime)
        statement.bindLong(4, session.endTime)
        statement.bindDouble(5, session.progress)
        if (session.currentPageLabel == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, session.currentPageLabel)
        }
        (dao as BookDaoImpl).converters
        // readingPosition is stored as text; a session without a position stores NULL.
        val _tmp: String? = Converters.locatorToString(session.readingPosition)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp)
        }
        if (session.chapter == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, session.chapter)
        }
        return
      }
      else -> {
        // Every id other than 0 lands here, matching the settings query.
        val settings = entity as DisplaySettingsEntity
        if (settings.defaultLocator == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, settings.defaultLocator)
        }
        (dao as SettingsDaoImpl).converters.javaClass
        // publicationSettings is written as Gson JSON, the form DisplaySettingsQuery and
        // DatabaseTask parse back with Gson.fromJson.
        val _tmp_1: String = Gson().toJson(settings.publicationSettings)
        statement.bindString(2, _tmp_1)
        return
      }
    }
  }
}
