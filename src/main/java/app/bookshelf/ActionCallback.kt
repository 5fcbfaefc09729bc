/*
 * Adapts one object to an accessibility command, an RxJava Function, Predicate and Consumer, and a
 * Single source. The kind passed to the constructor chooses how target is cast and called in each
 * method. A target of the wrong type for its kind fails with a ClassCastException only when it is
 * called. Only apply and accept branch on several kinds: test always treats target as
 * ReaderFilters, and subscribe always treats it as EpubZalnoZo.
 */
package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.bookmark.repository.SyncTimelineCallback
import app.reader.ui.ViewLambdas
import app.reader.ui2.NavigationIntentHandler
import app.reader.ui2.ReaderFilters
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.SyncMediaTimeline
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

@Suppress("UNCHECKED_CAST")
class ActionCallback(
    private val target: Any,
    private val kind: Int
) : AccessibilityViewCommand,
    Function<Any, Any>,
    Predicate<Any>,
    Consumer<Any>,
    SingleOnSubscribe<Any> {
    override fun perform(
        p0: View,
        p1: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        // Kind 0 opens the catalogue (nothing when no selection listener is set), and any other
        // kind notifies both view models.
        when (kind) {
            0 -> (target as BookListFragment).selectionListener?.showCatalogue()
            else -> with(target as ReaderActivity) {
                mediaPlaybackViewModel.onAccessibilityAction()
                readerViewModel.onAccessibilityAction()
            }
        }
        // The command reports success for every kind, even when kind 0 finds no selection
        // listener.
        return true
    }

    override fun apply(p1: Any): Any {
        // Kinds 5 and 8 call the same ReaderFilters callee but expect a Boolean and a String in
        // turn. Other kinds map through the target function.
        return when (kind) {
            5 -> (target as ReaderFilters).invoke(p1) as Boolean
            8 -> (target as ReaderFilters).invoke(p1) as String
            else -> (target as (Any?) -> Any?).invoke(p1)!!
        }
    }

    override fun accept(p1: Any) {
        // Kind 4 hands the item to a navigation handler and kind 7 to ReaderFilters; every other
        // kind casts it to SyncMediaTimeline for the timeline callback.
        when (kind) {
            4 -> (target as NavigationIntentHandler).invoke(p1)
            7 -> (target as ReaderFilters).invoke(p1)
            else -> (target as SyncTimelineCallback).invoke(p1 as SyncMediaTimeline)
        }
    }

    override fun test(p: Any): Boolean {
        return (target as ReaderFilters).invoke(p) as Boolean
    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        val publication = target as EpubZalnoZo
        // Builds the timeline over the whole spine with a default configuration. A result
        // completes the Single, and a failure goes to a ViewLambdas made from the emitter with
        // kind 9.
        publication.createMediaOverlaySyncMediaTimeline(
            publication.spine,
            MediaOverlaySyncMediaTimelineConfiguration(),
            { timeline -> emitter.onSuccess(timeline) },
            { error -> ViewLambdas(emitter, 9).invoke(error) }
        )
    }
}
