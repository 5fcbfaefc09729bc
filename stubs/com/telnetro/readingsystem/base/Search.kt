// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

/** A match of a text search, with the text around it. */
data class SearchResultItem(
    val locator: Locator,
    val textBefore: String,
    val matchingText: String,
    val textAfter: String,
)

/** How whitespace in the query meets whitespace in the text. */
enum class TextSearchQueryWhitespaceMode {
    /** Runs of whitespace match any run of whitespace. */
    COLLAPSE,

    /** Whitespace is left out on both sides: "ab" matches "a b". */
    IGNORE,
}

data class TextSearchQueryOptions(
    val whitespace: TextSearchQueryWhitespaceMode = TextSearchQueryWhitespaceMode.COLLAPSE,
    val caseSensitive: Boolean = false,
)
