/*
 * Builds the app's standard dialogs on one themed Material builder: a remove-book confirmation, a
 * general confirmation and a single-choice list. The list is a RecyclerView of strings whose rows
 * call a mode-0 DialogCallback, so a tap dismisses the dialog before passing the index to the
 * caller. The list dialog is already shown when it is returned.
 */
package app.accessibility

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecyclerFrameBinding
import app.list.BookItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object Dialogs {

    /**
     * Creates a [MaterialAlertDialogBuilder] with the app's dialog theme and background.
     */
    fun createDialogBuilder(context: Context): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(context, 2132082692)
            .setBackground(ContextCompat.getDrawable(context, 2131230843))

    /**
     * The message takes the book title as its format argument. Only the positive button runs
     * removeCallback.
     */
    fun showRemoveBookDialog(context: Context, book: BookItem, removeCallback: () -> Unit) {
        Dialogs.createDialogBuilder(context)
            .setTitle(2132017539)
            .setMessage(context.getString(2132017207, book.title))
            .setNegativeButton(2132017241) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setPositiveButton(2132017257) { _, _ -> removeCallback() }
            .show()
    }

    fun showConfirmDialog(context: Context, callback: () -> Unit) {
        Dialogs.createDialogBuilder(context)
            .setTitle(2132017297)
            .setMessage(2132017209)
            .setPositiveButton(2132017622) { _, _ -> callback() }
            .setNegativeButton(2132017483) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    fun showSingleChoiceDialog(
        context: Context,
        @StringRes titleResId: Int,
        items: Array<String>,
        selection: Int,
        callback: (Int) -> Unit
    ): AlertDialog {
        val dialog = Dialogs.createDialogBuilder(context).setTitle(titleResId)
            .setPositiveButton(2132017241) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create().also { dialog ->
                val binding = RecyclerFrameBinding.inflate(LayoutInflater.from(context))
                val manager = LinearLayoutManager(context)
                // The row callback needs the dialog itself, so the adapter is built inside also,
                // after create() and before show().
                val adapter = StringListAdapter(items, selection, DialogCallback(0, dialog, callback))
                binding.recyclerView.also {
                    it.adapter = adapter
                    it.layoutManager = manager
                }
                dialog.setView(binding.root)
                // Scrolls the selected item into view once the dialog is shown.
                dialog.setOnShowListener {
                    // Deferred until the dialog is shown. The offset puts the selected row half
                    // the list's height below its top, e.g. 300 px down in a 600 px list.
                    manager.scrollToPositionWithOffset(selection, binding.recyclerView.height / 2)
                }
                dialog.show()
            }
        return dialog
    }
}
