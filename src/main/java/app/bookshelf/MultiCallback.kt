/*
 * Adapts one object to window-insets, accessibility, supplier, RxJava function, predicate,
 * consumer and Single-source interfaces, with kind choosing how target is cast in the methods that
 * branch. The secondary constructor wraps a suspend block as kind 15 for subscribe. Insets
 * handling always treats target as a BookListFragment, get treats it as a ViewConfiguration, and
 * test treats it as a plain function.
 */
package app.bookshelf

import android.view.View
import android.view.ViewConfiguration
import androidx.core.util.Supplier
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.reader.support.dpToPx
import app.reader.ui.ViewLambdas
import app.reader.ui2.EngineEventHandler
import com.telnetro.reader.database.model.DisplaySettingsEntity
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Callback implementing several listener interfaces; [kind] selects the behaviour.
class MultiCallback(
    private val target: Any?,
    private val kind: Int,
) : OnApplyWindowInsetsListener,
    AccessibilityViewCommand,
    Supplier<Any>,
    io.reactivex.rxjava3.functions.Function<Any, Any>,
    io.reactivex.rxjava3.functions.Predicate<Any>,
    io.reactivex.rxjava3.functions.Consumer<Any>,
    SingleOnSubscribe<Any> {
    constructor(l: suspend () -> Any?) : this(target = l, kind = 15)

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val bars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        )

        with(target as BookListFragment) {
            // The TaskRunnable with these insets is posted only when the list already has items.
            if (binding.recyclerView.adapter?.itemCount?.let { it > 0 } == true) {
                binding.recyclerView.post(TaskRunnable(0, this, bars))
            }

            binding.recyclerView.apply {
                // Only the bottom padding changes, to the bar inset plus dpToPx of 72: if the
                // bottom inset is 48 and dpToPx gives 144, the bottom padding becomes 192.
                setPadding(
                    /* left = */ paddingLeft,
                    /* top = */ paddingTop,
                    /* right = */ paddingRight,
                    /* bottom = */ bars.bottom + requireContext().dpToPx(72f)
                        .toInt()
                )
            }

            // Returning CONSUMED stops the insets from being passed on to child views.
            return WindowInsetsCompat.CONSUMED
        }
    }


    override fun get(): Any {
        return (target as ViewConfiguration).scaledMaximumFlingVelocity
    }

    @Suppress("UNCHECKED_CAST")
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        when (kind) {
            1 -> (target as ConditionalInvoker).invoke(view, arguments)
            else -> (target as (View, AccessibilityViewCommand.CommandArguments?) -> Boolean).invoke(view, arguments)
        }
        // Success is reported whatever the invoked callee returns.
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(p1: Any): Any = when (kind) {
        3 -> (target as ViewLambdas).invoke(p1) as List<*>
        // Kinds 11 and 12 throw on a null result, which the RxJava operator delivers downstream as
        // an error.
        11 -> (target as ViewLambdas).invoke(p1)!!
        12 -> (target as ViewLambdas).invoke(p1)!!
        else -> (target as (Any?) -> Any?).invoke(p1) as DisplaySettingsEntity
    }

    override fun accept(p1: Any) {
        when (kind) {
            // Kinds 8 and 9 go to the engine event handler, and every other kind goes to
            // ViewLambdas.
            8, 9 -> (target as EngineEventHandler).invoke(p1)
            else -> (target as ViewLambdas).invoke(p1)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(p0: Any): Boolean {
        return (target as (Any?) -> Any?).invoke(p0) as Boolean
    }

    // Runs the suspend block in a coroutine and cancels it when the subscription is disposed.
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: SingleEmitter<Any>) {
        // A null result fails the non-null assertion and, like any thrown error, reaches
        // tryOnError, which does not throw if the Single is already disposed.
        val job = MainScope().launch {
            try {
                emitter.onSuccess((target as suspend () -> Any?).invoke()!!)
            } catch (error: Throwable) {
                emitter.tryOnError(error)
            }
        }
        emitter.setCancellable { job.cancel() }
    }
}
