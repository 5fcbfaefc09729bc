package app.callbacks

import android.content.Context
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.reader.ui2.DocumentOpenHandler
import app.tabs.TabsFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import kotlin.jvm.internal.Ref

/**
 * Shared callback holder: [kind] selects which behaviour each interface method performs on [target].
 * Where the target is a plain function, it is called with the callback's argument.
 */
@Suppress("UNCHECKED_CAST")
class SwitchingCallback(val target: Any, val kind: Int) : AccessibilityViewCommand,
    Consumer<Any>, TabLayoutMediator.TabConfigurationStrategy, Function<Any, Any>, Predicate<Any>,
    SingleOnSubscribe<Any> {

    /**
     * Kinds other than 8 treat target as a function of the value. A target of the
     * wrong type throws ClassCastException.
     */
    override fun accept(p0: Any) {
        when (this.kind) {
            8 -> (this.target as DocumentOpenHandler).invoke(p0)
            else -> (this.target as (Any?) -> Any?).invoke(p0)
        }
    }

    /**
     * Every kind maps the value through the target function; the caller's cast checks the
     * result type expected for that kind.
     */
    override fun apply(p0: Any): Any = (this.target as (Any?) -> Any?).invoke(p0)!!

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
     * Both kinds always report the command as handled.
     */
    override fun perform(p0: View, p1: AccessibilityViewCommand.CommandArguments?): Boolean = when (this.kind) {
        2 -> {
            (this.target as () -> Any?).invoke()
            true
        }
        else -> {
            (this.target as (View, AccessibilityViewCommand.CommandArguments?) -> Any?).invoke(p0, p1)
            true
        }
    }

    override fun subscribe(s_: SingleEmitter<Any>) {
        // The listener gets the holder, not the engine, because the engine exists only once the
        // constructor returns.
        val ttsRef = Ref.ObjectRef<TextToSpeech>()
        val listener = TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Built on the io thread, the engine may report on the main thread before its
                // constructor has returned: the holder is read once it is filled.
                s_.onSuccess(synchronized(ttsRef) { ttsRef.element })
            } else {
                s_.onError(Throwable("TextToSpeech initialization failed with status: $status"))
            }
        }
        synchronized(ttsRef) {
            ttsRef.element = TextToSpeech(this.target as Context, listener)
        }
    }

    /**
     * Every result must be a Boolean.
     */
    override fun test(p0: Any): Boolean = (this.target as (Any?) -> Any?).invoke(p0) as Boolean
}
