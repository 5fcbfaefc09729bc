// Stand-in for the reading-system SDK (com.telnetro.readingsystem.listener), written from the app's calls.
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewNavigationState
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.base.TransformData

fun interface OnAnnotationClickListener {
    fun onAnnotationClick(annotation: ReaderViewAnnotation, eventData: MouseEngineEventData)
}

/** Called when an annotation comes into, or leaves, the visible range. */
fun interface OnAnnotationIntersectsVisibleRangeChangedListener {
    fun onAnnotationIntersectsVisibleRangeChanged(annotation: ReaderViewAnnotation)
}

fun interface OnActiveTransformChangedListener {
    fun onActiveTransformChanged(transform: TransformData?)
}

fun interface OnLicenseEventListener {
    fun onLicenseEvent(event: LicenseEngineEventData)
}

fun interface OnSelectionChangedListener {
    fun onSelectionChanged(data: SelectionChangedEngineEventData)
}

fun interface OnMouseEventListener {
    fun onMouseEvent(data: MouseEngineEventData)
}

fun interface OnNavigationStateChangedListener {
    fun onNavigationStateChanged(state: ReaderViewNavigationState)
}

fun interface OnNavigationIntentEventListener {
    fun onNavigationIntent(data: NavigationIntentEngineEventData)
}

fun interface OnActiveRendererChangedListener {
    fun onActiveRendererChanged(renderer: Renderer?)
}

/** The events of a sync-media player. type tells what moved the position (see SyncMediaPlayer). */
interface OnSyncMediaPlayerEventListener {
    fun onEndReached()
    fun onError(event: SyncMediaErrorEngineEventData)
    fun onPaused()
    fun onPlay()
    fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData)
    fun onReady()
    fun onSeeked(event: SyncMediaEngineEventData)
    fun onSeeking(event: SyncMediaEngineEventData)
    fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData)
    fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData)
    fun onSegmentFinished(event: SyncMediaEngineEventData)
    fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePositionData, type: Int)
    fun onWaiting(event: SyncMediaWaitingEngineEventData)
}
