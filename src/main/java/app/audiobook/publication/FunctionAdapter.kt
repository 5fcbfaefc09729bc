/*
 * Adapts a one-argument call by kind: kind 0 casts the receiver to NavigationParser and tests a
 * jsoup Node with NavigationParser.matches, and every other kind passes a Throwable to the
 * receiver's handleError and returns Unit.
 */
package app.audiobook.publication

import app.async.Lazy
import org.jsoup.nodes.Node

class FunctionAdapter(
    private val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> NavigationParser.matches(receiver as NavigationParser, p1 as Node)
            else -> {
                (receiver as Lazy).handleError(p1 as Throwable)
                Unit
            }
        }
}
