// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

/**
 * A position or range in a publication, written as a URL: the href of a document of the spine,
 * plus an optional fragment. The stand-in knows these fragments:
 * - none: the start of the document;
 * - `#c=START` or `#c=START,END`: character offsets in the document's text content;
 * - `#ID`: the element with that id.
 * Locators compare by their text, which is also their stored form ([parse], [serialize]).
 */
class Locator(val href: String) {
    /** The document part of [href], without the fragment. */
    val documentHref: String
        get() = href.substringBefore('#')

    /** The fragment of [href], or null when there is none. */
    val fragment: String?
        get() = if ('#' in href) href.substringAfter('#') else null

    /** Start character offset when the fragment gives one. */
    val startOffset: Int?
        get() = fragment?.takeIf { it.startsWith(OFFSET_PREFIX) }?.removePrefix(OFFSET_PREFIX)
            ?.substringBefore(',')?.toIntOrNull()

    /** End character offset when the fragment gives a range. */
    val endOffset: Int?
        get() = fragment?.takeIf { it.startsWith(OFFSET_PREFIX) && ',' in it }
            ?.substringAfter(',')?.toIntOrNull()

    fun serialize(): String = href

    override fun equals(other: Any?): Boolean = other is Locator && other.href == href

    override fun hashCode(): Int = href.hashCode()

    override fun toString(): String = href

    companion object {
        const val OFFSET_PREFIX = "c="

        @JvmStatic
        fun parse(value: String): Locator = Locator(value)

        /** A locator of [documentHref] at the character offsets given. */
        @JvmStatic
        fun forOffsets(documentHref: String, start: Int, end: Int? = null): Locator =
            Locator("$documentHref#$OFFSET_PREFIX$start" + (end?.let { ",$it" } ?: ""))
    }
}
