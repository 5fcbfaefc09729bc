/*
 * Handles a click in one of two ways, chosen by kind: kind 0 opens a colour picker for a
 * TtsSettingsFragment target, and any other kind calls the target as a no-argument function. For
 * the picker, the fragment's current highlight colour index goes both to ColorAdapter and to the
 * dialog's show listener. A pick goes through BookmarkCallback, which also holds the dialog, into
 * TtsVoiceCallbacks kind 0 and from there into the view model.
 */
package app.playback

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.accessibility.BookmarkCallback
import app.accessibility.ColorAdapter
import app.accessibility.DialogShowListener
import app.accessibility.DismissClickListener
import app.accessibility.SpacingDecoration
import app.binding.RecyclerFrameBinding
import com.telnetro.reader.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * kind 0 needs a TtsSettingsFragment target and opens the color dialog. Any other kind needs a
 * () -> Unit target and invokes it.
 */
class ClickDelegate(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // A target that is not a TtsSettingsFragment fails here with ClassCastException, and
            // requireContext then throws if the fragment is not attached.
            0 -> {
                // Color selection
                val fragment = target as TtsSettingsFragment
                val context = fragment.requireContext()
                val currentIndex = fragment.viewModel.getHighlightColorIndex()
                val callback = TtsVoiceCallbacks(fragment, 0)
                val manager = LinearLayoutManager(context)
                val builder = MaterialAlertDialogBuilder(context, R.style.DialogCustomStyle)
                    .setBackground(ContextCompat.getDrawable(context, R.drawable.roundbackground))
                    .setTitle(R.string.title_color_selection)
                    .setPositiveButton(R.string.action_ok, DismissClickListener())
                // The dialog has to exist before the adapter, because BookmarkCallback is given
                // the dialog itself.
                val dialog = builder.create()
                val binding = RecyclerFrameBinding.inflate(LayoutInflater.from(context))
                val adapter = ColorAdapter(currentIndex, BookmarkCallback(0, dialog, callback))
                binding.recyclerView.apply {
                    this.adapter = adapter
                    layoutManager = manager
                    addItemDecoration(SpacingDecoration(resources.getDimensionPixelSize(R.dimen._4sdp)))
                }
                dialog.setView(binding.root)
                dialog.setOnShowListener(
                    DialogShowListener(binding.recyclerView, currentIndex, manager)
                )
                dialog.show()
            }
            else -> {
                // The cast checks only that the target is a no-argument function; any other target
                // throws ClassCastException.
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
        }
    }
}
