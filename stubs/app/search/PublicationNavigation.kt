// Stand-in for the reading-system SDK: the names its sync timeline (app/audio/PublicationSyncTimeline) uses for the audiobook navigation of app/audiobook/publication.
package app.search

import app.audiobook.publication.TocCollection
import app.audiobook.publication.TocItem
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData

internal typealias PublicationNavigation = app.audiobook.publication.PublicationNavigation

typealias NavigationItem = TocItem

/** Where the section of a navigation item starts on the timeline; index is its reference index. */
data class NavigationPositionEntry(val id: Int, val index: Int, val position: SyncMediaTimelinePositionData)

internal val PublicationNavigation.publicationHash: String
    get() = publicationHashSignature

internal val PublicationNavigation.collections: List<TocCollection>
    get() = navigationCollections

val TocCollection.items: ArrayList<TocItem>
    get() = children

val TocItem.publicationHash: String
    get() = publicationHashSignature
