/*
 * Performs the same node test as NodeFunction: it casts the receiver to NavigationParser and
 * passes the Node to NavigationParser.matches.
 */
package app.audiobook.publication

import org.jsoup.nodes.Node

class NodeFunctionAlt(
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        NavigationParser.matches(receiver as NavigationParser, p1 as Node)
}
