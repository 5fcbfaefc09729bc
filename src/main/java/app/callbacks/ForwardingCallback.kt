package app.callbacks

import L0.r_2
import android.view.View
import androidx.arch.core.util.Function
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.FlacStreamMetadata
import androidx.paging.ItemKeyedDataSource
import app.bookshelf.ErrorCallback
import app.bookshelf.ItemFunction
import app.bookshelf.ResultMapper
import app.bookshelf.ViewCommandAction
import app.bookshelf.ViewCommandCallback
import app.items.ItemValue
import app.query.QueryFunction
import app.reader.ui.CompletableMapper
import app.reader.ui2.ErrorStateHandler
import app.state.StateValue
import app.util.FlowUtils
import com.telnetro.readingsystem.base.ContentLocation
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.NavigationCollectionType

/**
 * Shared callback holder: [kind] selects which behaviour each interface method performs on [target].
 */
class ForwardingCallback(val target: Any, val kind: Int) : N0.a_2.a_3, AccessibilityViewCommand, n2.e_2,
    ListenerSet.Event<AnalyticsListener>, ProgressiveMediaExtractor.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter,
    Function<Any?, Any?>, g4.g_2, n2.d_2, n2.f_2, i2.u_2 {

    /**
     * Only kind 10 uses ErrorStateHandler. Every other kind treats target as an ItemFunction.
     */
    override fun accept(p0: Any?) {
        when (this.kind) {
            10 -> (this.target as ErrorStateHandler).invoke(p0)
            else -> (this.target as ItemFunction).invoke(p0)
        }
    }

    /**
     * Several kinds share QueryFunction and differ only in the return type their cast checks. Kind
     * 8 needs p0 to be a List. Unlisted kinds use CompletableMapper.
     */
    override fun apply_2(p0: Any?): Any? = when (this.kind) {
        3 -> (this.target as QueryFunction).invoke(p0) as i2.v_2
        8 -> ItemKeyedDataSource.c(this.target as Z2.l_2, p0 as List<*>)
        11 -> (this.target as QueryFunction).invoke(p0) as Boolean
        13 -> (this.target as QueryFunction).invoke(p0) as StateValue
        14 -> (this.target as QueryFunction).invoke(p0) as i2.v_2
        15 -> (this.target as QueryFunction).invoke(p0) as List<*>
        17 -> (this.target as QueryFunction).invoke(p0) as ItemValue
        else -> (this.target as CompletableMapper).invoke(p0) as i2.d_2
    }

    // The same method also serves androidx's Function.
    override fun apply(input: Any?): Any? = apply_2(input)

    /**
     * target accumulates text. Only e4.e_2, e4.d_2 and e4.c_2 append, so other node types leave it
     * unchanged. p1 is not read.
     */
    override fun b(p0: e4.n_2, p1: Int) {
        val builder = this.target as StringBuilder
        if (p0 is e4.e_2) {
            builder.append(app.navigation.model.H())
        } else if (p0 is e4.d_2) {
            builder.append(app.navigation.model.H())
        } else if (p0 is e4.c_2) {
            builder.append(app.navigation.model.H())
        }
    }

    override fun createAdaptiveTrackSelection(p0: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(this.target as RandomTrackSelection.Factory, p0)
    }

    override fun createProgressiveMediaExtractor(p0: PlayerId): ProgressiveMediaExtractor {
        return ProgressiveMediaSource.Factory.a(this.target as ExtractorsFactory, p0)
    }

    /**
     * The result is always null. Only the side effect on r_2.i matters.
     */
    override fun execute(): Any? {
        (this.target as r_2).i.b()
        return null
    }

    override fun invoke(p0: AnalyticsListener) {
        DefaultAnalyticsCollector.d(this.target as AnalyticsListener.EventTime, p0)
    }

    /**
     * Both branches always report the command as handled.
     */
    override fun perform(p0: View, p1: AccessibilityViewCommand.CommandArguments?): Boolean = when (this.kind) {
        1 -> {
            (this.target as ViewCommandAction).invoke(p0, p1)
            true
        }
        else -> {
            (this.target as ViewCommandCallback).invoke(p0, p1)
            true
        }
    }

    override fun subscribe(s_: i2.s_2) {
        // Only the table of contents collection is requested.
        val google = FlowUtils.singletonListOf(NavigationCollectionType.TOC)
        val options = FetchNavigationItemReferencesOptions(google, true)
        val emitter = s_ as x2.a_2.a_3
        // Success and failure are both reported through the same emitter.
        val onSuccess = ResultMapper(emitter, 10)
        val onError = ErrorCallback(emitter, 1)
        (this.target as ContentLocation).fetchNavigationItemReferences(options, onSuccess, onError)
    }

    override fun test(p0: Any): Boolean = when (this.kind) {
        16 -> (this.target as QueryFunction).invoke(p0) as Boolean
        else -> (this.target as ItemFunction).invoke(p0) as Boolean
    }

    /**
     * Maps a seek time in microseconds to a FLAC sample number, the unit the binary search
     * compares against.
     */
    override fun timeUsToTargetTime(p0: Long): Long {
        return (this.target as FlacStreamMetadata).getSampleNumber(p0)
    }
}
