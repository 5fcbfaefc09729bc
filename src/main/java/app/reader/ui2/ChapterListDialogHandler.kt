/*
 * Opens one of two reader dialogs, chosen by the mode given at construction. Mode 0 opens a
 * LabelPickerDialog for the passed AnnotationModel, with a FocusReadingPositionReference as its
 * callback. Any other mode ignores the value and shows a full-screen alert dialog that lists the
 * labels of the activity's currently available accessibility actions. Picking a row runs that
 * action's command through a DialogCallback, and closing the dialog runs a ReaderRefreshReference.
 */
package app.reader.ui2

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import app.accessibility.DialogCallback
import app.accessibility.StringListAdapter
import app.annotations.list.LabelPickerDialog
import app.annotations.model.AnnotationModel
import app.audio.playback.FocusReadingPositionReference
import app.reader.support.CollectionAccessibilityDelegate

class ChapterListDialogHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val annotationSelect =
                    LabelPickerDialog(value as AnnotationModel, FocusReadingPositionReference(activity, 2))
                annotationSelect.show(activity.supportFragmentManager, null)
            }
            else -> {
                // The filtered list is built once, so row positions, labels and the size given to
                // the accessibility delegate all index the same list, even if availability changes
                // while the dialog is open.
                val contentWithActions = activity.accessibilityActions.actions.filter { it.available }
                // Maps a row position back to its action: if only actions B and D are available,
                // position 1 runs D's command.
                val chapterSelected = { position: Int -> contentWithActions[position].command() }
                val dismissHandler = ReaderRefreshReference(activity)
                // Show dialog and set the fixed size to the correct view height
                MaterialAlertDialogBuilder(activity, R.style.CustomAlertDialog)
                    .setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_background))
                    .create().apply {
                        val listContent = LayoutInflater.from(activity).inflate(2131558462, null, false)
                        // Look up the required child views; the first missing one is reported below
                        var missingId = 2131362043
                        val firstButton = ViewBindings.findChildViewById<MaterialButton>(listContent, 2131362043)
                        if (firstButton != null) {
                            // missingId is moved forward before each lookup, so on failure it
                            // names exactly the view that was not found.
                            missingId = 2131362046
                            val rvChapter = ViewBindings.findChildViewById<RecyclerView>(listContent, 2131362046)
                            if (rvChapter != null) {
                                missingId = 2131362047
                                if (ViewBindings.findChildViewById<MaterialTextView>(listContent, 2131362047) != null) {
                                    val root = listContent as LinearLayout
                                    firstButton.setOnClickListener {
                                        dismiss()
                                    }
                                    val contentSelect =
                                        StringListAdapter(contentWithActions.map { it.label }.toTypedArray(), -1, DialogCallback(0, this, chapterSelected))
                                    rvChapter.apply {
                                        adapter = contentSelect
                                        layoutManager = LinearLayoutManager(activity)
                                        // The size is passed as a function reference, so the
                                        // delegate reads the count of the filtered list each time
                                        // it asks.
                                        ViewCompat.setAccessibilityDelegate(
                                            this,
                                            CollectionAccessibilityDelegate(
                                                this,
                                                contentWithActions::size
                                            )
                                        )
                                    }
                                    setView(root)
                                    // Every way the dialog closes, including the first button's
                                    // dismiss, ends in the ReaderRefreshReference.
                                    setOnDismissListener { dismissHandler() }
                                    show()
                                    val displayRectangle = Rect()
                                    window!!.decorView.getWindowVisibleDisplayFrame(displayRectangle)
                                    // The window is resized only after show(), and it fills the
                                    // screen in both directions.
                                    window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
                                    // The return skips the exception below, which runs only when
                                    // one of the three lookups returned null.
                                    return
                                }
                            }
                        }
                        // The ID is resolved to its resource name so that the exception message
                        // names the missing view.
                        val resourceName = listContent.resources.getResourceName(missingId)
                        throw NullPointerException("Missing required view with ID: $resourceName")
                    }
            }
        }
    }
}
