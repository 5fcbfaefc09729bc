/*
 * Immutable reader screen state: titles, chapter names, page label, and flags for zoom, overlay,
 * docked player, loading and annotation button. Every field has a default, so ReaderState() gives
 * empty strings and every flag false.
 */
package app.reader.state

data class ReaderState(
    val currentPageLabel: String = "",
    val annotationButtonEnabled: Boolean = false,
    val currentChapterName: String = "",
    val chapterPreviewTitle: String = "",
    val publicationTitle: String = "",
    val zoomed: Boolean = false,
    val showBottomPercentageChip: Boolean = false,
    val title: String = "",
    val overlayVisible: Boolean = false,
    val zoomButtonVisible: Boolean = false,
    val isPlayerDocked: Boolean = false,
    val isLoaded: Boolean = false
)
