package app.bookshelf

import android.view.View
import android.view.ViewConfiguration
import androidx.arch.core.util.Function
import androidx.core.util.Supplier
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.paging.ItemKeyedDataSource
import app.reader.support.EmitterCoroutine
import app.reader.support.JobHolder
import app.reader.support.dpToPx
import app.reader.ui.ViewLambdas
import app.reader.ui2.EngineEventHandler
import com.telnetro.reader.database.model.DisplaySettingsEntity
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Callback implementing several listener interfaces; [kind] selects the behaviour.
class MultiCallback(
    private val target: Any?,
    private val kind: Int,
) : OnApplyWindowInsetsListener,
    AccessibilityViewCommand,
    Supplier<Any>,
    n2.e_2<Any?, Any?>,
    ListenerSet.Event<Any?>,
    Function<Any?, Any?>,
    n2.f_2<Any?>,
    n2.d_2<Any?>,
    ObjectConstructor<Any>,
    i2.u_2<Any?> {
    /**
     * Wraps a suspend block for subscribe(); kind 15 is fixed for this constructor.
     */
    constructor(l: suspend () -> Any?) : this(target = l, kind = 15)

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The system bar and display cutout insets are combined, so the padding clears whichever
        // is larger on each side.
        val bars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                    WindowInsetsCompat.Type.displayCutout()
        )

        with(target as BookListFragment) {
            // A null adapter counts as empty, so nothing is posted until there are items.
            if (binding.booksRecycler.adapter?.itemCount?.let { it > 0 } == true) {
                binding.booksRecycler.post(PostedAction(0, this, bars))
            }

            binding.booksRecycler.apply {
                // Keeps left, top and right padding and sets only the bottom: bar inset plus 72dp.
                // With a 48px bar and dpToPx(72f) returning 144, the bottom is 192px.
                setPadding(
                    /* left = */ paddingLeft,
                    /* top = */ paddingTop,
                    /* right = */ paddingRight,
                    /* bottom = */ bars.bottom + requireContext().dpToPx(72f)
                        .toInt()
                )
            }

            // Consumed insets are not passed on to child views.
            return WindowInsetsCompat.CONSUMED
        }
    }


    override fun get(): Any {
        return (target as ViewConfiguration).scaledMaximumFlingVelocity
    }

    override fun invoke(p1: Any?) {
        DefaultAnalyticsCollector.z(target as AnalyticsListener.EventTime, p1 as AnalyticsListener)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        when (kind) {
            1 -> (target as ConditionalInvoker).invoke(view, arguments)
            else -> (target as ViewCommandAdapter).invoke(view, arguments)
        }
        // Reports the command as handled whichever kind ran.
        return true
    }

    /**
     * kind picks both the callee and the cast result type, so the wrong kind throws
     * ClassCastException.
     */
    override fun apply(p1: Any?): Any? = when (kind) {
        3 -> (target as ViewLambdas).invoke(p1) as List<*>
        6 -> ItemKeyedDataSource.e(target as Function<*, *>, p1 as List<*>)
        11 -> (target as ViewLambdas).invoke(p1) as C4.a_2
        12 -> (target as ViewLambdas).invoke(p1) as C4.a_2
        else -> (target as E3.k_2).invoke(p1) as DisplaySettingsEntity
    }

    override fun construct(): Any {
        val target = target as String
        return ConstructorConstructor.d(target)
    }

    override fun accept(p1: Any?) {
        when (kind) {
            // Kinds 8 and 9 go to the engine event handler and all other kinds go to ViewLambdas.
            8, 9 -> (target as EngineEventHandler).invoke(p1)
            else -> (target as ViewLambdas).invoke(p1)
        }
    }

    override fun test(p0: Any?): Boolean {
        return (target as E3.k_2).invoke(p0) as Boolean
    }

    // Runs the suspend block in a coroutine and cancels it when the subscription is disposed.
    override fun subscribe(emitter: i2.s_2<Any?>) {
        val createEmitter = emitter as x2.a_2.a_3<*>
        @Suppress("UNCHECKED_CAST")
        val job = MainScope().launch(
            block = EmitterCoroutine(target as suspend () -> Any?, createEmitter, null)
                    as suspend CoroutineScope.() -> Unit
        )

        val cancellable = JobHolder(job)
        o2.c_2.d(createEmitter, o2.a_2(cancellable))
    }
}
