/*
 * Selection colors are either an explicit foreground and background pair held as strings, or
 * unspecified.
 */
package com.telnetro.reader.main.controls.settings.model

sealed class SelectionColors {

    data class Specified(
        val foregroundColor: String,
        val backgroundColor: String,
    ) : SelectionColors()

    object Unspecified : SelectionColors()
}
