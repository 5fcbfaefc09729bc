/*
 * Defines the three highlight colours with their CSS hex values and label strings, and looks a
 * colour up by its hex value.
 */
package app.annotations.model

import androidx.annotation.StringRes
import com.telnetro.reader.R

/**
 * Highlight colours offered for annotations and read-aloud; [hex] is the CSS background colour.
 */
enum class AnnotationColor(val hex: String, @StringRes val labelRes: Int, @StringRes val descriptionRes: Int) {
    YELLOW("#ffdd55", R.string.color_yellow, R.string.color_yellow_description),
    GREEN("#8fd46b", R.string.color_green, R.string.color_green_description),
    PURPLE("#d35fbc", R.string.color_purple, R.string.color_purple_description);

    companion object {
        /** The colour whose hex matches, ignoring case; null when none does. */
        fun fromHex(hex: String?): AnnotationColor? = entries.firstOrNull { it.hex.equals(hex, ignoreCase = true) }

        /**
         * Matches by hex exactly like fromHex, not by enum name. For example, "#D35FBC" gives
         * PURPLE, while "PURPLE" or null gives null.
         */
        fun fromName(name: String?): AnnotationColor? = fromHex(name)
    }
}
