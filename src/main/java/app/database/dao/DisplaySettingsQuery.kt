/*
 * Reads display settings rows for a SettingsDaoImpl. call runs the held RoomSQLiteQuery on the
 * dao's database, maps each row to a DisplaySettingsEntity and closes the cursor. finalize
 * releases the statement once this object is collected. call never releases the statement, so it
 * can run more than once before then.
 */
package app.database.dao

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.google.gson.Gson
import java.util.concurrent.Callable

class DisplaySettingsQuery(val `dao`: SettingsDaoImpl, val _statement: RoomSQLiteQuery) : Callable<List<DisplaySettingsEntity>> {
  public override fun call(): List<DisplaySettingsEntity> {
    val _cursor: Cursor = query(`dao`.database, _statement, false, null)
    try {
      // Missing columns make getColumnIndexOrThrow throw before any row is read.
      val _cursorIndexOfDefaultLocator: Int = getColumnIndexOrThrow(_cursor, "defaultLocator")
      val _cursorIndexOfPublicationSettings: Int = getColumnIndexOrThrow(_cursor, "publicationSettings")
      val _result: MutableList<DisplaySettingsEntity> = ArrayList<DisplaySettingsEntity>(_cursor.getCount())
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
        // publicationSettings is stored as JSON text that Gson parses back.
        _tmpPublicationSettings = Gson().fromJson(_tmp, PublicationSettings::class.java)
        // A NULL defaultLocator in any row throws NullPointerException here and aborts the whole
        // read.
        _item = DisplaySettingsEntity(_tmpDefaultLocator!!, _tmpPublicationSettings)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing in finally frees the cursor on both return and exception.
      _cursor.close()
    }
  }

  protected fun finalize() {
    // Releasing hands the query back to Room only after garbage collection.
    _statement.release()
  }
}
