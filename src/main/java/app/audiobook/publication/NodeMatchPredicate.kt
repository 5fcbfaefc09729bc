/*
 * Typed node predicate that is true when NavigationParser.matches accepts the node or when the
 * node is the very target element, compared by identity.
 */
package app.audiobook.publication

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

class NodeMatchPredicate(
    private val root: NavigationParser,
    private val target: Element,
) : kotlin.jvm.functions.Function1<Node, Boolean> {
    override fun invoke(p1: Node): Boolean =
        NavigationParser.matches(root, p1) || p1 === target
}
