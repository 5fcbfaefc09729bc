// Stand-in for the reading-system SDK: the text of a publication's spine as one line of positions.
package com.telnetro.readingsystem.base.internal

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

/** A spine document's URL and text. */
internal class DocumentText(val index: Int, val url: String, val content: HtmlText)

/**
 * The texts of the spine documents one after the other: position p is a character of one
 * document. Locators resolve to positions and positions back to locators.
 */
internal class PublicationText(
    private val documentUrls: List<String>,
    private val loader: (Int) -> HtmlText,
) {
    private val cache = HashMap<Int, DocumentText>()

    /** The publication's navigation, once read; sections of navigation items end at the next item. */
    var navigation: ZalnoZoNavigation? = null

    val documentCount: Int
        get() = documentUrls.size

    fun document(index: Int): DocumentText = synchronized(cache) {
        cache.getOrPut(index) { DocumentText(index, documentUrls[index], loader(index)) }
    }

    private val starts: IntArray by lazy {
        val result = IntArray(documentUrls.size + 1)
        for (i in documentUrls.indices) result[i + 1] = result[i] + document(i).content.text.length
        result
    }

    val length: Int
        get() = starts[documentUrls.size]

    fun documentStart(index: Int): Int = starts[index]

    fun indexOfUrl(url: String): Int? {
        val documentUrl = url.substringBefore('#')
        return documentUrls.indexOf(documentUrl).takeIf { it >= 0 }
    }

    /** The document index and local range of a locator, or null when it is not in the spine. */
    fun localRangeOf(locator: Locator): Pair<Int, IntRange>? {
        val index = indexOfUrl(locator.href) ?: return null
        val text = document(index).content
        val length = text.text.length
        val start = locator.startOffset
        val range = when {
            start != null -> {
                val s = start.coerceIn(0, length)
                val e = (locator.endOffset ?: s).coerceIn(s, length)
                s until e
            }
            locator.fragment != null -> {
                val s = text.ids[locator.fragment] ?: 0
                s until s
            }
            else -> 0 until length
        }
        return index to range
    }

    /** The global range of a locator (empty for a collapsed locator), or null. */
    fun rangeOf(locator: Locator): IntRange? {
        val (index, range) = localRangeOf(locator) ?: return null
        val offset = documentStart(index)
        return (range.first + offset)..(range.last + offset)
    }

    fun locatorAt(position: Int): Locator? {
        if (position < 0 || position > length || documentUrls.isEmpty()) return null
        var index = starts.indexOfLast { it <= position }.coerceAtMost(documentUrls.size - 1)
        while (index > 0 && starts[index] == position && document(index).content.text.isEmpty()) index--
        return Locator.forOffsets(documentUrls[index], position - starts[index])
    }

    fun locatorOf(index: Int, range: IntRange): Locator =
        Locator.forOffsets(documentUrls[index], range.first, if (range.isEmpty()) null else range.last + 1)

    fun positionOf(item: ZalnoZoNavigationItem): Int? {
        val locator = item.locator ?: item.href?.let { Locator(it) } ?: return null
        return rangeOf(locator)?.first
    }

    /** Where the section of a navigation item ends: at the next item of its collection, or the end. */
    fun endOfSection(item: ZalnoZoNavigationItem, start: Int): Int {
        val collection = navigation?.navigationCollections?.firstOrNull { c -> flatten(c.children).any { it.id == item.id } }
            ?: return documentEnd(start)
        return flatten(collection.children).mapNotNull { positionOf(it) }.filter { it > start }.minOrNull() ?: length
    }

    private fun documentEnd(position: Int): Int = starts.firstOrNull { it > position } ?: length

    private fun flatten(items: List<ZalnoZoNavigationItem>): List<ZalnoZoNavigationItem> = items.flatMap { listOf(it) + flatten(it.children) }
}
