/*
 * Logs one reading session per row for a book, with its start and end times; Room assigns the id
 * when an entity is inserted with id 0.
 */
package com.telnetro.reader.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.telnetro.readingsystem.base.Locator

@Entity(tableName = "reading_sessions")
data class ReadingSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val bookId: String,
    val startTime: Long,
    val endTime: Long,
    val progress: Double,
    val currentPageLabel: String?,
    val readingPosition: Locator?,
    val chapter: String?,
)
