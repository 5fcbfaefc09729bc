/*
 * One reading session for a book: start and end times, progress, and a nullable page label,
 * position and chapter.
 */
package app.reader.state

import com.telnetro.readingsystem.base.Locator

data class ReadingSessionInfo(
    val bookId: String,
    val startTime: Long,
    val endTime: Long,
    val progress: Double,
    val currentPageLabel: String?,
    val readingPosition: Locator?,
    val chapter: String?
)
