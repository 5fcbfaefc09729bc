/*
 * Room relation result: one embedded book row with every reading session whose bookId column
 * equals the book's id column.
 */
package db.book

import androidx.room.Embedded
import androidx.room.Relation
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.reader.database.model.ReadingSessionEntity

data class BookWithReadingSessionsEntity(
  @Embedded
  val bookEntity: BookEntity,
  @Relation(parentColumn = "id", entityColumn = "bookId")
  val readingSessions: ArrayList<ReadingSessionEntity>,
)
