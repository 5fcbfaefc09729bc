package app.callbacks

import L0.u_2
import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ListenerSet
import app.bookshelf.ActionHandler
import app.bookshelf.BookSelectionListener
import app.bookshelf.ItemPredicate
import app.bookshelf.ViewCommandFunction
import app.events.EventConsumer
import app.filter.ItemFilter
import app.lookup.LookupFunction
import app.model.LookupResult
import app.bookmark.repository.ApplyLocatorFunction
import app.bookmark.repository.ReaderCallback
import app.reader.ui.SourceMapper
import app.reader.ui2.DocumentOpenHandler
import app.results.ResultFactory
import app.results.ResultValue
import app.tabs.TabsFragment
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import java.lang.reflect.Constructor
import kotlin.jvm.internal.Ref

/**
 * Shared callback holder: [kind] selects which behaviour each interface method performs on [target].
 */
class SwitchingCallback(val target: Any, val kind: Int) : N0.a_2.a_3, AccessibilityViewCommand,
    ListenerSet.Event<Player.Listener>, ObjectConstructor<Any?>, n2.d_2, D1.a_2.a_3,
    TabLayoutMediator.TabConfigurationStrategy, n2.e_2, n2.f_2, i2.u_2 {

    /**
     * Kinds other than 8, 11 and 15 all treat target as a ReaderCallback. A target of the wrong
     * type throws ClassCastException.
     */
    override fun accept(p0: Any?) {
        when (this.kind) {
            8 -> (this.target as DocumentOpenHandler).invoke(p0)
            11 -> (this.target as EventConsumer).invoke(p0)
            15 -> (this.target as ApplyLocatorFunction).invoke(p0)
            18 -> (this.target as ReaderCallback).invoke(p0)
            else -> (this.target as ReaderCallback).invoke(p0)
        }
    }

    /**
     * The cast on each result checks the return type expected for that kind. A mismatched result
     * throws ClassCastException, not a wrong value.
     */
    override fun apply_2(p0: Any): Any = when (this.kind) {
        12 -> (this.target as ResultFactory).invoke(p0) as ResultValue
        14 -> (this.target as LookupFunction).invoke(p0) as LookupResult
        17 -> (this.target as ReaderCallback).invoke(p0) as String
        else -> (this.target as SourceMapper).invoke(p0) as i2.v_2
    }

    /**
     * Debug lines appear only when the tag is loggable at DEBUG. The final warning is always
     * written.
     */
    override fun c(p0: D1.b_2) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "AnalyticsConnector now available.", null)
        }
        val connector = p0.get() as d1.a_2
        connector.a()
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null)
        }
        connector.a()
        Log.w(
            "FirebaseCrashlytics",
            "Could not register Firebase Analytics listener; a listener is already registered.",
            null
        )
    }

    override fun construct(): Any? {
        return ConstructorConstructor.l(this.target as Constructor<*>)
    }

    /**
     * Kind 0 delegates to M0.c_2. Every other kind treats target as u_2, calls c.a(context, 1) for
     * each entry of b.l() and returns null. DeferredTask kind 0 builds this with kind 1.
     */
    override fun execute(): Any? = when (this.kind) {
        0 -> (this.target as M0.c_2).f()
        else -> {
            val initializer = this.target as u_2
            for (context in initializer.b.l()) {
                initializer.c.a(context, 1)
            }
            null
        }
    }

    /**
     * Kind 4 needs a SimpleBasePlayer.State target. Every other kind needs MediaMetadata.
     */
    override fun invoke(p0: Player.Listener) {
        when (this.kind) {
            4 -> SimpleBasePlayer.X(this.target as SimpleBasePlayer.State, p0)
            else -> SimpleBasePlayer.F(this.target as MediaMetadata, p0)
        }
    }

    /**
     * p1 indexes TabsFragment.tabTitles, so it must stay within that array's bounds.
     */
    override fun onConfigureTab(p0: TabLayout.Tab, p1: Int) {
        val fragment = this.target as TabsFragment
        val inflater = LayoutInflater.from(fragment.context)
        // The viewPager parent supplies layout params. attachToRoot is false because setting
        // customView attaches the view to the tab.
        val view = inflater.inflate(2131558590, fragment.binding.viewPager, false) as AppCompatTextView
        val context = view.context
        view.text = context?.getString(TabsFragment.tabTitles[p1])
        p0.customView = view
    }

    /**
     * Kinds 2 and 3 always report the command as handled. Other kinds return
     * BottomSheetDragHandleView.a's result.
     */
    override fun perform(p0: View, p1: AccessibilityViewCommand.CommandArguments?): Boolean = when (this.kind) {
        2 -> {
            (this.target as ActionHandler).handle()
            true
        }
        3 -> {
            (this.target as ViewCommandFunction).invoke(p0, p1)
            true
        }
        else -> BottomSheetDragHandleView.a(this.target as BottomSheetDragHandleView, p0, p1)
    }

    override fun subscribe(s_: i2.s_2) {
        // The listener gets the holder, not the engine, because the engine exists only once the
        // constructor returns.
        val ttsRef = Ref.ObjectRef<TextToSpeech>()
        val emitter = s_ as x2.a_2.a_3
        val listener = BookSelectionListener(emitter, ttsRef)
        ttsRef.element = TextToSpeech(this.target as Context, listener)
    }

    /**
     * Kinds other than 13 and 16 use ItemFilter. Every result must be a Boolean.
     */
    override fun test(p0: Any): Boolean = when (this.kind) {
        13 -> (this.target as ItemPredicate).invoke(p0) as Boolean
        16 -> (this.target as LookupFunction).invoke(p0) as Boolean
        else -> (this.target as ItemFilter).invoke(p0) as Boolean
    }
}
