/*
 * Function object that tests a jsoup Node with NavigationParser.matches, using the receiver cast
 * to NavigationParser.
 */
package app.audiobook.publication

import org.jsoup.nodes.Node

class NodeFunction(
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        NavigationParser.matches(receiver as NavigationParser, p1 as Node)
}
