package app.bookshelf

import androidx.core.graphics.Insets
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import app.concurrent.CompletableTask

class TaskRunnable(
    private val kind: Int,
    private val target: Any,
    private val argument: Any,
) : Runnable {
    override fun run() {
        // The kind decides which types target and argument must have. A mismatched pair fails with
        // a ClassCastException inside run().
        when (kind) {
            0 -> {
                // Moves the bookshelf header content below the top inset
                val holder = (target as BookListFragment).binding.recyclerView
                    .findViewHolderForAdapterPosition(0) as? BookshelfHeaderViewHolder
                if (holder != null) {
                    val top = (argument as Insets).top
                    holder.binding.headerSecond.binding.headerContent.setPadding(0, top, 0, 0)
                }
            }
            1 -> AudioRendererEventListener.EventDispatcher.l(
                target as AudioRendererEventListener.EventDispatcher,
                argument as String,
            )
            else -> {
                val runnable = target as Runnable
                // The failure is recorded on the submission's task and then rethrown, so the
                // thread running this still sees the exception.
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (argument as CompletableTask.Submission).task.setException(e)
                    throw e
                }
            }
        }
    }
}
