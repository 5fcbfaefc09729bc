/*
 * Dispatches on the construction-time variant. Variant 0 applies a theme and restarts the
 * activity, variant 1 shows a non-blank message as a long toast, and other variants refocus the
 * reading position.
 */
package app.reader.ui2

import android.widget.Toast
import app.reader.support.isNightMode
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.reader.main.controls.settings.model.ThemeSettings

class ReaderSettingsHandler(private val activity: ReaderActivity, private val variant: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (variant) {
            0 -> {
                val themeSettings = value as ThemeSettings
                // With auto theme on, the stored theme is ignored and the choice follows the
                // system night mode; for example, night mode on gives DARK.
                if (themeSettings.autoThemeEnabled) {
                    activity.applyThemeAndRestart(if (activity.isNightMode) ReadingSystemTheme.DARK else ReadingSystemTheme.LIGHT)
                } else {
                    activity.applyThemeAndRestart(themeSettings.theme)
                }
            }
            1 -> {
                val message = value as String
                if (!message.isBlank()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                activity.launchFocusOnReadingPosition()
            }
        }
        return Unit
    }
}
