/*
 * Handles two engine callbacks for a ReaderViewModel, chosen by kind. Kind 0 takes a mouse event:
 * a click on an image resource fetches that resource's data when accessibility is off. Other mouse
 * events are mapped by horizontal position to toggling the controls, updating the system bars or
 * focusing on the reading position. Any other kind takes new PublicationSettings: it publishes the
 * theme, recomputes whether the player is docked and applies the settings to the engine, forcing
 * single-page swipe mode when accessibility is on.
 */
package app.reader.ui2

import com.telnetro.reader.main.controls.settings.model.AnimationStyle
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.ReadingMode
import com.telnetro.readingsystem.base.EngineEventDataType
import com.telnetro.readingsystem.base.MediaTypeCategory
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.SyncMediaFormat
import timber.log.Timber
import app.bookmark.repository.publication
import app.reader.support.isAccessibilityEnabled
import app.reader.support.isAudiobook

class ReaderEventAction(
    val kind: Int,
    val target: ReaderViewModel
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> { // mouseEvent
                val event = p1 as MouseEngineEventData
                val viewModel = target
                val data = event
                val mediaResource = data.mediaResource
                val contextProvider = viewModel.contextProvider
                // Events that carry a media resource never reach the positional handling below,
                // even when nothing is fetched for them.
                if (mediaResource != null) {
                    val isAccessibilityEnabled = contextProvider.context.isAccessibilityEnabled()
                    if (!isAccessibilityEnabled && mediaResource.mediaTypeCategory == MediaTypeCategory.IMAGE) {
                        mediaResource.resourceUrl?.let { resourceUrl ->
                            viewModel.engine.publication?.apply {
                                // The fetched data goes to EngineEventHandler with kind 1, and
                                // fetch failures are only logged.
                                fetchResourceData(
                                    resourceUrl,
                                    { EngineEventHandler(viewModel, 1)(it) },
                                    Timber.Forest::e
                                )
                            }
                        }
                    }
                } else {
                    // A click in the middle with no active selection toggles the controls
                    val showControls = data.type == EngineEventDataType.CLICK && data.relativeClientX in 0.2..0.8 &&
                            data.target != null && !contextProvider.context.isAccessibilityEnabled() &&
                            viewModel.selectionTracker.activeSelection.value?.selectionText.isNullOrEmpty()
                    // Branches are tested in order and the ranges share their ends. A click at 0.5
                    // with a target, accessibility off and no selected text toggles the controls,
                    // while the same click with text selected does nothing. An x of 0.9 updates
                    // the system bars for any event type, and 0.2 reaches
                    // launchFocusOnReadingPosition only when showControls is false. Values outside
                    // 0..1 match nothing.
                    when {
                        showControls -> viewModel.toggleEvent.value = true
                        data.relativeClientX in 0.8..1.0 -> viewModel.updateSystemBars()
                        data.relativeClientX in 0.0..0.2 -> viewModel.launchFocusOnReadingPosition()
                    }
                }
            }
            else -> {
                val publicationSettings = p1 as PublicationSettings
                publicationSettings.let { newSettings ->
                    val viewModel = target
                    viewModel.themeSettingsState.value = newSettings.themeSettings
                    // The player is docked if any of these holds: the bottom percentage chip is
                    // shown, the publication is an audiobook, it offers EPUB media overlays, its
                    // default layout is pre-paginated, or accessibility is on. With a null
                    // publication, the three publication checks count as false.
                    viewModel.readerState.value = viewModel.currentState().copy(
                        isPlayerDocked = newSettings.showBottomPercentageChip ||
                                viewModel.engine.publication?.isAudiobook() == true ||
                                viewModel.engine.publication?.availableSyncMediaFormats
                                    ?.any { it == SyncMediaFormat.EPUB_MEDIA_OVERLAY } == true ||
                                viewModel.engine.publication?.sourcePublication?.defaultLayout ==
                                PublicationLayout.PRE_PAGINATED ||
                                viewModel.contextProvider.context.isAccessibilityEnabled()
                    )

                    // Only the settings sent to the engine are overridden; the theme and docking
                    // above use newSettings unchanged.
                    val settings = when {
                        viewModel.contextProvider.context.isAccessibilityEnabled() -> newSettings.copy(
                            readingMode = ReadingMode.SINGLE_PAGE,
                            animationStyle = AnimationStyle.SWIPE,
                        )

                        else -> newSettings
                    }
                    viewModel.engine.applySettings(settings)
                }
            }
        }
        return Unit
    }
}
