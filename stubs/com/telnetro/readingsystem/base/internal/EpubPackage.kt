// Stand-in for the reading-system SDK: the package document, navigation and spine of an EPUB.
package com.telnetro.readingsystem.base.internal

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.MetadataEntry
import com.telnetro.readingsystem.base.MetadataProperty
import com.telnetro.readingsystem.base.MetadataScheme
import com.telnetro.readingsystem.base.MetadataValue
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.PublicationMetadata
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationCollection
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.buildNavigationItemsMap
import com.telnetro.readingsystem.exception.TelnetroException
import java.io.ByteArrayInputStream
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element

internal class ManifestItem(
    val id: String,
    val path: String,
    val mediaType: String?,
    val properties: Set<String>,
    val mediaOverlayId: String?,
)

internal class SpineItem(val index: Int, val item: ManifestItem, val linear: Boolean)

/** Joins a relative href to the folder of the document it appears in; returns a zip path. */
internal fun resolvePath(baseDirectory: String, href: String): String {
    val path = URLDecoder.decode(href.substringBefore('#').replace("+", "%2B"), "UTF-8")
    val parts = ArrayList<String>()
    if (!path.startsWith("/")) parts.addAll(baseDirectory.split('/').filter { it.isNotEmpty() })
    for (part in path.split('/')) {
        when (part) {
            "", "." -> {}
            ".." -> if (parts.isNotEmpty()) parts.removeAt(parts.size - 1)
            else -> parts.add(part)
        }
    }
    return parts.joinToString("/")
}

internal fun parseXml(bytes: ByteArray): Document {
    val factory = DocumentBuilderFactory.newInstance()
    factory.isNamespaceAware = true
    factory.isValidating = false
    return factory.newDocumentBuilder().parse(ByteArrayInputStream(bytes))
}

internal fun Element.childElements(localName: String? = null): List<Element> {
    val result = ArrayList<Element>()
    val nodes = childNodes
    for (i in 0 until nodes.length) {
        val node = nodes.item(i)
        if (node is Element && (localName == null || (node.localName ?: node.tagName.substringAfter(':')) == localName)) result.add(node)
    }
    return result
}

internal fun Document.elements(localName: String): List<Element> {
    val nodes = getElementsByTagNameNS("*", localName)
    return (0 until nodes.length).map { nodes.item(it) as Element }
}

/**
 * An EPUB read from its archive: META-INF/container.xml leads to the package document, whose
 * metadata, manifest and spine are kept, with the navigation document (or NCX) it names.
 */
internal class EpubPackage(val archive: ZipArchive) {
    /** Every resource of the publication has a URL under this base. */
    val baseUrl: String = "https://zalnozo.telnetro/${archive.checksum.take(16)}/"
    val packagePath: String
    val manifest: List<ManifestItem>
    val spine: List<SpineItem>
    val metadata: PublicationMetadata
    val layout: PublicationLayout
    val coverPath: String?
    private val navPath: String?
    private val ncxPath: String?

    init {
        val container = parseXml(archive.read("META-INF/container.xml") ?: throw TelnetroException("META-INF/container.xml is missing", "INVALID_PUBLICATION"))
        packagePath = container.elements("rootfile").firstOrNull { it.getAttribute("media-type").let { type -> type.isEmpty() || type == "application/oebps-package+xml" } }
            ?.getAttribute("full-path")?.takeIf { it.isNotEmpty() }
            ?: throw TelnetroException("No package document in META-INF/container.xml", "INVALID_PUBLICATION")
        val opf = parseXml(archive.read(packagePath) ?: throw TelnetroException("Package document $packagePath is missing", "INVALID_PUBLICATION"))
        val packageDirectory = packagePath.substringBeforeLast('/', "")
        val prefixes = DEFAULT_PREFIXES + parsePrefixes(opf.documentElement.getAttribute("prefix"))

        manifest = opf.elements("item").map {
            ManifestItem(
                id = it.getAttribute("id"),
                path = resolvePath(packageDirectory, it.getAttribute("href")),
                mediaType = it.getAttribute("media-type").ifEmpty { null },
                properties = it.getAttribute("properties").split(' ').filter { p -> p.isNotEmpty() }.toSet(),
                mediaOverlayId = it.getAttribute("media-overlay").ifEmpty { null },
            )
        }
        val byId = manifest.associateBy { it.id }
        val spineElement = opf.elements("spine").firstOrNull()
        spine = opf.elements("itemref").mapNotNull { byId[it.getAttribute("idref")]?.let { item -> item to (it.getAttribute("linear") != "no") } }
            .mapIndexed { index, (item, linear) -> SpineItem(index, item, linear) }

        val metadataElement = opf.elements("metadata").firstOrNull()
        metadata = PublicationMetadata(metadataElement?.let { parseMetadata(it, prefixes) } ?: emptyList())
        layout = if (metadata.all.any { it.property.name == "layout" && it.value.text == "pre-paginated" }) PublicationLayout.PRE_PAGINATED else PublicationLayout.REFLOWABLE

        val coverId = metadataElement?.childElements("meta")?.firstOrNull { it.getAttribute("name") == "cover" }?.getAttribute("content")
        coverPath = (manifest.firstOrNull { "cover-image" in it.properties } ?: coverId?.let { byId[it] })?.path
        navPath = manifest.firstOrNull { "nav" in it.properties }?.path
        ncxPath = (spineElement?.getAttribute("toc")?.takeIf { it.isNotEmpty() }?.let { byId[it] }
            ?: manifest.firstOrNull { it.mediaType == "application/x-dtbncx+xml" })?.path
    }

    fun urlOf(path: String): String = baseUrl + path

    /** The zip path of a URL of this publication (absolute, or relative to the base). */
    fun pathOf(url: String): String? {
        val withoutFragment = url.substringBefore('#')
        return when {
            withoutFragment.startsWith(baseUrl) -> resolvePath("", withoutFragment.removePrefix(baseUrl))
            "://" in withoutFragment -> null
            else -> resolvePath("", withoutFragment)
        }
    }

    fun mediaTypeOf(path: String): String? = manifest.firstOrNull { it.path == path }?.mediaType

    /** The spine index of the document a URL points at, or null. */
    fun spineIndexOf(url: String): Int? {
        val path = pathOf(url) ?: return null
        return spine.firstOrNull { it.item.path == path }?.index
    }

    private fun parseMetadata(element: Element, prefixes: Map<String, String>): List<MetadataEntry> {
        val children = element.childElements()
        val refinementsById = HashMap<String, MutableList<MetadataEntry>>()
        val entries = ArrayList<Pair<String?, () -> MetadataEntry>>()

        fun scheme(value: String): MetadataScheme? {
            if (value.isEmpty()) return null
            val prefix = value.substringBefore(':', "")
            return MetadataScheme(prefixes[prefix] ?: value)
        }

        fun property(value: String): MetadataProperty {
            val prefix = value.substringBefore(':', "")
            return MetadataProperty(value.substringAfter(':'), if (prefix.isEmpty()) null else prefixes[prefix] ?: prefix)
        }

        for (child in children) {
            val text = child.textContent.trim()
            val localName = child.localName ?: child.tagName.substringAfter(':')
            val id = child.getAttribute("id").ifEmpty { null }
            if (child.namespaceURI == DC_NAMESPACE) {
                // EPUB 2 puts the creator's role on the element itself.
                val role = child.getAttributeNS(OPF_NAMESPACE, "role").ifEmpty { null }
                val ownRefinements = if (role != null) listOf(MetadataEntry(MetadataProperty("role", null), MetadataValue(role), MetadataScheme(MARC))) else emptyList()
                entries.add(id to {
                    MetadataEntry(MetadataProperty(localName, DC_NAMESPACE), MetadataValue(text), null, ownRefinements + refinementsById[id].orEmpty())
                })
            } else if (localName == "meta" && child.hasAttribute("property")) {
                val entry = { MetadataEntry(property(child.getAttribute("property")), MetadataValue(text), scheme(child.getAttribute("scheme")), refinementsById[id].orEmpty()) }
                val refines = child.getAttribute("refines").removePrefix("#")
                if (refines.isNotEmpty()) refinementsById.getOrPut(refines) { ArrayList() }.add(entry()) else entries.add(id to entry)
            }
        }
        return entries.map { it.second() }
    }

    /** The publication's navigation: the EPUB 3 navigation document, else the NCX. */
    fun readNavigation(spineIndexOf: (String) -> Int?): ZalnoZoNavigation {
        // Item ids start at 1, in document order.
        val ids = IntArray(1) { 1 }
        val collections = ArrayList<EpubNavigationCollection>()
        val nav = navPath?.let { archive.read(it) }
        if (navPath != null && nav != null) {
            collections.addAll(NavDocumentParser(navPath.substringBeforeLast('/', ""), this, spineIndexOf, ids).parse(String(nav, Charsets.UTF_8)))
        } else if (ncxPath != null) {
            archive.read(ncxPath)?.let { collections.addAll(parseNcx(parseXml(it), ncxPath.substringBeforeLast('/', ""), spineIndexOf, ids)) }
        }
        return EpubNavigation(collections.mapIndexed { index, c -> EpubNavigationCollection(c.title, c.type, index, c.children) })
    }

    private fun parseNcx(ncx: Document, directory: String, spineIndexOf: (String) -> Int?, ids: IntArray): List<EpubNavigationCollection> {
        fun item(element: Element, pointName: String): EpubNavigationItem {
            val label = element.childElements("navLabel").firstOrNull()?.let { it.childElements("text").firstOrNull()?.textContent?.trim() } ?: ""
            val src = element.childElements("content").firstOrNull()?.getAttribute("src").orEmpty()
            val href = if (src.isEmpty()) null else urlOf(resolvePath(directory, src)) + (src.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" })
            val id = ids[0]++
            val children = element.childElements(pointName).map { item(it, pointName) }
            return EpubNavigationItem(id, href, label, children, href?.let { spineIndexOf(it) } != null)
        }
        val result = ArrayList<EpubNavigationCollection>()
        ncx.elements("navMap").firstOrNull()?.let { map -> result.add(EpubNavigationCollection(null, NavigationCollectionType.TOC, 0, map.childElements("navPoint").map { item(it, "navPoint") })) }
        ncx.elements("pageList").firstOrNull()?.let { list -> result.add(EpubNavigationCollection(null, NavigationCollectionType.PAGE_LIST, 0, list.childElements("pageTarget").map { item(it, "pageTarget") })) }
        return result
    }

    companion object {
        const val DC_NAMESPACE = "http://purl.org/dc/elements/1.1/"
        const val OPF_NAMESPACE = "http://www.idpf.org/2007/opf"
        const val MARC = "http://id.loc.gov/vocabulary/"
        val DEFAULT_PREFIXES = mapOf(
            "marc" to MARC,
            "rendition" to "http://www.idpf.org/vocab/rendition/#",
            "media" to "http://www.idpf.org/epub/vocab/overlays/#",
            "dcterms" to "http://purl.org/dc/terms/",
            "a11y" to "http://www.idpf.org/epub/vocab/package/a11y/#",
            "schema" to "http://schema.org/",
        )

        fun parsePrefixes(value: String): Map<String, String> =
            Regex("""([A-Za-z0-9_-]+):\s+(\S+)""").findAll(value).associate { it.groupValues[1] to it.groupValues[2] }
    }
}

/** Reads the nav elements of an EPUB 3 navigation document. */
private class NavDocumentParser(
    private val directory: String,
    private val epub: EpubPackage,
    private val spineIndexOf: (String) -> Int?,
    private val ids: IntArray,
) {
    /** An li element being read: its id (given in document order), link and label. */
    private class Builder(val id: Int) {
        val text = StringBuilder()
        val children = ArrayList<EpubNavigationItem>()
        var href: String? = null
    }

    fun parse(source: String): List<EpubNavigationCollection> {
        val collections = ArrayList<EpubNavigationCollection>()
        var type: NavigationCollectionType? = null
        var title: StringBuilder? = null
        var inHeading = false
        val top = ArrayList<EpubNavigationItem>()
        val stack = ArrayList<Builder>()
        var inLabel = false
        HtmlText.scan(source, { tag ->
            when (tag.name) {
                "nav" -> if (!tag.closing) {
                    type = when (tag.attributes["epub:type"] ?: tag.attributes["type"] ?: tag.attributes["role"]) {
                        "toc", "doc-toc" -> NavigationCollectionType.TOC
                        "page-list", "doc-pagelist" -> NavigationCollectionType.PAGE_LIST
                        "landmarks" -> NavigationCollectionType.LANDMARKS
                        "loi" -> NavigationCollectionType.LIST_OF_ILLUSTRATIONS
                        "lot" -> NavigationCollectionType.LIST_OF_TABLES
                        "loa" -> NavigationCollectionType.LIST_OF_AUDIO_CLIPS
                        "lov" -> NavigationCollectionType.LIST_OF_VIDEO_CLIPS
                        else -> NavigationCollectionType.CUSTOM
                    }
                    title = StringBuilder()
                    top.clear()
                } else if (type != null) {
                    collections.add(EpubNavigationCollection(title?.toString()?.trim()?.ifEmpty { null }, type!!, 0, top.toList()))
                    type = null
                }
                "h1", "h2", "h3", "h4", "h5", "h6" -> inHeading = !tag.closing && stack.isEmpty()
                "li" -> if (type != null) {
                    if (!tag.closing) {
                        stack.add(Builder(ids[0]++))
                    } else if (stack.isNotEmpty()) {
                        val builder = stack.removeAt(stack.size - 1)
                        val href = builder.href
                        val item = EpubNavigationItem(builder.id, href, builder.text.toString().trim(), builder.children.toList(), href?.let { spineIndexOf(it) } != null)
                        (stack.lastOrNull()?.children ?: top).add(item)
                    }
                }
                "a", "span" -> if (type != null && stack.isNotEmpty()) {
                    val builder = stack.last()
                    if (!tag.closing && builder.text.isEmpty()) {
                        inLabel = true
                        tag.attributes["href"]?.let { href ->
                            builder.href = if ("://" in href) href else epub.urlOf(resolvePath(directory, href)) + href.substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }
                        }
                    } else if (tag.closing) {
                        inLabel = false
                    }
                }
                "ol", "ul" -> inLabel = false
            }
        }, { raw ->
            val text = HtmlText.decodeEntities(raw)
            if (inHeading) title?.append(text)
            if (inLabel && stack.isNotEmpty()) stack.last().text.append(text.replace(Regex("\\s+"), " "))
        })
        return collections
    }
}

internal class EpubNavigationItem(
    override val id: Int,
    override val href: String?,
    override val textContent: String,
    override val children: List<EpubNavigationItem>,
    private val targetsSpine: Boolean,
) : ZalnoZoNavigationItem {
    override var parentId: Int? = null

    init {
        children.forEach { it.parentId = id }
    }

    override val locator: Locator?
        get() = if (targetsSpine && href != null) Locator(href) else null

    override fun isTargetingReaderDocumentInSpine(): Boolean = targetsSpine
}

internal class EpubNavigationCollection(
    override val title: String?,
    override val type: NavigationCollectionType,
    override val index: Int,
    override val children: List<EpubNavigationItem>,
) : ZalnoZoNavigationCollection

internal class EpubNavigation(override val navigationCollections: List<EpubNavigationCollection>) : ZalnoZoNavigation {
    private val itemsById by lazy { buildNavigationItemsMap() }

    override fun getNavigationItemById(id: Int): ZalnoZoNavigationItem? = itemsById[id]
}
