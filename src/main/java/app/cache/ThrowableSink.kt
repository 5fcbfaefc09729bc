/*
 * A bound function reference acting as a (Throwable) -> Any? callback: each call logs the
 * throwable through the receiver's Timber error method and yields Unit.
 */
package app.cache

import timber.log.Timber

class ThrowableSink(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Throwable) -> Any? {
    /**
     * Casts the bound receiver to Timber.Forest, throwing ClassCastException
     * otherwise.
     */
    override fun invoke(p1: Throwable): Any? {
        (receiver as Timber.Forest).e(p1)
        return Unit
    }
}
