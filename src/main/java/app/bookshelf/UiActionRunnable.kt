/*
 * Runs one of three UI actions on an untyped target: a long toast on the options sheet or through
 * a ConstraintHolder's context, or a layout refresh of the book list's recycler view.
 */
package app.bookshelf

import android.widget.Toast
import app.reader.support.holderContext
import com.telnetro.reader.R

/**
 * Kind picks the branch and target must match its cast; other kinds do nothing.
 */
class UiActionRunnable(
    private val target: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0

-> {
                val fragment = target as OptionsBottomSheetFragment
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.failed_to_reset_file_state),
                    Toast.LENGTH_LONG
                ).show()
            }
            

1

-> {
                val fragment = target as BookListFragment
                // Invalidating decorations makes the next layout recompute item decoration
                // offsets, and requesting insets dispatches window insets again so listeners can
                // reapply padding.
                fragment.binding.recyclerView.invalidateItemDecorations()
                fragment.binding.recyclerView.requestApplyInsets()
            }
            

2

-> {
                val holder = target as ConstraintHolder
                Toast.makeText(
                    holder.holderContext,
                    holder.holderContext.getString(R.string.audio_book_playback_failed),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
