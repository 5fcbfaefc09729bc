/*
 * Toolbar view that inflates a five-button row and forwards each button's click to whatever
 * ToolbarAction listener is set at click time, so the listener may be attached after construction
 * and clicks do nothing while it is null. The fifth button is a play/pause toggle:
 * setPlaybackState writes the playing property, whose setter swaps that button's icon,
 * description, long-press hint and accessibility delegate together. The other four buttons get
 * fixed labels once in init.
 */
package com.telnetro.reader.main.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ConstraintButtonsBinding
import app.playback.BookViewHolder
import app.playback.ContextAccessibilityDelegate
import app.playback.IconAccessibilityDelegate
import app.playback.NavigationDaoImpl
import app.playback.ToolbarAction
import app.reader.support.ViewUtils
import com.telnetro.reader.R
import com.telnetro.reader.main.model.MediaPlaybackState

class SyncMediaPlaybackControls(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Inflated with attachToParent true, so the button views become children of this layout.
     */
    @JvmField
    val binding = ConstraintButtonsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The setter reapplies the icon on every write, even when the value is unchanged, but the
     * initial false does not run it, so the fifth button keeps its layout icon until playing is
     * first assigned.
     */
    var playing = false
        set(playing) {
            field = playing
            if (playing) {
                applyIconAndLabel(R.drawable.ic_baseline_pause_24, R.string.pause)
            } else {
                applyIconAndLabel(R.drawable.ic_baseline_play_arrow_24, R.string.play)
            }
        }

    var listener: ToolbarAction? = null

    /**
     * Only buttonSecond gets a content description set directly here; the other fixed buttons get
     * their label only through the long-press handler and accessibility delegate below.
     */
    init {
        with(binding) {
            ViewUtils.bindClick(buttonFirst) { listener?.onContentsClicked() }
            ViewUtils.bindClick(buttonThird) { listener?.onRateClicked() }
            ViewUtils.bindClick(buttonFifth) { listener?.onPlayPauseClicked() }
            ViewUtils.bindClick(buttonFourth) { listener?.onSettingsClicked() }
            ViewUtils.bindClick(buttonSecond) { listener?.onRewindClicked() }
            ViewUtils.withContentDescription(buttonSecond, R.string.rewind)

            // Long-press hint and accessibility label for each fixed button
            listOf(buttonFirst, buttonThird, buttonFourth, buttonSecond).forEach { view ->
                when (view.id) {
                    // Each listed view is matched by its id to a label; the else branch yields
                    // null, which skips attaching handlers to that view.
                    buttonFirst.id -> R.string.contents
                    buttonThird.id -> R.string.rate
                    buttonFourth.id -> R.string.settings
                    buttonSecond.id -> R.string.rewind
                    else -> null
                }?.let { descriptionRes ->
                    view.setOnLongClickListener(NavigationDaoImpl(context, descriptionRes))
                    ViewUtils.bindAccessibilityDelegate(view, ContextAccessibilityDelegate(context, descriptionRes))
                }
            }
        }
    }

    fun setPlaybackState(state: MediaPlaybackState) {
        playing = state.playing
    }

    /**
     * Replaces the long-press handler and accessibility delegate on each call so they announce the
     * current label; for example, playing = true passes the pause icon and R.string.pause.
     */
    fun applyIconAndLabel(@DrawableRes icon: Int, @StringRes label: Int) {
        binding.buttonFifth.run {
            setIconResource(icon)
            ViewUtils.withContentDescription(this, label)
            setOnLongClickListener(BookViewHolder(this, label))
            ViewUtils.bindAccessibilityDelegate(this, IconAccessibilityDelegate(this, label))
        }
    }
}
