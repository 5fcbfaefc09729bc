/*
 * Copies the current settings with showBottomPercentageChip set to the switch's new value and
 * saves them on every change, even when the value is unchanged.
 */
package app.accessibility

import android.widget.CompoundButton

class BottomPercentageSwitchListener(val fragment: AccessibilitySettingsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, enabled: Boolean) {
        val viewModel = fragment.viewModel
        viewModel.saveSettings(
            viewModel.currentSettings().copy(
                showBottomPercentageChip = enabled
            )
        )
    }
}
