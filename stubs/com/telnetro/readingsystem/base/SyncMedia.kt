// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

/** The kinds of synchronized media a publication or document can be read aloud with. */
enum class SyncMediaFormat { EPUB_MEDIA_OVERLAY, CONTENT_BLOCK_TTS }

/** A position of a sync-media timeline: a segment and an offset in ms into it. */
data class SyncMediaTimelinePositionData(val segmentIndex: Int, val offsetWithinSegmentMs: Int)

data class SyncMediaTimelineRangeData(val start: SyncMediaTimelinePositionData, val end: SyncMediaTimelinePositionData)

/**
 * One segment of a timeline: a span of a spine document, voiced by an audio clip (media overlay)
 * or by the text-to-speech engine (text). durationMs is null until known.
 */
data class SyncMediaSegmentData(
    val readerDocumentIndexInSpine: Int,
    val locator: Locator?,
    val text: String?,
    val mediaObjectIndex: Int?,
    val clipBeginMs: Int?,
    val clipEndMs: Int?,
    val durationMs: Int?,
)

/** An audio resource of a media-overlay timeline. */
data class SyncMediaObjectData(val url: String, val mediaType: String?)

data class SyncMediaTimelineData(
    val segments: List<SyncMediaSegmentData>,
    val mediaObjects: List<SyncMediaObjectData>,
)

/** A timeline of synchronized media over a publication. */
interface SyncMediaTimeline {
    /** The defaultLocatorUrl of the publication the timeline belongs to. */
    val zalnoZoDefaultLocatorUrl: String
}

enum class SyncMediaPlayerErrorType { MEDIA_LOAD_ERROR, UNKNOWN_ERROR }

enum class SyncMediaReaderViewSynchronizationMethod { READER_VIEW_GOTO, READER_VIEW_FOCUS }

open class SyncMediaEngineEventData(val timelinePosition: SyncMediaTimelinePositionData?)

class SyncMediaErrorEngineEventData(
    timelinePosition: SyncMediaTimelinePositionData?,
    val errorType: SyncMediaPlayerErrorType,
    val message: String?,
) : SyncMediaEngineEventData(timelinePosition)

class SyncMediaSegmentActiveEngineEventData(
    timelinePosition: SyncMediaTimelinePositionData?,
    val segmentIndex: Int,
    val segment: SyncMediaSegmentData,
) : SyncMediaEngineEventData(timelinePosition)

class SyncMediaSegmentDurationChangedEngineEventData(
    timelinePosition: SyncMediaTimelinePositionData?,
    val segmentIndex: Int,
    val durationMs: Int,
) : SyncMediaEngineEventData(timelinePosition)

class SyncMediaWaitingEngineEventData(
    timelinePosition: SyncMediaTimelinePositionData?,
    val segmentIndex: Int,
) : SyncMediaEngineEventData(timelinePosition)

/** Whether the reader view follows the player (shows the active segment). */
data class SyncMediaReaderViewSynchronizationStateData(val synchronized: Boolean)
