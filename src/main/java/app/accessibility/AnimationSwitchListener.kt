/*
 * Announces the animation switch's state for accessibility and stores the new value as
 * shouldAnimate through the fragment's view model.
 */
package app.accessibility

import android.widget.CompoundButton

class AnimationSwitchListener(val fragment: AccessibilitySettingsFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, state: Boolean) {
        val animationSwitch = fragment.binding.switchOne

        // Picks the announced string resource by the switch's checked state.
        val resourceId = when (animationSwitch.isChecked) {
            true -> 2132017495
            false -> 2132017493
        }

        val text = animationSwitch.context.getString(resourceId)
        animationSwitch.announceForAccessibility(text)

        val viewModel = fragment.viewModel
        // Saves only when the value differs from the stored one, so setting the switch to the
        // stored value changes nothing.
        if (state != viewModel.currentSettings().shouldAnimate) {
            val updatedSettings = viewModel.currentSettings().copy(shouldAnimate = state)
            viewModel.saveSettings(updatedSettings)
        }
    }
}
