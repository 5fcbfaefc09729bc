/*
 * Builds the player's MediaTimeline from the framework's segment and media-object data. Navigation
 * lookups, timeline data and position resolution are left to subclasses. Each segment's audio URL
 * comes from the media object its index points to. The MediaTimeline is created once, at
 * construction, so later duration changes go through mediaTimeline and not through
 * initialSegments.
 */
package app.audio

import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

/**
 * A timeline voiced by audio clips: each segment plays its media object's file from clipBeginMs
 * to clipEndMs (to its end, of durationMs until measured, without clipEndMs), as mediaTimeline,
 * which the audio player plays. The publication's navigation is
 * mapped onto it by the subclass.
 */
abstract class SyncAudioTimeline(
    val timelineId: Int,
    initialSegments: List<SyncMediaSegmentData>,
    val mediaObjects: List<SyncMediaObjectData>,
    val resourceProvider: ResourceProvider,
    private val hashSignature: String,
) : SyncMediaTimeline, AudioTimeline {

    /**
     * A missing media-object index or clip start defaults to 0, and an index past mediaObjects
     * throws. The data's durationMs is used only when no clip end gave a length. A clip from 2000
     * to 5000 yields 3000 whatever the data says, while an open-ended clip takes the data's value,
     * such as 12000.
     */
    val mediaTimeline: MediaTimeline = MediaTimeline(
        initialSegments.map { segment ->
            MediaSegment(
                mediaObjects[segment.mediaObjectIndex ?: 0].url,
                segment.clipBeginMs ?: 0,
                segment.clipEndMs,
                segment.readerDocumentIndexInSpine,
            ).apply { if (durationMs == null) durationMs = segment.durationMs }
        }
    )

    /**
     * Returns zalnoZoDefaultLocatorUrl, so both properties read the resource provider's base URL.
     */
    override val publicationDefaultLocatorUrl: String
        get() = zalnoZoDefaultLocatorUrl

    /** An audio publication has no default locator of its own; its resources share this base. */
    override val zalnoZoDefaultLocatorUrl: String
        get() = resourceProvider.baseUrl ?: ""

    abstract val timelineData: SyncMediaTimelineData?

    abstract fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ZalnoZoNavigation,
        options: FetchNavigationItemReferencesOptions
    ): FetchNavigationItemReferencesResult

    abstract override fun getTimelinePosition(navigationItem: ZalnoZoNavigationItem): TelnetroResult<SyncMediaTimelinePositionData>
}
