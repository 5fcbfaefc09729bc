/*
 * Builds reader dialogs by kind. Kind 0 shows the current annotations in a full-width alert
 * dialog, with a "view all" button wired to ReaderActivityAction kind 0. The list adapter gets two
 * handlers: locator clicks go through BookmarkActionHandler, and annotation clicks dismiss the
 * dialog and pass the annotation to ReaderNavigationHandler. Any other kind hides the bottom sheet
 * and finishes the activity.
 */
package app.reader.ui2

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.annotations.list.AnnotationListAdapter
import app.annotations.model.AnnotationModel
import app.bookmarks.BookmarkActionHandler
import com.telnetro.readingsystem.base.Locator
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.ButtonListBinding
import app.reader.support.isAccessibilityEnabled
import java.util.Locale

class ReaderSheetAction(
    val kind: Int,
    val activity: ReaderActivity
) : () -> Any {

    override fun invoke(): Any {
        val readerActivity = activity
        when (kind) {
            0 -> {
                val allActive = readerActivity.annotationViewModel.annotations().value
                // With accessibility on, a null or empty list shows a toast and returns without a
                // dialog. Otherwise a null list becomes empty, and the dialog shows its empty
                // state.
                val annotations = when {
                    readerActivity.isAccessibilityEnabled() -> {
                        if (allActive.isNullOrEmpty()) {
                            readerActivity.showToast(readerActivity.getString(R.string.bookmark_list_empty_alert_title))
                            return Unit
                        } else {
                            allActive
                        }
                    }
                    else -> allActive
                } ?: emptyList()

                //  Item handlers
                val buttonClicked = ReaderUiEventHandler(readerActivity, 2)

                val contentSelected = ReaderNavigationHandler(readerActivity, 2)

                //  Create alert dialog
                val dialog = MaterialAlertDialogBuilder(readerActivity, R.style.AlertDialog_FullWidthButtons)
                    .setBackground(ContextCompat.getDrawable(readerActivity, R.drawable.dialog_background))
                    .create()

                //  Set empty list icon
                val listBinding = ButtonListBinding.inflate(LayoutInflater.from(readerActivity)).apply {
                    emptyText.setText(R.string.bookmark_list_empty_title)
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_yellow, 0, 0, 0)
                    // Only the first button is used.
                    secondButton.visibility = View.GONE
                    firstButton.run {
                        // The label is upper-cased with the device's default locale.
                        text = readerActivity.getString(R.string.bookmark_list_action_button_view_all).uppercase(Locale.getDefault())
                        setOnClickListener {
                            // The dialog is dismissed before the annotation list sheet opens.
                            dialog.dismiss()
                            ReaderActivityAction(0, readerActivity)()
                        }
                    }
                }

                //  Create the adapter and pass the handlers to the adapter and submit the list
                val annotationAdapter = AnnotationListAdapter(
                    { locator: Locator -> BookmarkActionHandler(1, dialog, buttonClicked)(locator) },
                    { annotation: AnnotationModel ->
                        dialog.dismiss()
                        contentSelected(annotation)
                    },
                )

                // The list is submitted before the adapter is attached to the recycler view.
                annotationAdapter.submitList(annotations)

                //  Configure recycler view with the adapter
                listBinding.recyclerView.run {
                    adapter = annotationAdapter
                    layoutManager = LinearLayoutManager(readerActivity)
                }

                dialog.setView(listBinding.root)
                dialog.show()
            }
            else -> {
                val sheetBehavior = readerActivity.bottomSheetBehavior
                // The sheet is set to hidden before the activity finishes.
                sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                readerActivity.finish()
            }
        }
        return Unit
    }
}
