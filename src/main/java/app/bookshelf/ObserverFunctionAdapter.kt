/*
 * Adapts a SettingsStateMapper to a LiveData Observer, forwarding each changed value to it.
 */
package app.bookshelf

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: SettingsStateMapper
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hash follow the wrapped mapper, so adapters around equal mappers count as
        // the same observer.
        return if (other is Observer<*> && other is FunctionAdapter) {
            function.equals(other.getFunctionDelegate())
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

}
