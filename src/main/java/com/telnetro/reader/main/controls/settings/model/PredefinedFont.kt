/*
 * Lists the fonts the settings offer, here a single entry, and looks up the typeface each font's
 * name is shown in.
 */
package com.telnetro.reader.main.controls.settings.model

import android.content.Context
import android.graphics.Typeface

/**
 * Fonts offered to the reading view. fontPath is an asset path and mediaType its type; DEFAULT has
 * neither and keeps the publication's fonts.
 */
enum class PredefinedFont(val fontName: String, val fontPath: String?, val mediaType: String?) {
    DEFAULT("Default", null, null);

    /**
     * The typeface to show the font's name in; DEFAULT, or a missing context, gives the system
     * default.
     */
    fun getTypeface(context: Context?): Typeface {
        val path = fontPath ?: return Typeface.DEFAULT
        // createFromAsset reads the asset on every call, and a missing asset throws instead of
        // falling back to the default.
        return context?.let { Typeface.createFromAsset(it.assets, path) } ?: Typeface.DEFAULT
    }
}
