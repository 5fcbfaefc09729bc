/*
 * A function reference bound to a Timber.Forest receiver that logs its argument as an error and
 * then returns Unit.
 */
package app.playback

import timber.log.Timber

class ThrowableLogger(
    arity: Int,
    boundReceiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), (Any) -> Any? {
    override fun invoke(p1: Any): Any? {
        // An argument that is not a Throwable fails here with ClassCastException.
        val error = p1 as Throwable
        (receiver as Timber.Forest).e(error)
        return Unit
    }
}
