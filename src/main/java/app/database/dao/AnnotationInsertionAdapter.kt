/*
 * Fills Room's insert statement for annotations from one ViewAnnotationEntity: createQuery
 * supplies the SQL and bind fills its nine placeholders in the same column order.
 */
package app.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.telnetro.reader.database.ReaderAppDatabase_Impl
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.google.gson.Gson
import app.database.converter.Converters

class AnnotationInsertionAdapter(val `dao`: AnnotationDaoImpl, database: ReaderAppDatabase_Impl) : EntityInsertionAdapter<ViewAnnotationEntity>(database) {
  /**
   * nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new id; any other id, such as 7,
   * replaces row 7 because of INSERT OR REPLACE.
   */
  public override fun createQuery(): String = "INSERT OR REPLACE INTO `annotations` (`id`,`locator`,`default_locator_url`,`options`,`notes`,`chapter`,`progress`,`page_label`,`selected_text`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

  public override fun bind(statement: SupportSQLiteStatement, entity: ViewAnnotationEntity) {
    statement.bindLong(1, entity.annotationId)
    dao.locatorConverter
    // The locator is stored as text produced by Converters.locatorToString.
    val _tmp: String = Converters.locatorToString(entity.locator)
    statement.bindString(2, _tmp)
    // Nullable text fields bind SQL NULL when absent rather than a string.
    if (entity.defaultLocatorUrl == null) {
      statement.bindNull(3)
    } else {
      statement.bindString(3, entity.defaultLocatorUrl)
    }
    // options is stored as Gson JSON text; a null options value becomes the text "null", not SQL
    // NULL.
    val _tmp_1: String = Gson().toJson(entity.options)
    statement.bindString(4, _tmp_1)
    if (entity.notes == null) {
      statement.bindNull(5)
    } else {
      statement.bindString(5, entity.notes)
    }
    if (entity.chapter == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, entity.chapter)
    }
    // progress is bound as a double and has no NULL branch.
    statement.bindDouble(7, entity.progress)
    if (entity.pageLabel == null) {
      statement.bindNull(8)
    } else {
      statement.bindString(8, entity.pageLabel)
    }
    if (entity.selectedText == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, entity.selectedText)
    }
  }
}
