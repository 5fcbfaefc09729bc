/*
 * Pulls the table of contents out of an HTML navigation document into at most one TocCollection.
 * buildToc finds the first element with role doc-toc, takes its first heading as the title and
 * hands its first ol or ul to buildItems. buildItems calls itself for nested lists and turns each
 * li into a TocItem. A link is resolved against the document's base href, or the constructor's
 * baseUri if there is none or it fails, and looked up in documents to get a spine index. The
 * shared nodeCounter numbers every li across the recursion in document order.
 */
package app.audiobook.publication

import android.net.Uri
import android.util.Log
import app.typeref.UriHelper
import com.telnetro.readingsystem.base.TelnetroReaderFramework
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.WebViewLogLevel
import com.telnetro.readingsystem.formatadapter.wpaudiobook.AudioPublicationErrorType
import com.telnetro.readingsystem.formatadapter.wpaudiobook.AudioPublicationException
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioDocument
import E4.ByteCodec
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import g.NodeWalker
import java.util.regex.Pattern

class TocBuilder(
    private val document: Document,
    private val baseUri: Uri,
    private val documents: ArrayList<WpAudioDocument>,
    private val publicationHashSignature: String
) {

    /**
     * Taken once for every non-hidden li, even one that yields no item, so ids can have gaps. It
     * is never reset, so a second buildToc on the same instance continues the numbering.
     */
    private var nodeCounter = 1

    companion object {
        /**
         * isPartOfToc treats both patterns the same: a matching tag keeps that element out of the
         * walk. The anchors make "section" match but not "sections".
         */
        private val SKIPPED_ELEMENT_TYPES = Pattern.compile("^(?:article|aside|nav|section)$")
        private val SKIPPED_ELEMENT_TYPES_WITH_CHILDREN = Pattern.compile("^(?:blockquote|body|details|dialog|fieldset|figure|td)$")

        /**
         * Collapses runs of two or more whitespace characters in titles, e.g. "Part\n   One"
         * becomes "Part One".
         */
        private val WHITE_SPACE_SEQ = Pattern.compile("\\s{2,}")

        /** The walkers' filter: whether node is part of the builder's TOC. */
        @JvmStatic
        fun matches(builder: TocBuilder, node: Node): Boolean = builder.isPartOfToc(node)
    }

    /**
     * Returns an empty list when there is no doc-toc element or its list yields no items;
     * otherwise it holds one collection.
     */
    fun buildToc(): ArrayList<TocCollection> {
        val outModel = ArrayList<TocCollection>()
        document.select("[role=\"doc-toc\"]").first()?.let { tocElement ->
            val walker = NodeWalker(tocElement, filter = { isPartOfToc(it) })

            var title: String? = null
            var children: ArrayList<TocItem>? = null

            // The local shadows the property. The warning in buildItems still reports the
            // constructor's baseUri path.
            var baseUri = this.baseUri
            val baseUrl = document.getElementsByTag("base").first()?.attr("href")
            if (null != baseUrl) {
                try {
                    // The base href is resolved against the constructor's URI, so a relative base
                    // works; any exception keeps the constructor's URI.
                    baseUri = UriHelper.normalize(UriHelper.resolve(baseUrl, baseUri))
                } catch (_: Exception) {
                }
            }

            // Used with find(), so any tag name that contains h followed by 1–6 counts as a
            // heading.
            val headingExp = Pattern.compile("h[1-6]")
            walker.root = tocElement
            walker.add {
                it == tocElement || isPartOfToc(it)
            }

            // Stops at the first ol or ul, so a heading after the list is never read.
            while (walker.current != null && children == null) {
                val n = walker.current as Element
                val name = n.tagName()

                if (title == null && headingExp.matcher(name).find()) {
                    title = n.text()
                } else if (name == "ol" || name == "ul") {
                    children = buildItems(baseUri, n)
                }

                walker.add {
                    isPartOfToc(it)
                }
            }

            // A doc-toc with no usable list yields null here, and the let below adds nothing.
            TocCollection(children ?: return@let null, title, NavigationCollectionType.TOC, publicationHashSignature)
        }.let {
            if(null != it) {
                outModel.add(it)
            }
        }
        return outModel
    }

    /**
     * Text and comment nodes fail the Element check.
     */
    private fun isPartOfToc(node: Node): Boolean {
        return node is Element
                && !SKIPPED_ELEMENT_TYPES.matcher(node.tagName()).matches()
                && !SKIPPED_ELEMENT_TYPES_WITH_CHILDREN.matcher(node.tagName()).matches()
                && !node.hasAttr("hidden")
    }

    /**
     * Looks only at direct children. Anything that is not a non-hidden li is skipped. Returns null
     * rather than an empty list when no item was built, which the caller's children == null test
     * relies on.
     */
    fun buildItems(baseUri: Uri, olOrUl: Element): ArrayList<TocItem>? {
        var ll: ArrayList<TocItem>? = null

        for (node in olOrUl.children()) {
            var item: TocItem? = null

            if (node.tagName() == "li" && !node.hasAttr("hidden")) {
                val nodeIndex = nodeCounter++

                var title: String? = null
                var spineIndex: Int? = null
                var anchorIndex = 0
                var children: ArrayList<TocItem>? = null

                var href: String? = null
                val walker = NodeWalker(node, filter = { isPartOfToc(it) })
                walker.add {
                    isPartOfToc(it)
                }

                // In each li, the first a gives the title and link. The first ol after it gives
                // the children and ends the loop. A nested ul is not taken as children.
                while (walker.current != null && children == null) {
                    val n = walker.current as Element
                    val name = n.tagName()

                    if (title == null && name == "a") {
                        // An a with empty text still sets title to "". Later links in the same li
                        // are then ignored, and the item keeps a null href.
                        title = n.text()
                        if (!title.isNullOrEmpty()) {
                            href = n.attr("href")
                            // A blank href leaves spineIndex null and anchorIndex 0.
                            if (!href.isBlank()) {
                                try {
                                    val resolvedUri = UriHelper.normalize(UriHelper.resolve(href, baseUri))

                                    var documentIndex = -1
                                    // Linear scan; the first document whose content URL matches
                                    // wins.
                                    for ((i, p) in documents.withIndex()) {
                                        if (p.contentUrl == UriHelper.toContentUrl(resolvedUri)) {
                                            documentIndex = i
                                            break
                                        }
                                    }

                                    spineIndex = if (documentIndex < 0) null else documentIndex

                                    // Falls back to 0 when there is no fragment or parseFragment
                                    // returns null.
                                    anchorIndex =
                                        ByteCodec.parseFragment(resolvedUri.fragment)?.index ?: 0
                                } catch (e: Exception) {
                                    // Any value set before the exception is kept, e.g. spineIndex
                                    // when only the fragment fails.
                                    AudioPublicationException(
                                        AudioPublicationErrorType.INVALID_URL_IN_PUBLICATION_RESOURCE,
                                        "${e} - source=\"${this.baseUri.path}\", href=\"${href}\""
                                    ).toString().let {
                                        // Logs only when the configured level is WARNING or more
                                        // verbose, i.e. its ordinal is not greater.
                                        if (TelnetroReaderFramework.webViewLogLevel.ordinal <= WebViewLogLevel.WARNING.ordinal) {
                                            Log.w("TelnetroReaderFramework", it)
                                        }
                                    }
                                }

                            }
                        }
                    } else if (title != null && name == "ol") {
                        children = buildItems(baseUri, n)
                    }

                    walker.add {
                        isPartOfToc(it)
                    }
                }

                // Children are only set once a title exists, so in practice an item is built
                // whenever an a was found.
                if (title != null || children != null) {
                    item = TocItem(
                        spineIndex,
                        anchorIndex,
                        children ?: emptyList(),
                        href,
                        nodeIndex,
                        if (title != null) WHITE_SPACE_SEQ.matcher(title).replaceAll(" ").trim() else "",
                        this.publicationHashSignature
                    )
                }

            }

            if (item != null) {
                // Created lazily so that a list with no items returns null.
                if (ll == null) {
                    ll = ArrayList()
                }
                ll.add(item)
            }

        }

        return ll
    }

}

/** The name the walkers' filter lambdas (NodeFunction, NodeMatchPredicate, FunctionAdapter) use. */
typealias NavigationParser = TocBuilder
