/*
 * Runs a deferred UI step chosen by kind. Kind 0 calls target as a lambda, kind 1 collapses a
 * Toolbar action view and kind 5 focuses a playback button. Every other kind refreshes the
 * bookmark list decorations.
 */
package app.ui.actions

import androidx.appcompat.widget.Toolbar
import app.bookmarks.BookmarksFragment
import app.search.ReleaseTask
import com.telnetro.reader.main.ReaderActivity

class ViewActionRunnable(
    val target: Any,
    val kind: Int,
    ): Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> (target as () -> Unit)()
            1 -> (target as Toolbar).collapseActionView()
            5 -> {
                target as ReaderActivity
                val target = target.binding.playbackControls
                // Posting delays the focus request until the root layout's queued message runs.
                target.binding.rootLayout.post { target.binding.buttonFifth.requestFocus() }
            }
            else -> {
                target as BookmarksFragment

                target.binding.recyclerView.invalidateItemDecorations()
            }
        }
    }
}
