/*
 * Theme preferences, defaulting to the light reading theme with automatic theming and app dark
 * theme available.
 */
package com.telnetro.reader.main.controls.settings.model

data class ThemeSettings(
    val theme: ReadingSystemTheme = ReadingSystemTheme.LIGHT,
    val autoThemeEnabled: Boolean = true,
    val appDarkThemeAvailable: Boolean = true
)
