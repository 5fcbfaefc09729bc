/*
 * Holds an immutable snapshot of everything the publication settings screen displays: the
 * percentages already formatted as text, the chosen font and theme, string resource IDs for option
 * labels, and enable or visibility flags.
 */
package com.telnetro.reader.main.controls.settings.model

import androidx.annotation.StringRes

data class PublicationSettingsViewState(
    val animationStyleSettingsEnabled: Boolean,
    val fontSizePercentage: String,
    val lineHeightPercentage: String,
    val wordSpacingPercentage: StringOrResourceId,
    val letterSpacingPercentage: StringOrResourceId,
    val horizontalMarginPercentage: String,
    val verticalMarginPercentage: String,
    val predefinedFont: PredefinedFont,
    val shouldAnimate: Boolean,
    val theme: ReadingSystemTheme,
    @StringRes val textAlignmentStringResId: Int,
    @StringRes val readingModeStringResId: Int,
    @StringRes val animationStyleStringResId: Int,
    @StringRes val aspectRatioStringResId: Int,
    val fontSettingsEnabled: Boolean = true,
    val automaticThemeEnabled: Boolean = true,
    val automaticThemeAvailable: Boolean = true,
    val showBottomPercentageChip: Boolean = false,
    val isBottomPercentageSwitchVisible: Boolean = true
)
