/*
 * Two-argument function that builds a Pair from its arguments, in order.
 */
package app.rx.bindings

object PairConstructorReference:
    Function2<Any, Any, Pair<Any, Any>> {
        override fun invoke(p1: Any, p2: Any): Pair<Any, Any> =
            Pair(p1, p2)
}
