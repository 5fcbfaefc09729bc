/*
 * Aspect-ratio modes for showing a publication, each holding the string resource id used as its
 * label.
 */
package com.telnetro.reader.main.controls.settings.model

import androidx.annotation.StringRes
import com.telnetro.reader.R

enum class PublicationAspectRatio(@StringRes val stringValue: Int) {
    AUTO(R.string.style_auto),
    DEFAULT(R.string.style_default),
    FILL_SCREEN(R.string.style_fill_screen);
}
