/*
 * Handles clicks on the bookshelf header's popup menu. The about and help items each pass a fixed
 * web address to whatever app handles ACTION_VIEW, started through the header view's context. The
 * licenses item opens the third-party license screen through the listener's own context,
 * configured by a LibsBuilder passed as an extra. Known items report the click as handled, and any
 * other id is left to other handlers.
 */
package app.bookshelf2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.telnetro.reader.R
import com.telnetro.reader.bookshelf.widget.BookshelfHeader
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.ui.LibsActivity

class BookshelfMenuListener(private val context: Context, private val header: BookshelfHeader) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.about_menu_item -> {
                ContextCompat.startActivity(
                    header.context,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.ebook-reader.example/reader-android/about/"),
                    ),
                    null
                )
            }

            R.id.help_menu_item -> {
                ContextCompat.startActivity(
                    header.context,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.ebook-reader.example/reader-android/help/"),
                    ),
                    null
                )
            }

            R.id.licenses_menu_item -> {
                val builder = LibsBuilder().apply {
                    activityTitle = "Third Party Licenses"
                }
                // Launch the licenses screen with the builder as its configuration
                val intent = Intent(context, LibsActivity::class.java)
                // The builder travels under the "data" key, while the separate title, edge-to-edge
                // and search extras set how the license screen shows itself.
                intent.putExtra("data", builder)
                val title = builder.activityTitle
                // The title extra is added only when the builder holds a non-null title.
                if (title != null) {
                    intent.putExtra("ABOUT_LIBRARIES_TITLE", title)
                }
                intent.putExtra("ABOUT_LIBRARIES_EDGE_TO_EDGE", false)
                intent.putExtra("ABOUT_LIBRARIES_SEARCH_ENABLED", false)
                // This flag is needed because the listener's context may not be an Activity, and
                // starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            else -> return false
        }
        return true
    }
}
