/*
 * Maps each theme choice to a palette from PublicationStylePalettePresets; only DYNAMIC carries
 * none.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.readingsystem.base.PublicationStylePalette

/**
 * The stored theme is the ordinal, so the order must stay. palette is what the reading view
 * paints with; null keeps the publication's own colours. DYNAMIC follows the system night mode.
 */
enum class ReadingSystemTheme(val palette: PublicationStylePalette?) {
    LIGHT(PublicationStylePalettePresets.light),
    DARK(PublicationStylePalettePresets.dark),
    SEPIA(PublicationStylePalettePresets.sepia),
    HIGH_CONTRAST(PublicationStylePalettePresets.highContrast),
    /**
     * New themes belong after DYNAMIC, since inserting one earlier would shift ordinals that are
     * already stored.
     */
    DYNAMIC(null);
}
