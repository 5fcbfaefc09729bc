/*
 * Mode 0 turns a BookmarkState into a warning dialog. The dialog lists the bookmarks already
 * present at the reading position, has cancel and replace-all buttons, and has the accessibility
 * reading order message, then list, then second button. A row tap goes through
 * BookmarkActionHandler, and the row's other action calls onBookmarkSelected. Closing the dialog
 * runs a ReaderRefreshReference. Any other mode hides the activity's controls and dismisses every
 * BottomSheetDialogFragment the support fragment manager holds.
 */
package app.reader.ui2

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.telnetro.reader.R
import app.binding.ButtonListBinding
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.bookmarks.BookmarkActionHandler
import app.bookmarks.BookmarkAdapter
import app.reader.state.BookmarkState
import com.telnetro.readingsystem.base.Locator

class ContentListDialogHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val state = value as BookmarkState
                // Passed to the BookmarkActionHandler that is built for each row tap.
                val navigateHandler = ReaderUiEventHandler(activity, 2)
                val bookmarkActionHandler = activity.bookmarkViewModel::onBookmarkSelected
                val dismissHandler = ReaderRefreshReference(activity)
                // The same list feeds both the adapter and the replace-all button, so the button
                // acts on exactly the rows shown.
                val redundantBookmarksDialog = state.bookmarksInViewList
                MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialog)
                    .setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_background))
                    .create().apply {
                            // Inside listContentBinding.apply, this refers to the binding, so the
                            // dialog is captured here for the listeners and the row handler.
                            val dialog = this
                            val listContentBinding = ButtonListBinding.inflate(LayoutInflater.from(activity))
                            listContentBinding.apply {
                                fun initReplaceAllButton() {
                                    secondButton.apply {
                                        // The bookmarks listed are removed and one is set at the
                                        // reading position in their place.
                                        setOnClickListener {
                                            dialog.dismiss()
                                            redundantBookmarksDialog.forEach(activity.bookmarkViewModel::onBookmarkSelected)
                                            // Bookmarks are reloaded once after the loop, not once
                                            // for each item.
                                            activity.bookmarkViewModel.loadBookmarks()
                                        }
                                        text = activity.getString(R.string.replace_all)
                                    }
                                }

                                fun initCancelButton() {
                                    firstButton.apply {
                                        visibility = View.VISIBLE
                                        // The icon and its padding are cleared, so the button
                                        // shows text only.
                                        icon = null
                                        iconPadding = 0
                                        setText(R.string.cancel)
                                        setOnClickListener { dialog.dismiss() }
                                    }
                                }
                                emptyText.apply {
                                    // The message stands above the list.
                                    visibility = View.VISIBLE
                                    setText(R.string.bookmarks_already_present_at_this_position)
                                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dialog_warning, 0, 0, 0)
                                }
                                initCancelButton()
                                initReplaceAllButton()
                                recyclerView.apply {
                                    adapter = BookmarkAdapter(
                                        { locator: Locator -> BookmarkActionHandler(1, dialog, navigateHandler)(locator) },
                                        bookmarkActionHandler,
                                        true
                                    ).apply {
                                        submitList(
                                            redundantBookmarksDialog
                                        )
                                    }
                                    layoutManager = LinearLayoutManager(activity)

                                    // The message is read before the list.
                                    emptyText.accessibilityTraversalBefore = id

                                    // The list is read before the second button.
                                    accessibilityTraversalBefore = secondButton.id
                                }
                            }
                            // Cancel, replace all and any other dismissal all lead to the
                            // ReaderRefreshReference.
                            setOnDismissListener { dismissHandler() }
                            setView(listContentBinding.root)
                            show()
                    }
            }
            else -> {
                val changed = value as Boolean?
                activity.hideControlsAndSettle()
                val fragments = activity.supportFragmentManager.fragments
                // Only bottom sheet dialogs are dismissed; other fragments stay.
                for (obj in fragments) {
                    if (obj is BottomSheetDialogFragment) {
                        obj.dismiss()
                    }
                }
            }
        }
    }
}
