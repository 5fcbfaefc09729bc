/*
 * Activity action dispatched by kind. Kind 0 pauses playback and shows the annotation list inside
 * a DialogHostFragment, and any other kind posts a ViewActionRunnable with code 5 to the playback
 * controls. ReaderSheetAction calls kind 0 from its "view all" button.
 */
package app.reader.ui2

import app.ui.actions.ViewActionRunnable
import app.annotations.list.AnnotationListFragment
import app.playback.DialogHostFragment
import com.telnetro.reader.main.ReaderActivity
import app.audio.playback.FocusReadingPositionReference

class ReaderActivityAction(
    val kind: Int,
    val activity: ReaderActivity
) : () -> Any? {

    override fun invoke(): Any? {
        val readerActivity = activity
        when (kind) {
            0 -> {
                // Playback is paused before the annotation list opens.
                readerActivity.mediaPlaybackViewModel.pause()
                val sheet = DialogHostFragment(
                    AnnotationListFragment::class.java,
                    FocusReadingPositionReference(readerActivity, 1)
                )
                // The tag identifies this sheet in the activity's fragment manager.
                sheet.show(
                    readerActivity.supportFragmentManager,
                    "BottomSheetFragmentHost"
                )
            }
            else -> {
                readerActivity.binding.playbackControls.post(ViewActionRunnable(readerActivity, 5))
            }
        }
        return Unit
    }
}
