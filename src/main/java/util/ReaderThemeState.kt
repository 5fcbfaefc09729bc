package util

import androidx.annotation.StyleRes
import com.telnetro.reader.R
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme

/**
 * The theme the app is shown in. The app sets it at start from the preferences; the reader screen
 * changes it when the reading theme changes.
 */
object ReaderThemeState {
    var theme: ReadingSystemTheme = ReadingSystemTheme.LIGHT

    // The activity theme: dark for the dark and high-contrast reading themes, the system's for
    // DYNAMIC, light otherwise.
    @StyleRes
    fun themeResource(): Int = when (theme) {
        ReadingSystemTheme.DARK, ReadingSystemTheme.HIGH_CONTRAST -> R.style.AppTheme_Dark
        ReadingSystemTheme.DYNAMIC -> R.style.AppTheme_DayNight
        else -> R.style.AppTheme_Light
    }
}
