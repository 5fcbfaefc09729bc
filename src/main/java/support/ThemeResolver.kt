package support

import androidx.annotation.StyleRes
import util.ReaderThemeState

/**
 * The style of the app's screens for the current theme, the one the reader screen uses too.
 */
object ThemeResolver {
    @StyleRes
    fun resolve(): Int = ReaderThemeState.themeResource()
}
