/*
 * Every read of a property builds a new formatter, so callers never share one DateFormat. day and
 * time use the default locale's long and short styles, while dateFormat uses a fixed
 * year-month-day hour:minute pattern.
 */
package app.reader.support

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats of the reading history: the day a group of entries was made, the time of one
 * entry, and both together.
 */
object DateFormats {
    val day: DateFormat
        get() = DateFormat.getDateInstance(DateFormat.LONG)

    val time: DateFormat
        get() = DateFormat.getTimeInstance(DateFormat.SHORT)

    val dateFormat: DateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
}
