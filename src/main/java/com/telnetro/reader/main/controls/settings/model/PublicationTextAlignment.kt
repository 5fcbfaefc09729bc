/*
 * Lists the text alignment choices, each paired with the string resource shown as its label.
 */
package com.telnetro.reader.main.controls.settings.model

import com.telnetro.reader.R

/**
 * stringValue holds an R.string resource ID, not display text, so it must be resolved through
 * Resources before it is shown.
 */
enum class PublicationTextAlignment(val stringValue: Int) {
    PUBLICATION_DEFAULT(R.string.telnetro_publication_settings_text_alignment_publication_default),
    LEFT(R.string.telnetro_publication_settings_text_alignment_left),
    CENTER(R.string.telnetro_publication_settings_text_alignment_center),
    RIGHT(R.string.telnetro_publication_settings_text_alignment_right),
    JUSTIFY(R.string.telnetro_publication_settings_text_alignment_justify)
}
