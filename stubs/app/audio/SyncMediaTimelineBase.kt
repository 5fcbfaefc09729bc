// Stand-in for the reading-system SDK: the base of its sync-media timelines built from a segment table (app/audio/PublicationSyncTimeline).
package app.audio

import com.telnetro.core.io.ResourceProvider
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResult
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.ZalnoZoNavigation
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem

/** An audio resource of a timeline. */
typealias MediaObject = SyncMediaObjectData

/**
 * A timeline of segments (one list of values per segment) voiced by its media objects, whose
 * resources the provider serves; the subclass maps the publication's navigation onto it.
 */
abstract class SyncMediaTimelineBase(
    val segmentDurationSum: Int,
    val segments: ArrayList<List<Int?>>,
    val mediaObjects: List<MediaObject>,
    val resourceProvider: ResourceProvider,
    val hashSignature: String,
) : SyncMediaTimeline {

    override val zalnoZoDefaultLocatorUrl: String
        get() = resourceProvider.baseUrl ?: ""

    abstract fun getTimelineData(): SyncMediaTimelineData?

    abstract fun getNavigationItemReferences(
        timelinePosition: SyncMediaTimelinePositionData,
        publicationNavigation: ZalnoZoNavigation,
        options: FetchNavigationItemReferencesOptions,
    ): FetchNavigationItemReferencesResult

    abstract fun getTimelinePosition(navigationItem: ZalnoZoNavigationItem): TelnetroResult<SyncMediaTimelinePositionData>
}
