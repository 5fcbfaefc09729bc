/*
 * Applies reader state to the activity's views, chosen by the variant given at construction.
 * Variant 0 shows or hides the overlay and sets the title, variant 1 writes the page-progress text
 * onto the page button, and any other variant navigates to a bookmark's locator.
 */
package app.reader.ui2

import android.view.View
import app.bookmark.model.Bookmark
import app.reader.state.PageProgressionState
import app.reader.state.ReaderState
import app.reader.support.setVisible
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReaderStateHandler(private val activity: ReaderActivity, private val variant: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (variant) {
            0 -> {
                val state = value as ReaderState
                val overlayVisible = state.overlayVisible
                activity.binding.overlayLayout.visibility = if (overlayVisible) View.VISIBLE else View.GONE
                // Focus moves to the reading position only when the overlay becomes visible, not
                // when it is hidden.
                if (overlayVisible) {
                    activity.launchFocusOnReadingPosition()
                }
                // The reader screen has no zoom button: fabThird is the settings button, shown always.
                activity.binding.titleText.text = state.title
            }
            1 -> {
                val progressionState = value as PageProgressionState
                val pageLabel = progressionState.currentVisiblePagesString
                // With no visible-pages string the button text is empty, and its content
                // description is still built from that empty text.
                val text = if (pageLabel != null) {
                    activity.getString(2132017506, pageLabel, progressionState.pageCount.toString())
                } else {
                    ""
                }
                activity.binding.button.text = text
                val pageButton: MaterialButton = activity.binding.button
                pageButton.contentDescription = activity.getString(2132017523, pageButton.text)
            }
            else -> {
                val bookmark = value as Bookmark
                activity.readerViewModel.goToLocator(bookmark.locator, true)
            }
        }
        return Unit
    }
}
