/*
 * No-argument action whose target type depends on kind. Kind 0 reloads the activity's annotations,
 * kind 1 posts an ActionRunnable with code 8 to the fragment container's root view, and other
 * kinds refresh the catalogue fragment's view model. It always returns Unit.
 */
package app.reader.ui2

import app.ui.actions.ActionRunnable
import app.reader.ui.CatalogueFragment
import app.reader.ui.ReaderViewModel
import com.telnetro.reader.main.ReaderActivity

class ReaderActionRunner(
    val kind: Int,
    val target: Any
) : () -> Any {

    override fun invoke(): Any {
        // Each branch casts target, which throws ClassCastException if target is not the type that
        // kind expects.
        val receiver = target
        when (kind) {
            0 -> {
                (receiver as ReaderActivity).annotationViewModel.reload()
            }
            1 -> {
                val activity = receiver as ReaderActivity
                activity.binding.run {
                    // Posting defers the runnable to the view's message queue instead of running
                    // it immediately.
                    fragmentContainer.root.post(ActionRunnable(activity, 8))
                }
            }
            else -> {
                val widget = (receiver as CatalogueFragment).viewModel.value as ReaderViewModel
                widget.onRefresh()
            }
        }
        return Unit
    }
}
