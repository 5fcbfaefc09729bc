/*
 * Stores the automatic-theme switch's value by copying the nested themeSettings with
 * autoThemeEnabled changed, then saving a copy of the full settings that holds it.
 */
package app.accessibility

import android.widget.CompoundButton

class ThemeSwitchListener(
    val fragment: AccessibilitySettingsFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, enabled: Boolean) {
        val viewModel = fragment.viewModel

        val updatedThemeSettings = viewModel.currentSettings().themeSettings.copy(
            autoThemeEnabled = enabled
        )

        viewModel.saveSettings(
            viewModel.currentSettings().copy(
                themeSettings = updatedThemeSettings
            )
        )
    }
}
