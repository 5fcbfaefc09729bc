/*
 * A context element that is its own key, so code can test for it with context[EmptyContext].
 * Adding an empty context returns it unchanged.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object EmptyContext : CoroutineContext.Element, CoroutineContext.Key<EmptyContext> {
    override val key: CoroutineContext.Key<*>
        get() = this

    override fun plus(context: CoroutineContext): CoroutineContext {
        return if (context === EmptyCoroutineContext) this else
            super.plus(context)
    }
}
