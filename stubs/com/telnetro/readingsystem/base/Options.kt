// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.telnetro.readingsystem.renderer.ContinuousScrollRendererOptions
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SingleDocumentScrollRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.telnetro.readingsystem.renderer.SpreadSwipeRendererOptions
import com.telnetro.readingsystem.renderer.StackRendererOptions
import length.Length
import length.PageMargins
import syncmedia.SyncMediaAudioRendererOptions

/** The colours the reader view paints publications with. */
data class PublicationStylePalette(
    val accent: String,
    val backgroundDark: String,
    val backgroundLight: String,
    val foregroundDark: String,
    val foregroundLight: String,
)

enum class TextAlignment { LEFT, RIGHT, CENTER, JUSTIFY }

/** The alignment applied to the elements listed (all text when the list is empty). */
data class PublicationStyleTextAlignmentOptions(
    val selectors: List<String>,
    val textAlignment: TextAlignment,
)

data class PublicationStyleFontDefaults(val serif: String? = null, val family: String? = null)

/** A font face given inline, as base64 data of the media type. */
data class PublicationStyleFontFace(
    val family: String,
    val style: String? = null,
    val weight: String? = null,
    val stretch: String? = null,
    val mediaType: String,
    val base64Data: String,
)

data class PublicationStyleFontSet(
    val defaults: PublicationStyleFontDefaults?,
    val fontFaces: List<PublicationStyleFontFace>,
    val fallbacks: List<String>,
)

/** The reader's style settings applied on top of the publication's own. */
data class PublicationStyleOptions(
    val fontSet: PublicationStyleFontSet? = null,
    val fontSizeScaleFactor: Double? = null,
    val letterSpacing: Length? = null,
    val lineHeightScaleFactor: Double? = null,
    val pageMargins: PageMargins? = null,
    val palette: PublicationStylePalette? = null,
    val textAlignment: PublicationStyleTextAlignmentOptions? = null,
    val wordSpacing: Length? = null,
)

data class PageProgressionTimelineOptions(val enabled: Boolean = true)

data class ReaderViewOptions(
    val publicationStyleOptions: PublicationStyleOptions = PublicationStyleOptions(),
    val pageProgressionTimelineOptions: PageProgressionTimelineOptions = PageProgressionTimelineOptions(),
)

/** How a publication is opened. */
data class ReadingSessionOptions(
    val publicationStyleOptions: PublicationStyleOptions = PublicationStyleOptions(),
)

data class ReaderViewGotoOptions(val animated: Boolean = false)

data class FocusOnReadingPositionOptions(val scrollIntoView: Boolean = true)

/** The audio renderer of the EPUB media overlays. */
data class MediaOverlaySyncMediaTimelineConfiguration(
    val audioRendererOptions: SyncMediaAudioRendererOptions = SyncMediaAudioRendererOptions(),
)

/** How the reader view lays out pages. Each kind keeps its options as set. */
sealed class Renderer {
    class ContinuousScroll(var options: ContinuousScrollRendererOptions = ContinuousScrollRendererOptions()) : Renderer()
    class FlipBook(var options: FlipBookRendererOptions = FlipBookRendererOptions()) : Renderer()
    class SingleDocumentScroll(var options: SingleDocumentScrollRendererOptions = SingleDocumentScrollRendererOptions()) : Renderer()
    class SinglePageSwipe(var options: SinglePageSwipeRendererOptions = SinglePageSwipeRendererOptions()) : Renderer()
    class SpreadSwipe(var options: SpreadSwipeRendererOptions = SpreadSwipeRendererOptions()) : Renderer()
    class Stack(var options: StackRendererOptions = StackRendererOptions()) : Renderer()
}

enum class WebViewLogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE }

/** The stores the engine keeps values in for a publication. */
enum class ZalnoZoStorageAreaType { LOCAL, SESSION }
