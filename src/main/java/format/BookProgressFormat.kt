package format

import android.content.Context
import app.list.BookItem
import com.telnetro.reader.R
import java.text.NumberFormat

/**
 * The reading progress of a book as shown on the shelf: the page label when the book has one,
 * then the percentage read, e.g. "Page 12, 42%".
 */
fun BookItem.progressText(context: Context): String {
    val percent = NumberFormat.getPercentInstance().format(progress)
    return currentPageLabel?.let { context.getString(R.string.bookshelf_progress_with_page, it, percent) }
        ?: percent
}

/** [progressText] under the name the bookshelf screen calls. */
fun BookItem.describe(context: Context): String = progressText(context)
