/*
 * Builds and merges coroutine contexts, treating ContextAffinity elements specially, and looks for
 * an UndispatchedCoroutine among caller frames. newCoroutineContext merges a scope's context with
 * extra context through mergeContexts, then adds Dispatchers.IO when no interceptor is present.
 * mergeContexts pairs affinity elements by key and either merges or copies them; all other
 * elements combine by ordinary context addition. undispatchedCompletion only acts when the context
 * carries EmptyContext.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext) =
    mergeContexts(scope.coroutineContext, context, true).let {
        // The IO dispatcher is added only when the merged context has no interceptor, so an
        // interceptor from either side is kept.
        if (it !== Dispatchers.IO && it[ContinuationInterceptor] == null) it + Dispatchers.IO
        else it
    }

fun mergeContexts(left: CoroutineContext, right: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext {
    // Fast path -- check if there is anything to be done at all
    val leftHasAffinity = left.fold(false) { found, element -> found || element is ContextAffinity }
    val rightHasAffinity = right.fold(false) { found, element -> found || element is ContextAffinity }
    // When neither side has an affinity element, plain addition is enough, and right-hand elements
    // replace left-hand ones that have the same key.
    if (!leftHasAffinity && !rightHasAffinity) {
        return left + right
    }

    // Elements of the right context that were not merged into an element of the left one
    var removedContext = right
    val newContext = left.fold<CoroutineContext>(
        EmptyCoroutineContext
    ) { result, lElement ->
        if (lElement !is ContextAffinity) return@fold result + lElement

        // A left affinity element whose key is also on the right is merged with that element, and
        // the key is dropped from removedContext. For example, left {A1, X} and right {A2, Y},
        // with A1 and A2 sharing a key, give {A1.mergeWith(A2), X} + {Y}.
        val rightElement = removedContext[lElement.key]
        if (rightElement == null) {
            return@fold result + if (isNewCoroutine) lElement.copyForChild() else lElement
        }

        // zero out element in removedContext
        removedContext = removedContext.minusKey(lElement.key)
        result + lElement.mergeWith(rightElement)
    }

    if (rightHasAffinity) {
        // Right affinity elements left unmatched are copied for a child whatever isNewCoroutine
        // says.
        removedContext = removedContext.fold<CoroutineContext>(
            EmptyCoroutineContext
        ) { result, rElement ->
            result + if (rElement is ContextAffinity) rElement.copyForChild() else rElement
        }
    }

    return newContext + removedContext
}

public fun undispatchedCompletion(
    uCont: Continuation<*>,
    context: CoroutineContext,
    value: Any?
): UndispatchedCoroutine<*>? {
    val stackFrame = uCont as? CoroutineStackFrame ?: return null
    // Without EmptyContext no frame walk happens and null is returned, as it also is for a
    // continuation that is not a stack frame.
    if (context[EmptyContext] != null) {
        // Walk up the caller frames until an UndispatchedCoroutine is found
        // or a DisplaySettingsDaoImpl frame ends the search
        var undispatchedCoroutine: UndispatchedCoroutine<*>? = null
        var last: CoroutineStackFrame = stackFrame
        stackLooper@while (last !is DisplaySettingsDaoImpl) {
            last = last.callerFrame ?: break@stackLooper
            if (last is UndispatchedCoroutine<*>) {
                undispatchedCoroutine = last
                break@stackLooper
            }
        }

        undispatchedCoroutine?.apply { updateContext(context, value) }

        return undispatchedCoroutine
    }

    return null
}
