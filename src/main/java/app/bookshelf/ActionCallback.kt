package app.bookshelf

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Tracks
import androidx.media3.common.util.ListenerSet
import app.bookmark.repository.RepositorySourceMapper
import app.bookmark.repository.SyncTimelineCallback
import app.reader.support.SyncTimelineCallback2
import app.reader.ui.ViewLambdas
import app.reader.ui2.NavigationIntentHandler
import app.reader.ui2.ReaderFilters
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor

class ActionCallback(
    private val target: Any,
    private val kind: Int
) : AccessibilityViewCommand,
    ListenerSet.Event<Any?>,
    n2.e_2<Any?, Any?>,
    n2.f_2<Any?>,
    n2.d_2<Any?>,
    i2.u_2<Any?>,
    ObjectConstructor<Any> {
    override fun perform(
        p0: View,
        p1: AccessibilityViewCommand.CommandArguments?
    ): Boolean {
        // Kind 0 does nothing when no selection listener is set, and any other kind notifies both
        // view models.
        when (kind) {
            0 -> (target as BookListFragment).selectionListener?.onAccessibilityAction()
            else -> with(target as ReaderActivity) {
                mediaPlaybackViewModel.onAccessibilityAction()
                readerViewModel.onAccessibilityAction()
            }
        }
        // The command is always reported as handled.
        return true
    }

    override fun apply(p1: Any?): Any? {
        // Kinds 5 and 8 call the same ReaderFilters callee but expect a Boolean and a String in
        // turn.
        return when (kind) {
            5 -> (target as ReaderFilters).invoke(p1) as Boolean
            8 -> (target as ReaderFilters).invoke(p1) as String
            9 -> (target as V1.b_2).invoke(p1) as i2.v_2<*>
            else -> (target as RepositorySourceMapper).invoke(p1) as i2.v_2<*>
        }
    }

    override fun invoke(p1: Any?) {
        SimpleBasePlayer.d(target as Tracks, p1 as Player.Listener)
    }

    override fun accept(p1: Any?) {
        // Every kind except 4 and 7 goes to SyncTimelineCallback.
        when (kind) {
            4 -> (target as NavigationIntentHandler).invoke(p1)
            7 -> (target as ReaderFilters).invoke(p1)
            else -> (target as SyncTimelineCallback).invoke(p1)
        }
    }

    override fun test(p: Any?): Boolean {
        return (target as ReaderFilters).invoke(p) as Boolean
    }

    override fun subscribe(emitter: i2.s_2<Any?>) {
        val publication = target as EpubZalnoZo
        val createEmitter = emitter as x2.a_2.a_3<*>
        // Builds the timeline over the whole spine, and both callbacks report to the same emitter.
        publication.createMediaOverlaySyncMediaTimeline(
            publication.spine,
            MediaOverlaySyncMediaTimelineConfiguration(
                A0.a_2(true, 7)
            ),
            SyncTimelineCallback2(createEmitter, 0),
            ViewLambdas(createEmitter, 9)
        )
    }

    override fun construct(): Any {
        return ConstructorConstructor.n(target as String)
    }
}
