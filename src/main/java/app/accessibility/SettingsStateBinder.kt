/*
 * Connects AccessibilitySettingsFragment's views and its view model in two directions, chosen by
 * mode. In mode 0 it pushes a PublicationSettingsViewState into the binding: labels, switch
 * states, visibility and enabled flags, and the border marking the selected theme button. In any
 * other mode it takes a font index, maps it to a PredefinedFont and saves a settings copy through
 * the view model. The fragment's rootView field carries the currently shown theme border from one
 * mode-0 call to the next.
 */
package app.accessibility

import android.view.View
import app.reader.support.setVisible
import com.telnetro.reader.main.controls.settings.model.PredefinedFont
import com.telnetro.reader.main.controls.settings.model.PublicationSettingsViewState
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.reader.main.controls.settings.model.StringOrResourceId

// Mode 0 binds a PublicationSettingsViewState to the views; any other mode applies the font picked at the given index.
class SettingsStateBinder(val fragment: AccessibilitySettingsFragment, val mode: Int) :
    (Any?) -> Unit {

    override fun invoke(argument: Any?) {
        if (mode != 0) {
            // The argument must be an Int here; any other type throws ClassCastException.
            val intValue: Int = argument as Int
            val viewModel = fragment.viewModel
            // The index is an ordinal into PredefinedFont.entries, so a value outside 0 until
            // entries.size throws.
            val predefinedFont = PredefinedFont.entries[intValue]
            val currentSettings = viewModel.currentSettings()
            // Skips the save when the chosen font is already stored.
            if (predefinedFont != currentSettings.font) {
                val updatedSettings = currentSettings.copy(font = predefinedFont)
                viewModel.saveSettings(updatedSettings)
            }
            return
        }
        // In mode 0 the argument must be a PublicationSettingsViewState, or the cast throws.
        val state = argument as PublicationSettingsViewState

        val binding = fragment.binding

        binding.labelTen.text = state.fontSizePercentage
        binding.labelSixteen.text = state.lineHeightPercentage
        // Spacing values can be either literal text or a string resource, which is resolved
        // through the fragment.
        binding.labelTwentySix.text = when(state.wordSpacingPercentage){
            is StringOrResourceId.ResourceId -> fragment.getString(state.wordSpacingPercentage.resourceId)
            is StringOrResourceId.StringValue -> state.wordSpacingPercentage.value
        }

        binding.labelFourteen.text = when(state.letterSpacingPercentage){
            is StringOrResourceId.ResourceId -> fragment.getString(state.letterSpacingPercentage.resourceId)
            is StringOrResourceId.StringValue -> state.letterSpacingPercentage.value
        }
        binding.labelSeven.text = state.predefinedFont.fontName
        binding.labelSeven.typeface = state.predefinedFont.getTypeface(
            fragment.context,
        )
        binding.labelTwentyOne.text = fragment.getString(state.textAlignmentStringResId)
        binding.labelTwelve.text = state.horizontalMarginPercentage
        binding.labelTwentyFour.text = state.verticalMarginPercentage
        binding.labelNineteen.text =
            fragment.getString(state.readingModeStringResId)

        binding.labelOne.text =
            fragment.getString(state.animationStyleStringResId)
        binding.switchOne.isChecked = state.shouldAnimate

        binding.labelFive.text =
            fragment.getString(state.aspectRatioStringResId)

        binding.switchTwo.isChecked = state.automaticThemeEnabled

        binding.switchThree.isChecked = state.showBottomPercentageChip

        // The bottom percentage switch, its label and its overlay are shown or hidden together.
        for (bottomPercentageViews in arrayOf(binding.switchThree, binding.labelSix, binding.overlayFive)) {
            bottomPercentageViews.setVisible(state.isBottomPercentageSwitchVisible)
        }

        // Manual theme buttons stay usable unless automatic theme is both on and available; for
        // example automaticThemeEnabled=true with automaticThemeAvailable=false still leaves them
        // enabled.
        val themeSelectionEnabled = state.automaticThemeEnabled.not() || state.automaticThemeAvailable.not()
        for (themeButton in arrayOf(binding.buttonOne, binding.buttonFour, binding.buttonThree, binding.buttonTwo)) {
            themeButton.isEnabled = themeSelectionEnabled
        }

        binding.labelTwenty.setVisible(state.fontSettingsEnabled.not())

        // These labels follow fontSettingsEnabled directly, and the overlays below stop taking
        // clicks along with them.
        for (views in arrayOf(binding.labelTwentyThree, binding.labelNine, binding.labelEleven, binding.labelEight, binding.labelTwentyTwo, binding.labelTen,
            binding.labelSeventeen, binding.labelSixteen, binding.labelTwentySeven, binding.labelTwentySix, binding.labelFifteen, binding.labelFourteen,
            binding.labelSeven, binding.labelTwentyOne, binding.labelEighteen, binding.labelThirteen, binding.labelTwentyFive, binding.labelTwelve,
            binding.labelTwentyFour)
        ) {
            views.isEnabled = state.fontSettingsEnabled
        }

        for (views in arrayOf(binding.overlaySeven, binding.overlayTen, binding.overlayFourteen, binding.overlayNine, binding.overlayTwelve, binding.overlayEight,
            binding.overlayThirteen, binding.overlaySix)) {
            views.isClickable = state.fontSettingsEnabled
        }

        val selectedTheme = state.theme
        val rootView = fragment.rootView
        // The previously marked border is hidden first, so only one is visible; reselecting the
        // same theme hides and then reshows the same view.
        rootView?.setVisible(false)
        val newRootView = when (selectedTheme) {
            ReadingSystemTheme.LIGHT -> binding.dividerOne
            ReadingSystemTheme.DARK -> binding.dividerTwo
            ReadingSystemTheme.SEPIA -> binding.dividerThree
            ReadingSystemTheme.HIGH_CONTRAST -> binding.dividerFour
            // The dynamic theme has no button, so no border is shown.
            ReadingSystemTheme.DYNAMIC -> null
        }
        newRootView?.setVisible(true)
        // Remembered for the next call; it stays null for DYNAMIC, so nothing is hidden next time.
        fragment.rootView = newRootView

        // All animation-style controls, including the animation switch, follow
        // animationStyleSettingsEnabled; afterwards the automatic-theme switch's parent is shown
        // only when that theme is available.
        binding.overlayOne.isEnabled = state.animationStyleSettingsEnabled
        binding.overlayOne.isClickable = state.animationStyleSettingsEnabled
        binding.labelOne.isEnabled = state.animationStyleSettingsEnabled
        binding.labelTwo.isEnabled = state.animationStyleSettingsEnabled
        binding.overlayTwo.isEnabled = state.animationStyleSettingsEnabled
        binding.overlayTwo.isClickable = state.animationStyleSettingsEnabled
        binding.switchOne.isEnabled = state.animationStyleSettingsEnabled
        binding.labelFour.isEnabled = state.animationStyleSettingsEnabled
        binding.labelThree.isEnabled = state.animationStyleSettingsEnabled

        (binding.switchTwo.parent as View).setVisible(state.automaticThemeAvailable)
    }

}
