// Stand-in for the reading-system SDK: text search over the spine documents' text.
package com.telnetro.readingsystem.base.internal

import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SearchResultItem
import com.telnetro.readingsystem.base.TextSearchQueryOptions
import com.telnetro.readingsystem.base.TextSearchQueryWhitespaceMode
import com.telnetro.readingsystem.exception.TelnetroException
import com.telnetro.readingsystem.search.ReaderDocumentSearch
import com.telnetro.readingsystem.search.ReaderDocumentSearchQuery
import com.telnetro.readingsystem.search.ReaderViewSearchAgent
import com.telnetro.readingsystem.search.SearchResultItemIterator

/** Searches the text of the publication the provider gives (the one the engine has open). */
internal class TextDocumentSearch(private val publication: () -> StandInPublication?) : ReaderDocumentSearch {
    override fun createTextQuery(queryString: String, options: TextSearchQueryOptions): ReaderDocumentSearchQuery =
        TextQuery(queryString, options, publication)

    override fun createReaderViewSearchAgent(annotationLayer: ReaderViewAnnotationLayer): ReaderViewSearchAgent = TextSearchAgent(annotationLayer)

    override fun destroyReaderViewSearchAgent(agent: ReaderViewSearchAgent) {
        (agent as? TextSearchAgent)?.setSearchQuery(null)
    }
}

internal class TextQuery(
    val query: String,
    private val options: TextSearchQueryOptions,
    private val publication: () -> StandInPublication?,
) : ReaderDocumentSearchQuery {
    /** The iterators of this query's executions, whose results the agents show. */
    internal val iterators = ArrayList<TextResultIterator>()
    internal val agents = ArrayList<TextSearchAgent>()

    /** The query as a pattern: whitespace runs match whitespace runs (COLLAPSE) or are skipped (IGNORE). */
    val pattern: Regex? = run {
        val characters = query.filterNot { options.whitespace == TextSearchQueryWhitespaceMode.IGNORE && it.isWhitespace() }.trim()
        if (characters.isEmpty()) return@run null
        val parts = ArrayList<String>()
        var previousWhitespace = false
        for (c in characters) {
            if (c.isWhitespace()) {
                if (!previousWhitespace) parts.add("\\s+")
                previousWhitespace = true
            } else {
                if (parts.isNotEmpty() && options.whitespace == TextSearchQueryWhitespaceMode.IGNORE) parts.add("\\s*")
                parts.add(Regex.escape(c.toString()))
                previousWhitespace = false
            }
        }
        Regex(parts.joinToString(""), if (options.caseSensitive) emptySet() else setOf(RegexOption.IGNORE_CASE))
    }

    override fun execute(readerDocuments: List<ReaderDocument>): SearchResultItemIterator {
        val iterator = TextResultIterator(this, publication(), readerDocuments.map { it.readerDocumentIndexInSpine })
        iterators.add(iterator)
        return iterator
    }

    /** A new page of results was read: the agents showing this query annotate it. */
    fun onResults(items: List<SearchResultItem>) {
        agents.toList().forEach { it.addResults(items) }
    }
}

/** Finds the matches one document after the other, as far as the reader asks. */
internal class TextResultIterator(
    private val query: TextQuery,
    private val publication: StandInPublication?,
    private val documents: List<Int>,
) : SearchResultItemIterator {
    private var documentPosition = 0
    private val pending = ArrayDeque<SearchResultItem>()
    val returned = ArrayList<SearchResultItem>()

    private fun fill(): Boolean {
        val text = publication?.text ?: return false
        val pattern = query.pattern ?: return false
        while (pending.isEmpty() && documentPosition < documents.size) {
            val index = documents[documentPosition++]
            if (index !in 0 until text.documentCount) continue
            val content = text.document(index).content.text
            for (match in pattern.findAll(content)) {
                val start = match.range.first
                val end = match.range.last + 1
                pending.add(
                    SearchResultItem(
                        text.locatorOf(index, start until end),
                        content.substring(maxOf(0, start - CONTEXT), start).replace('\n', ' ').trimStart(),
                        match.value,
                        content.substring(end, minOf(content.length, end + CONTEXT)).replace('\n', ' ').trimEnd(),
                    )
                )
            }
        }
        return pending.isNotEmpty()
    }

    private fun deliver(items: List<SearchResultItem>): List<SearchResultItem> {
        returned.addAll(items)
        if (items.isNotEmpty()) query.onResults(items)
        return items
    }

    override suspend fun next(): TelnetroResult<SearchResultItem?> = guard {
        if (fill()) deliver(listOf(pending.removeFirst())).first() else null
    }

    override suspend fun take(amount: Int): TelnetroResult<List<SearchResultItem>> = guard {
        val items = ArrayList<SearchResultItem>()
        while (items.size < amount && fill()) items.add(pending.removeFirst())
        deliver(items)
    }

    override suspend fun takeRemaining(): TelnetroResult<List<SearchResultItem>> = guard {
        val items = ArrayList<SearchResultItem>()
        while (fill()) items.add(pending.removeFirst())
        deliver(items)
    }

    private inline fun <T> guard(block: () -> T): TelnetroResult<T> = try {
        TelnetroResult.Success(block())
    } catch (e: Exception) {
        TelnetroResult.Error(e as? TelnetroException ?: TelnetroException(e.message, cause = e))
    }

    private companion object {
        const val CONTEXT = 40
    }
}

/** Shows a query's results, as they are read, as annotations of the layer. */
internal class TextSearchAgent(private val layer: ReaderViewAnnotationLayer) : ReaderViewSearchAgent {
    private var query: TextQuery? = null
    private val annotationsByItem = LinkedHashMap<SearchResultItem, ReaderViewAnnotation>()
    private val optionsByItem = HashMap<SearchResultItem, ReaderViewAnnotationOptions>()

    override fun setSearchQuery(query: ReaderDocumentSearchQuery?) {
        this.query?.agents?.remove(this)
        annotationsByItem.values.forEach { runCatching { layer.destroyAnnotation(it) } }
        annotationsByItem.clear()
        this.query = query as? TextQuery
        this.query?.let { q ->
            q.agents.add(this)
            q.iterators.forEach { addResults(it.returned) }
        }
    }

    fun addResults(items: List<SearchResultItem>) {
        for (item in items) {
            if (item in annotationsByItem) continue
            val annotation = layer.createAnnotation(item.locator)
            optionsByItem[item]?.let { annotation.options = it }
            annotationsByItem[item] = annotation
        }
    }

    override fun setSearchResultItemAnnotationOptions(searchResultItems: List<SearchResultItem>, options: ReaderViewAnnotationOptions) {
        searchResultItems.forEach {
            optionsByItem[it] = options
            annotationsByItem[it]?.options = options
        }
    }

    override fun clearAllSearchResultItemAnnotationOptions() {
        optionsByItem.keys.forEach { annotationsByItem[it]?.options = layer.defaultAnnotationOptions }
        optionsByItem.clear()
    }

    override fun getSearchResultItemByAnnotation(annotation: ReaderViewAnnotation): SearchResultItem? =
        annotationsByItem.entries.firstOrNull { it.value === annotation }?.key
}
