// Stand-in for the reading-system SDK: the HTML tree walker its audiobook TOC builder walks jsoup nodes with (app/audiobook/publication/TocBuilder).
package g

import org.jsoup.nodes.Node

/**
 * Walks the nodes under root in document order, root first. The walk enters root and each node
 * that filter takes; a node filter refuses is skipped with its descendants. current is null
 * before the first step and after the last.
 */
class NodeWalker(root: Node, private val filter: (Node) -> Boolean) {

    /** Setting it starts the walk again from the new root. */
    var root: Node = root
        set(value) {
            field = value
            current = null
            started = false
        }

    var current: Node? = null
        private set

    private var started = false

    /** Moves current to the next node of the walk that accept takes, or to null when none is left. */
    fun add(accept: (Node) -> Boolean) {
        var node: Node? = if (started) current?.let { nextEntered(it) } else root
        started = true
        while (node != null && !accept(node)) {
            node = nextEntered(node)
        }
        current = node
    }

    private fun nextEntered(node: Node): Node? {
        var next = step(node, descend = true)
        while (next != null && !filter(next)) {
            next = step(next, descend = false)
        }
        return next
    }

    private fun step(node: Node, descend: Boolean): Node? {
        if (descend && node.childNodeSize() > 0) return node.childNode(0)
        var n: Node? = node
        while (n != null && n !== root) {
            n.nextSibling()?.let { return it }
            n = n.parent()
        }
        return null
    }
}
