/*
 * Runs a single scroll when its dialog first appears, placing the row at index selection partway
 * down the list.
 */
package app.accessibility

import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the selected row into view once the dialog is shown. The height is only known after
 * layout, so the selected row's top lands at half the list height.
 */
class DialogShowListener(
    private val recyclerView: RecyclerView,
    private val selection: Int,
    private val manager: LinearLayoutManager,
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // The offset is measured from the list's top edge. For example, a list 800 px tall puts
        // the selected row's top at 400 px.
        manager.scrollToPositionWithOffset(selection, recyclerView.height / 2)
    }
}
