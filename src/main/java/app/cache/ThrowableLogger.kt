package app.cache

import app.errors.ErrorHandlers

class ThrowableLogger(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.k_2(arity, boundReceiver, owner, name, signature, flags), (Throwable) -> Unit {
    /**
     * Casts the bound receiver to ErrorHandlers.ErrorLogger, throwing ClassCastException
     * otherwise.
     */
    override fun invoke(p1: Throwable) {
        (receiver as ErrorHandlers.ErrorLogger).logError(p1)
    }
}
