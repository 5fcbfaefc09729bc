// Stand-in for the reading-system SDK (com.telnetro.readingsystem.renderer), written from the app's calls.
package com.telnetro.readingsystem.renderer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Where the scroll renderers draw their scrollbar. */
enum class ScrollRendererScrollbarPosition(val value: String) {
    DOCUMENT("document"),
    READING_AREA("readingArea"),
    NONE("none");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) {
        generator.writeString(value)
    }

    companion object {
        @Throws(IOException::class)
        fun parse(node: JsonNode): ScrollRendererScrollbarPosition {
            val text = node.asText()
            return entries.firstOrNull { it.value == text }
                ?: throw IOException("JsonParser: Unknown ScrollRendererScrollbarPosition: '$text'")
        }
    }
}

data class SingleDocumentScrollRendererOptions(
    val ignoreAspectRatio: Boolean = false,
    val pageBackgroundColor: String = "#ffffff",
    val scrollbarPosition: ScrollRendererScrollbarPosition = ScrollRendererScrollbarPosition.DOCUMENT,
)

data class SinglePageSwipeRendererOptions(
    val pageBackgroundColor: String = "#ffffff",
    val useReducedMotion: Boolean = false,
    val ignoreAspectRatio: Boolean = false,
)

data class SpreadSwipeRendererOptions(
    val pageBackgroundColor: String = "#ffffff",
    val useReducedMotion: Boolean = false,
    val ignoreAspectRatio: Boolean = false,
)

data class FlipBookRendererOptions(
    val pageBackgroundColor: String = "#ffffff",
    val useReducedMotion: Boolean = false,
    val ignoreAspectRatio: Boolean = false,
)

data class StackRendererOptions(
    val pageBackgroundColor: String = "#ffffff",
    val useReducedMotion: Boolean = false,
    val ignoreAspectRatio: Boolean = false,
)
