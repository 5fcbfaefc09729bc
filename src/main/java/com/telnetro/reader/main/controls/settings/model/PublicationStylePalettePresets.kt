/*
 * Groups fixed PublicationStylePalette instances, one for each reading theme, each built from five
 * hex color strings.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.readingsystem.base.PublicationStylePalette

object PublicationStylePalettePresets {
    /**
     * The light theme has no palette object; its value is null.
     */
    val light = null

    val dark = PublicationStylePalette(
        "#d48872",
        "#424242",
        "#333333",
        "#cccccc",
        "#e6e6e6"
    )

    /**
     * Each argument is a color in #rrggbb form.
     */
    val highContrast = PublicationStylePalette(
        "#ffde00",
        "#ffffff",
        "#000000",
        "#ffffff",
        "#000000"
    )

    val sepia = PublicationStylePalette(
        "#7a5b48",
        "#e4d1c4",
        "#f9e6d9",
        "#4c413e",
        "#776965"
    )
}
