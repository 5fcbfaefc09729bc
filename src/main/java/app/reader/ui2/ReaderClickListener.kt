/*
 * One View.OnClickListener class serves several screens; it picks its action from mode and casts
 * the untyped target to match. A click can turn off the accessibility overlay, open the
 * accessibility settings sheet, flip the search switch, choose an aspect ratio from a
 * single-choice dialog, or run an accessibility action's command.
 */
package app.reader.ui2

import android.view.View
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.controls.settings.model.PublicationAspectRatio
import app.accessibility.AccessibilitySettingsFragment
import app.accessibility.Dialogs
import app.reader.state.A11yAction
import app.playback.PlaybackFragment
import app.search2.SearchFragment

class ReaderClickListener(
    private val target: Any,
    private val mode: Int,
) : View.OnClickListener {
    /**
     * The expected type of target depends on mode: 0 ReaderActivity, 1 PlaybackFragment, 2
     * SearchFragment, 3 AccessibilitySettingsFragment, otherwise an A11yAction. A mismatch
     * throws ClassCastException.
     */
    override fun onClick(component: View?) {
        when (mode) {
            0 -> {
                val activity = target as ReaderActivity
                // Writing false to the state value lets observers of accessibilityOverlayEnabled
                // react.
                activity.readerViewModel.accessibilityOverlayEnabled.value = false
            }
            1 -> {
                val playbackFragment = target as PlaybackFragment
                // Each click shows a new AccessibilitySettingsFragment in the playback fragment's
                // parent fragment manager.
                AccessibilitySettingsFragment().show(
                    playbackFragment.parentFragmentManager,
                    "PublicationSettingsFragment"
                )
            }
            2 -> {
                val searchFragment = target as SearchFragment
                val switchMaterial = searchFragment.binding.toggleSwitch
                // Setting the negated state flips the switch, and its checked-change listeners
                // fire as they would for a user toggle.
                switchMaterial.setChecked(switchMaterial.isChecked.not())
            }
            3 -> {
                val accessibilityFragment = target as AccessibilitySettingsFragment
                // When the fragment has no attached context, the click is ignored.
                accessibilityFragment.context?.let { context ->
                    Dialogs.showSingleChoiceDialog(context, R.string.settings_aspect_ratio, PublicationAspectRatio.values().map {
                        // Labels follow enum declaration order, so a row index equals an ordinal,
                        // and the current ordinal marks the checked row.
                        context.getString(it.stringValue)
                    }.toTypedArray(), accessibilityFragment.viewModel.currentSettings().aspectRatio.ordinal) { index ->
                        val settings = accessibilityFragment.viewModel.currentSettings()
                        // The index picks the constant by ordinal, so index 2 selects values()[2].
                        // Settings are read again at selection time so that other fields changed
                        // in the meantime are kept.
                        accessibilityFragment.viewModel.saveSettings(settings.copy(aspectRatio = PublicationAspectRatio.values()[index]))
                    }
                }
            }
            else -> {
                val adapterItem = target as A11yAction
                adapterItem.command()
            }
        }
    }
}
