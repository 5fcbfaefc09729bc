// Stand-in for the reading-system SDK: the sync-media timelines built from a publication.
package com.telnetro.readingsystem.base.internal

import app.audio.MediaSegment
import app.audio.MediaTimeline
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineConfiguration
import com.telnetro.readingsystem.base.SyncMediaObjectData
import com.telnetro.readingsystem.base.SyncMediaSegmentData
import com.telnetro.readingsystem.base.SyncMediaTimeline
import com.telnetro.readingsystem.base.SyncMediaTimelineData
import com.telnetro.readingsystem.base.TtsSyncMediaTimelineConfiguration

/** A timeline the stand-in's player can walk: its segments, in reading order. */
internal abstract class StandInSyncMediaTimeline(
    override val zalnoZoDefaultLocatorUrl: String,
    segments: List<SyncMediaSegmentData>,
    val mediaObjects: List<SyncMediaObjectData>,
) : SyncMediaTimeline {
    val segments: MutableList<SyncMediaSegmentData> = segments.toMutableList()

    val timelineData: SyncMediaTimelineData
        get() = SyncMediaTimelineData(segments.toList(), mediaObjects)
}

/** Utterances over the text of the spine, spoken with the configuration's synthesizer. */
internal class TtsSyncMediaTimeline(
    zalnoZoDefaultLocatorUrl: String,
    segments: List<SyncMediaSegmentData>,
    val configuration: TtsSyncMediaTimelineConfiguration,
    val language: String?,
) : StandInSyncMediaTimeline(zalnoZoDefaultLocatorUrl, segments, emptyList())

/** The EPUB's media overlays: text fragments with the audio clips that voice them. */
internal class MediaOverlaySyncMediaTimeline(
    zalnoZoDefaultLocatorUrl: String,
    segments: List<SyncMediaSegmentData>,
    mediaObjects: List<SyncMediaObjectData>,
    val configuration: MediaOverlaySyncMediaTimelineConfiguration,
    val publication: EpubPublication,
) : StandInSyncMediaTimeline(zalnoZoDefaultLocatorUrl, segments, mediaObjects) {

    /** The clips, as the audio service plays them: one media segment per timeline segment. */
    fun toMediaTimeline() = MediaTimeline(segments.map {
        MediaSegment(mediaObjects[it.mediaObjectIndex ?: 0].url, it.clipBeginMs ?: 0, it.clipEndMs, it.readerDocumentIndexInSpine)
    })

    /** What the media session and its notification show: the publication's title and author. */
    fun sessionMetadata() = TelnetroMediaSessionMetadata(
        publication.sourcePublication.metadata.titles.firstOrNull()?.value?.text,
        publication.epub.metadata.all.firstOrNull { it.property.name == "creator" }?.value?.text,
        null, null, android.R.drawable.ic_media_play,
    )
}
