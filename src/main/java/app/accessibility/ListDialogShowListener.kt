/*
 * Builds a show listener that switches a list dialog between its RecyclerView and its empty text,
 * based on the adapter's item count.
 */
package app.accessibility

import android.content.DialogInterface
import android.view.View
import androidx.core.view.isVisible
import app.binding.ButtonListBinding

/**
 * The show listener of a list dialog whose content [root] is inflated by [binding]: once shown, the
 * dialog shows its empty text in place of a list without items.
 */
@Suppress("FunctionName")
fun DialogShowListener(@Suppress("UNUSED_PARAMETER") root: View, binding: ButtonListBinding) = DialogInterface.OnShowListener {
    // A missing adapter counts as zero items, so the empty text shows. The check runs once, when
    // the dialog is shown.
    val empty = (binding.recyclerView.adapter?.itemCount ?: 0) == 0
    binding.emptyText.isVisible = empty
    binding.recyclerView.isVisible = !empty
}
