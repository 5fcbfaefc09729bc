/*
 * Applies playback state to the reader and slider UI. The kind fixed at construction decides which
 * receiver and argument types are expected, and a mismatch fails with a ClassCastException at the
 * cast. For the activity, menuOpen drives the accessibility of the reading view, the playback
 * controls, the second fab and the bookmark action label. Playing, highlight, bookmark, loading
 * and the sync format then narrow when the overlay and the second fab appear.
 */
package app.audiobook.publication

import android.view.View
import app.playback.SliderFragment
import org.jsoup.nodes.Node
import app.reader.callbacks.ViewCallback
import app.reader.support.ViewUtils
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.model.MediaPlaybackState
import com.telnetro.readingsystem.base.SyncMediaFormat
import app.reader.ui2.SyncControlsPostRunnable
import app.reader.ui2.FabLayoutListener
import app.reader.ui2.ReaderActionRunner
import app.reader.ui2.ReaderActivityAction
import app.reader.ui2.ReaderActivityEndAction

class SyncMediaUiFunction(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    /**
     * kind 0 matches nodes, kind 1 updates the reader activity from MediaPlaybackState, and any other
     * kind updates the slider reset button.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> NavigationParser.matches(receiver as NavigationParser, p1 as Node)
            1 -> {
                val state = p1 as MediaPlaybackState
                (receiver as ReaderActivity).apply {
                    // menuOpen is read once and used for every decision below, so all views follow
                    // the same open or closed state.
                    val popupOpen = state.menuOpen
                    // While the popup is open, the reading view and all its descendants are hidden
                    // from accessibility services; otherwise the view is marked important again.
                    if (popupOpen) {
                        binding.readingSystemView.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    } else {
                        binding.readingSystemView.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    }
                    if (popupOpen) {
                        // The delayed runnable is posted 500 ms later only when the controls are
                        // not yet visible, while showAnimated is called either way.
                        if (binding.playbackControls.visibility != View.VISIBLE) {
                            binding.playbackControls.postDelayed(SyncControlsPostRunnable(this), 500)
                        }
                        ViewUtils.showAnimated(binding.playbackControls, ViewCallback(2))
                    } else {
                        ViewUtils.hideAnimated(binding.playbackControls, View.GONE)
                    }
                    binding.playbackControls.playing = state.playing
                    // The overlay is shown only when all four hold: playing, popup open, highlight
                    // enabled and the EPUB media overlay format. Otherwise it is hidden with an
                    // end action on the activity.
                    if (state.playing && popupOpen && state.highlightEnabled && state.syncMediaFormat == SyncMediaFormat.EPUB_MEDIA_OVERLAY) {
                        ViewUtils.showAnimated(binding.accessibilityOverlay) { ReaderActivityAction(1, this)() }
                    } else ViewUtils.hideAnimated(binding.accessibilityOverlay, onEnd = ReaderActivityEndAction(this, 1))
                    // The second fab appears only with the popup closed, bookmarks enabled, the
                    // media overlay format and nothing loading, and it is set to GONE in every
                    // other case.
                    if (!popupOpen && state.bookmarkEnabled && state.syncMediaFormat == SyncMediaFormat.EPUB_MEDIA_OVERLAY && !state.loading) {
                        binding.fabSecond.visibility = View.VISIBLE
                    } else binding.fabSecond.visibility = View.GONE
                    // A new global layout listener is added to each of the three fabs on every
                    // state update, and each listener gets the current popupOpen value.
                    listOf(binding.fab, binding.fabSecond, binding.fabThird).forEach {
                        it.viewTreeObserver.addOnGlobalLayoutListener(FabLayoutListener(it, it, popupOpen, this))
                    }
                    // Raw string resource ids for the two action labels
                    accessibilityActions.setAction(
                        activeBookmarksActionId,
                        getString(if (popupOpen) 2132017335 else 2132017577),
                        { ReaderActionRunner(0, this)() }
                    )
                }
                Unit
            }
            else -> {
                // The slider branch enables the reset button from bookmarkEnabled and lets
                // updateButtonState adjust it for the menu state.
                val state = p1 as MediaPlaybackState
                val r = receiver as SliderFragment
                val binding = r.binding
                with(binding.resetButton) {
                    isEnabled = state.bookmarkEnabled
                    r.updateButtonState(this, state.menuOpen)
                    // Alpha reads isEnabled after updateButtonState has run, giving full 255 when
                    // enabled and 128, about half, when disabled.
                    icon.alpha = if (isEnabled) 255 else 128
                }
            }
        }
}
