/*
 * Computes a value once, on the first read, and caches it. A private sentinel marks the unset
 * state, so a null result still counts as initialized.
 */
package common

import java.io.Serializable

/**
 * Implementation of [Lazy] that can be initialized using the specified [initializer] lambda.
 */
class LazyValueHolder<T>(private var initializer: (() -> T)?) : Lazy<T>, Serializable {
    private var valueField: Any? = UninitializedValue

    override val value: T
        get() {
            if (valueField === UninitializedValue) {
                valueField = initializer!!()
                // Dropping the initializer frees whatever it captured, since it is not called
                // again.
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return valueField as T
        }

    override fun isInitialized(): Boolean = valueField !== UninitializedValue

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private object UninitializedValue
}
