package app.bookshelf

import android.animation.Animator
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import com.google.android.material.animation.AnimatableView
import com.google.android.material.search.SearchView

/**
 * One adapter for several listener interfaces. target is cast per callback, so it must match the
 * role this instance is registered for.
 */
class ForwardingListener2(
    private val target: Any,
    private val action: Int,
) : n2.e_2,
    ListenerSet.Event<AnalyticsListener>,
    AnimatableView.Listener,
    OnApplyWindowInsetsListener,
    n2.d_2,
    n2.f_2 {
    @Suppress("UNCHECKED_CAST")
    override fun accept(p0: Any?) {
        when (action) {
            // Action 4 treats target as a plain function. Any other action requires a
            // ReaderStateHandler.
            4 -> (target as (Any?) -> Any?).invoke(p0)
            else -> (target as ReaderStateHandler).invoke(p0)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply_2(p0: Any?): Any? {
        return when (action) {
            0 -> (target as ReaderStateHandler).invoke(p0)
            6 -> (target as (Any?) -> Any?).invoke(p0)
            7 -> (target as (Any?) -> Any?).invoke(p0)
            8 -> (target as (Any?) -> Any?).invoke(p0)
            else -> (target as ReaderStateHandler).invoke(p0)
        }
    }

    override fun invoke(listener: AnalyticsListener) {
        val eventTime = (target as AnalyticsListener.EventTime)
        DefaultAnalyticsCollector.H(eventTime, listener)
    }

    /**
     * When the animatable view finishes, the target Animator is started.
     */
    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsetsCompat: WindowInsetsCompat,
    ): WindowInsetsCompat {
        return SearchView.h((target as SearchView), view, windowInsetsCompat)
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(p0: Any?): Boolean {
        return when (action) {
            // The function's result must be a Boolean, or the cast throws ClassCastException.
            9 -> (target as (Any?) -> Any?).invoke(p0) as Boolean
            else -> (target as (Any?) -> Any?).invoke(p0) as Boolean
        }
    }
}
