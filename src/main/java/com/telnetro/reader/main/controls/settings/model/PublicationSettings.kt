/*
 * Holds a reader's rendering preferences, with defaults from the companion constants, and turns
 * them into a display-ready view state. toViewState formats numbers as percent strings for the
 * default locale and passes through each enum's stringValue, so callers need no formatting of
 * their own. Scale fields are fractions where 1.0 shows as 100%. Spacing and margin fields are
 * whole percents and are divided by 100 before formatting.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.reader.R
import java.text.NumberFormat

/**
 * Settings for rendering a publication.
 */
data class PublicationSettings(
    val themeSettings: ThemeSettings = ThemeSettings(),
    val fontSizeScale: Double = DEFAULT_SCALE_FACTOR,
    val lineHeightScale: Double = DEFAULT_SCALE_FACTOR,
    val wordSpacingPercent: Double = DEFAULT_WORD_SPACING_FACTOR,
    val letterSpacingPercent: Double = DEFAULT_LETTER_SPACING_FACTOR,
    val font: PredefinedFont = PredefinedFont.DEFAULT,
    val textAlignment: PublicationTextAlignment = PublicationTextAlignment.PUBLICATION_DEFAULT,
    val horizontalMarginPercent: Int = DEFAULT_PUBLICATION_MARGIN_PERCENT,
    val verticalMarginPercent: Int = DEFAULT_PUBLICATION_MARGIN_PERCENT,
    val readingMode: ReadingMode = ReadingMode.AUTO,
    val animationStyle: AnimationStyle = AnimationStyle.SWIPE,
    val shouldAnimate: Boolean = true,
    val aspectRatio: PublicationAspectRatio = PublicationAspectRatio.AUTO,
    val fontSettingsEnabled: Boolean = true,
    val showBottomPercentageChip: Boolean = false,
) {
    fun toViewState(): PublicationSettingsViewState {
        // The percent formatter multiplies by 100 and rounds to whole percents by default, so 1.0
        // becomes "100%" and 1.25 becomes "125%" in an English locale.
        val percentFormatter = NumberFormat.getPercentInstance()
        // This is true only when the mode is neither SCROLL_CHAPTER nor SCROLL_BOOK, and it feeds
        // animationStyleSettingsEnabled.
        val scrollModeEnabled = readingMode != ReadingMode.SCROLL_CHAPTER && readingMode != ReadingMode.SCROLL_BOOK

        val formattedLineHeight = percentFormatter.format(lineHeightScale)
        val styledFontSize = percentFormatter.format(fontSizeScale)

        // A spacing of exactly 0.0 shows the "default" string resource instead of "0%". Any other
        // value is divided by 100 first, so 25.0 becomes 0.25 and then "25%".
        val wordSpacingText = if (wordSpacingPercent == 0.0) {
            StringOrResourceId.ResourceId(R.string.telnetro_settings_value_default)
        } else {
            StringOrResourceId.StringValue(percentFormatter.format(wordSpacingPercent / 100))
        }
        val letterSpacingText = if (letterSpacingPercent == 0.0) {
            StringOrResourceId.ResourceId(R.string.telnetro_settings_value_default)
        } else {
            StringOrResourceId.StringValue(percentFormatter.format(letterSpacingPercent / 100))
        }

        // Dividing by 100.0 rather than 100 avoids integer division, which would turn 6 into 0.
        // Here 6 becomes 0.06 and then "6%".
        val formattedHorizontalMargin = percentFormatter.format(horizontalMarginPercent / 100.0)
        val formattedVerticalMargin = percentFormatter.format(verticalMarginPercent / 100.0)

        return PublicationSettingsViewState(
            animationStyleSettingsEnabled = scrollModeEnabled,
            fontSizePercentage = styledFontSize,
            lineHeightPercentage = formattedLineHeight,
            wordSpacingPercentage = wordSpacingText,
            letterSpacingPercentage = letterSpacingText,
            horizontalMarginPercentage = formattedHorizontalMargin,
            verticalMarginPercentage = formattedVerticalMargin,
            predefinedFont = font,
            shouldAnimate = shouldAnimate,
            theme = themeSettings.theme,
            textAlignmentStringResId = textAlignment.stringValue,
            readingModeStringResId = readingMode.stringValue,
            animationStyleStringResId = animationStyle.stringValue,
            aspectRatioStringResId = aspectRatio.stringValue,
            fontSettingsEnabled = fontSettingsEnabled,
            automaticThemeEnabled = themeSettings.autoThemeEnabled,
            automaticThemeAvailable = themeSettings.appDarkThemeAvailable,
            showBottomPercentageChip = showBottomPercentageChip,
        )
    }

    /**
     * Returns the view state with the given visibility of the bottom percentage switch.
     */
    fun toViewState(isBottomPercentageSwitchVisible: Boolean): PublicationSettingsViewState {
        // Builds the full state first, then uses the data class copy to replace only the switch
        // visibility.
        return toViewState().copy(isBottomPercentageSwitchVisible = isBottomPercentageSwitchVisible)
    }

    companion object {
        const val DEFAULT_PUBLICATION_MARGIN_PERCENT = 6
        const val DEFAULT_SCALE_FACTOR = 1.0
        /**
         * Because this default is 0.0, a fresh instance takes the default-label branch in
         * toViewState.
         */
        const val DEFAULT_WORD_SPACING_FACTOR = 0.0
        const val DEFAULT_LETTER_SPACING_FACTOR = 0.0
    }
}
