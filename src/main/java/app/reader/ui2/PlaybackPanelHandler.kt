/*
 * Acts as a three-way callback keyed by mode. Mode 0 selects an annotation directly when
 * isNightMode is true, and otherwise only after the user confirms through a Snackbar action. Mode
 * 1 acts on the activity's bottom sheet state: two states hide the controls, and a third shows the
 * navigation bars, toggles media synchronization and posts a ReaderActivityAction. Other modes
 * request navigation to a NavigationItem and then move focus to the reading position.
 */
package app.reader.ui2

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.snackbar.Snackbar
import app.annotations.model.AnnotationModel
import app.navigation.model.NavigationItem
import app.reader.support.isNightMode

class PlaybackPanelHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val annotation = value as AnnotationModel?
                if (activity.isNightMode) {
                    activity.annotationViewModel.onAnnotationSelected(annotation!!)
                } else {
                    // The annotation is captured as non-null before the Snackbar is built, so the
                    // action uses this value; a null value throws here.
                    val selected = annotation!!
                    Snackbar.make(activity.binding.coordinatorSecond, R.string.category_not_found, 0).apply {
                        setAction(R.string.okay) { activity.annotationViewModel.onAnnotationSelected(selected) }
                        show()
                    }
                }
            }
            1 -> {
                val act = activity
                val behavior = activity.bottomSheetBehavior
                when(behavior.state) {
                    // Two states lead to the same call.
                    4, 3 -> act.hideControlsAndSettle()
                    5 -> {
                        // The navigation bars are shown through the insets controller of the
                        // activity's window.
                        WindowInsetsControllerCompat(act.window, act.window.decorView).show(WindowInsetsCompat.Type.navigationBars())
                        // The playback controls show, or hide when they already show.
                        act.readerViewModel.toggleMediaSynchronization()
                        // Posting defers ReaderActivityAction in mode 1 to a later main-thread
                        // message, so it runs after the toggle call has returned.
                        act.binding.fragmentContainer.root.post { ReaderActivityAction(1, act)() }
                    }
                    else -> {
                        // Do nothing on other states.
                    }
                }
            }
            else -> {
                val item = value as NavigationItem
                activity.readerViewModel.onNavigationRequested(item, true)
                activity.launchFocusOnReadingPosition()
            }
        }
    }
}
