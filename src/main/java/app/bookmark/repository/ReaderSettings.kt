package app.bookmark.repository

import android.content.Context
import android.os.Build

/**
 * Gives the repositories the application context (accessibility and night-mode checks, font
 * assets, files) and the default of the auto theme setting.
 */
class ReaderSettings(val context: Context) {
    /** The system dark theme exists from Android 10 on, so the auto theme is on by default there. */
    val autoThemeDefault: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
