/*
 * Builds a new popup menu on each click, anchored to the clicked view, and sends the chosen item
 * to BookshelfMenuListener with the same context and header.
 */
package app.bookshelf2

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.telnetro.reader.R
import com.telnetro.reader.bookshelf.widget.BookshelfHeader

/**
 * Opens the header's "More options" menu: About, Help and the third-party licences.
 */
class MoreOptionsClickListener(private val context: Context, private val header: BookshelfHeader) : View.OnClickListener {
    override fun onClick(view: View) {
        PopupMenu(context, view).apply {
            inflate(R.menu.bookshelf_more_options)
            setOnMenuItemClickListener(BookshelfMenuListener(context, header))
            show()
        }
    }
}
