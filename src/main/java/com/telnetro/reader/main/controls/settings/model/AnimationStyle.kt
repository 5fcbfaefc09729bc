/*
 * Page-turn animation choices, each carrying a string resource id for its label.
 */
package com.telnetro.reader.main.controls.settings.model

import androidx.annotation.StringRes
import com.telnetro.reader.R

enum class AnimationStyle(@StringRes val stringValue: Int) {
    SWIPE(R.string.style_swipe),
    FLIP(R.string.style_flip);
}
