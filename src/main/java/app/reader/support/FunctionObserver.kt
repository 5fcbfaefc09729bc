/*
 * Lifecycle Observer that forwards each value to a lambda. It equals any observer that is also a
 * FunctionAdapter with the same delegate, so two wrappers around one callback compare equal.
 */
package app.reader.support

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("EqualsOrHashCode")
internal class FunctionObserver<T>(val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = callback

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false

        val that = other as FunctionAdapter
        return callback == that.getFunctionDelegate()
    }

    override fun hashCode() = callback.hashCode()

    override fun onChanged(value: T) {
        callback(value)
    }
}
