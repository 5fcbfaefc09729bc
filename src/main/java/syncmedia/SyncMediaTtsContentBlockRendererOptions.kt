/*
 * Holds highlighting settings for text-to-speech playback: segment highlighting is on and word
 * highlighting off by default, and each kind's annotation options default to null.
 */
package syncmedia

import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions

public data class SyncMediaTtsContentBlockRendererOptions(
    public val highlightFirstWordOnSegmentActive: Boolean = false,
    public val segmentHighlightAnnotationOptions: ReaderViewAnnotationOptions? = null,
    public val segmentHighlightEnabled: Boolean = true,
    public val wordHighlightAnnotationOptions: ReaderViewAnnotationOptions? = null,
    public val wordHighlightEnabled: Boolean = false
)
