/*
 * Runs one of several database operations as a Callable. Ids 0 and 1 insert reading sessions
 * through a BookDaoImpl's insertion adapter inside a transaction and return null. Other ids read
 * display settings rows through a SettingsDaoImpl. The caller must pair id, dao and argument
 * consistently. finalize releases the query only for id 2, when the task is garbage collected.
 */
package app.database.dao

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.google.gson.Gson
import java.util.concurrent.Callable

/**
 * Runs one of several database tasks selected by [id]: 0 inserts a list of reading sessions,
 * 1 inserts a single reading session, anything else queries the display settings.
 */
class DatabaseTask(public val id: Int, public val dao: Any, public val argument: Any) : Callable<Any?> {
  /**
   * argument must match the branch: List<ReadingSessionEntity> for 0, ReadingSessionEntity
   * for 1, a RoomSQLiteQuery otherwise. A mismatch throws ClassCastException.
   */
  public override fun call(): Any? {
    when (id) {
      0 -> {
        val readerDao = dao as BookDaoImpl
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls back, so a failing list insert leaves none of its sessions written.
        readerDao.database.beginTransaction()
        try {
          readerDao.readingSessionInsertionAdapter.insert(argument as List<ReadingSessionEntity>)
          readerDao.database.setTransactionSuccessful()
        } finally {
          readerDao.database.endTransaction()
        }
        // Inserts report no result to the caller, so the Callable yields null.
        return null
      }
      1 -> {
        val readerDao = dao as BookDaoImpl
        readerDao.database.beginTransaction()
        try {
          readerDao.readingSessionInsertionAdapter.insert(argument as ReadingSessionEntity)
          readerDao.database.setTransactionSuccessful()
        } finally {
          readerDao.database.endTransaction()
        }
        return null
      }
      else -> {
        // Every id other than 0 and 1 lands here, so dao must be a SettingsDaoImpl.
        val _cursor: Cursor = query((dao as SettingsDaoImpl).database, argument as RoomSQLiteQuery, false, null)
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks the
          // column.
          val _cursorIndexOfDefaultLocator: Int = getColumnIndexOrThrow(_cursor, "defaultLocator")
          val _cursorIndexOfPublicationSettings: Int = getColumnIndexOrThrow(_cursor, "publicationSettings")
          // Capacity is sized to the cursor's row count, so the list does not grow while rows are
          // read.
          val _result: MutableList<DisplaySettingsEntity> = ArrayList<DisplaySettingsEntity>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: DisplaySettingsEntity
            val _tmpDefaultLocator: String?
            if (_cursor.isNull(_cursorIndexOfDefaultLocator)) {
              _tmpDefaultLocator = null
            } else {
              _tmpDefaultLocator = _cursor.getString(_cursorIndexOfDefaultLocator)
            }
            val _tmpPublicationSettings: PublicationSettings
            val _tmp: String?
            if (_cursor.isNull(_cursorIndexOfPublicationSettings)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPublicationSettings)
            }
            // Gson parses the stored JSON text back into PublicationSettings, creating a new Gson
            // for each row.
            _tmpPublicationSettings = Gson().fromJson(_tmp, PublicationSettings::class.java)
            // The !! throws NullPointerException for any row whose defaultLocator is NULL.
            _item = DisplaySettingsEntity(_tmpDefaultLocator!!, _tmpPublicationSettings)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed even when a row fails to parse.
          _cursor.close()
        }
      }
    }
  }

  protected fun finalize(): Unit {
    when (id) {
      // When the task is garbage collected, the query is returned to Room only for id 2.
      2 -> (argument as RoomSQLiteQuery).release()
    }
  }
}
