package app.callbacks

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.reader.ui2.ErrorStateHandler
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.NavigationCollectionType
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * Shared callback holder: [kind] selects which behaviour each interface method performs on [target].
 * Where the target is a plain function, it is called with the callback's argument.
 */
@Suppress("UNCHECKED_CAST")
class ForwardingCallback(val target: Any, val kind: Int) : AccessibilityViewCommand, Function<Any, Any>,
    Consumer<Any>, Predicate<Any>, SingleOnSubscribe<Any> {

    /**
     * Only kind 10 uses ErrorStateHandler. Every other kind treats target as a function.
     */
    override fun accept(p0: Any) {
        when (this.kind) {
            10 -> (this.target as ErrorStateHandler).invoke(p0)
            else -> (this.target as (Any?) -> Any?).invoke(p0)
        }
    }

    /**
     * Every kind maps the value through the target function; the caller's cast checks the
     * result type expected for that kind.
     */
    override fun apply(p0: Any): Any = (this.target as (Any?) -> Any?).invoke(p0)!!

    /**
     * Both branches always report the command as handled.
     */
    override fun perform(p0: View, p1: AccessibilityViewCommand.CommandArguments?): Boolean {
        (this.target as (View, AccessibilityViewCommand.CommandArguments?) -> Any?).invoke(p0, p1)
        return true
    }

    override fun subscribe(s_: SingleEmitter<Any>) {
        // Only the table of contents collection is requested.
        val options = FetchNavigationItemReferencesOptions(listOf(NavigationCollectionType.TOC), true)
        // Success and failure are both reported through the same emitter.
        (this.target as ContentLocation).fetchNavigationItemReferences(
            options,
            { references -> s_.onSuccess(references) },
            { error -> s_.onError(error) }
        )
    }

    override fun test(p0: Any): Boolean = (this.target as (Any?) -> Any?).invoke(p0) as Boolean
}
