// Stand-in for the reading-system SDK: the text content of an (X)HTML document, read without a renderer.
package com.telnetro.readingsystem.base.internal

/** A tag of an (X)HTML document: its lower-case local name and attributes. */
internal class HtmlTag(val name: String, val attributes: Map<String, String>, val closing: Boolean, val selfClosing: Boolean)

/**
 * The text of a content document as a reader sees it: whitespace collapsed, one line break
 * between blocks. ids gives the text offset of each element id, blocks the text range of each
 * block (paragraph, heading, list item...), title the document's title, images the src of
 * each <img> at its text offset.
 */
internal class HtmlText(
    val text: String,
    val ids: Map<String, Int>,
    val blocks: List<IntRange>,
    val title: String?,
    val language: String?,
    val images: Map<Int, String> = emptyMap(),
) {
    companion object {
        private val BLOCK_TAGS = setOf(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "dt", "dd", "blockquote", "pre",
            "tr", "td", "th", "section", "article", "aside", "header", "footer", "figure", "figcaption",
            "table", "ul", "ol", "dl", "nav", "br", "hr", "body", "caption", "address",
        )
        private val SKIPPED_TAGS = setOf("head", "script", "style", "template")
        private val TAG = Regex("""<(/?)([A-Za-z][\w:.-]*)((?:\s+[^\s=/>]+(?:\s*=\s*(?:"[^"]*"|'[^']*'|[^\s>]+))?)*)\s*(/?)>""")
        private val ATTRIBUTE = Regex("""([^\s=/>]+)(?:\s*=\s*("[^"]*"|'[^']*'|[^\s>]+))?""")
        private val ENTITY = Regex("""&(#x[0-9A-Fa-f]+|#[0-9]+|[A-Za-z]+);""")
        private val NAMED_ENTITIES = mapOf(
            "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00a0",
            "mdash" to "\u2014", "ndash" to "\u2013", "hellip" to "\u2026", "lsquo" to "\u2018",
            "rsquo" to "\u2019", "ldquo" to "\u201c", "rdquo" to "\u201d", "copy" to "\u00a9", "shy" to "\u00ad",
        )

        fun decodeEntities(value: String): String = ENTITY.replace(value) { match ->
            val name = match.groupValues[1]
            when {
                name.startsWith("#x") -> name.substring(2).toIntOrNull(16)?.let { String(Character.toChars(it)) }
                name.startsWith("#") -> name.substring(1).toIntOrNull()?.let { String(Character.toChars(it)) }
                else -> NAMED_ENTITIES[name]
            } ?: match.value
        }

        /** The tags and text runs of a document, in order; text is handed on raw (entities kept). */
        fun scan(source: String, onTag: (HtmlTag) -> Unit, onText: (String) -> Unit) {
            var position = 0
            val body = source.replace(Regex("<!--.*?-->", RegexOption.DOT_MATCHES_ALL), "")
                .replace(Regex("<!\\[CDATA\\[(.*?)]]>", RegexOption.DOT_MATCHES_ALL)) { it.groupValues[1].replace("<", "&lt;") }
                .replace(Regex("<[?!][^>]*>"), "")
            for (match in TAG.findAll(body)) {
                if (match.range.first > position) onText(body.substring(position, match.range.first))
                val attributes = LinkedHashMap<String, String>()
                for (attribute in ATTRIBUTE.findAll(match.groupValues[3])) {
                    val value = attribute.groupValues[2].removeSurrounding("\"").removeSurrounding("'")
                    attributes[attribute.groupValues[1].substringAfter(':').lowercase()] = decodeEntities(value)
                    if (attribute.groupValues[1].contains(':')) attributes[attribute.groupValues[1].lowercase()] = decodeEntities(value)
                }
                onTag(HtmlTag(match.groupValues[2].substringAfter(':').lowercase(), attributes, match.groupValues[1] == "/", match.groupValues[4] == "/"))
                position = match.range.last + 1
            }
            if (position < body.length) onText(body.substring(position))
        }

        fun parse(source: String): HtmlText {
            val text = StringBuilder()
            val ids = LinkedHashMap<String, Int>()
            val blocks = ArrayList<IntRange>()
            val images = LinkedHashMap<Int, String>()
            var blockStart = 0
            var skipDepth = 0
            var inTitle = false
            val title = StringBuilder()
            var language: String? = null

            fun endBlock() {
                while (text.isNotEmpty() && text.last() == ' ') text.setLength(text.length - 1)
                if (text.length > blockStart) {
                    blocks.add(blockStart until text.length)
                    text.append('\n')
                }
                blockStart = text.length
            }

            scan(source, { tag ->
                if (tag.name == "html" && !tag.closing) language = tag.attributes["xml:lang"] ?: tag.attributes["lang"]
                if (tag.name == "title") inTitle = !tag.closing && !tag.selfClosing
                if (tag.name in SKIPPED_TAGS && !tag.selfClosing) {
                    skipDepth = if (tag.closing) maxOf(0, skipDepth - 1) else skipDepth + 1
                    return@scan
                }
                if (skipDepth > 0) return@scan
                if (tag.name in BLOCK_TAGS) endBlock()
                if (!tag.closing) tag.attributes["id"]?.let { ids.putIfAbsent(it, text.length) }
                if (tag.name == "img" && !tag.closing) tag.attributes["src"]?.let { images.putIfAbsent(text.length, it) }
                if (tag.name == "img" && !tag.closing) tag.attributes["alt"]?.takeIf { it.isNotBlank() }?.let {
                    if (text.isNotEmpty() && text.last() != ' ' && text.last() != '\n') text.append(' ')
                    text.append(it.trim())
                }
            }, { raw ->
                if (inTitle) title.append(decodeEntities(raw))
                if (skipDepth > 0) return@scan
                val decoded = decodeEntities(raw).replace('\u00a0', ' ')
                for (c in decoded) {
                    if (c.isWhitespace()) {
                        if (text.isNotEmpty() && text.last() != ' ' && text.last() != '\n') text.append(' ')
                    } else {
                        text.append(c)
                    }
                }
            })
            endBlock()
            if (text.isNotEmpty() && text.last() == '\n') text.setLength(text.length - 1)
            return HtmlText(text.toString(), ids, blocks, title.toString().trim().ifEmpty { null }, language, images)
        }
    }
}
