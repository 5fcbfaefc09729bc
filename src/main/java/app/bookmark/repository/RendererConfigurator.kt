/*
 * Turns a PublicationSettings into the renderers of the shared reader view. The old renderers are
 * removed, new ones are built for the reading mode and animation style, and each is registered
 * with an orientation media query or none. In AUTO mode the view picks among them itself;
 * otherwise the renderer whose class matches the mode and style pair is made active. The reader
 * view is reached through the engine holder, so the engine must exist before any call here.
 */
package app.bookmark.repository

import com.telnetro.reader.main.controls.settings.model.AnimationStyle
import com.telnetro.reader.main.controls.settings.model.PublicationAspectRatio
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.PublicationStylePalettePresets
import com.telnetro.reader.main.controls.settings.model.ReadingMode
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.ReaderView
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.renderer.ContinuousScrollRendererOptions
import com.telnetro.readingsystem.renderer.FlipBookRendererOptions
import com.telnetro.readingsystem.renderer.SingleDocumentScrollRendererOptions
import com.telnetro.readingsystem.renderer.SinglePageSwipeRendererOptions
import com.telnetro.readingsystem.renderer.SpreadSwipeRendererOptions
import com.telnetro.readingsystem.renderer.StackRendererOptions
import engine.ReaderEngineHolder
import app.reader.support.isNightMode
import org.koin.java.KoinJavaComponent.get
import kotlin.reflect.KClass

class RendererConfigurator {

    /**
     * Read only by shouldFillScreen; while it is null, the fallback aspect-ratio case gives false.
     */
    var publicationType: PublicationLayout? = null
    var publicationSettings: PublicationSettings? = null

    companion object {
        /**
         * Throws until ReaderEngineHolder.engine is set, so every call that reaches the reader
         * view fails before the engine is initialised.
         */
        val readerView: ReaderView
            get() = (ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")).readerView

        /**
         * Returns the light background of the chosen palette, or a fixed colour string when there
         * is no palette.
         */
        fun getBackgroundColor(settings: PublicationSettings): String {
            // With the automatic theme on, the page follows the system night mode, as the palette
            // does in ReaderSessionController.applySettings.
            val palette = if (settings.themeSettings.autoThemeEnabled) {
                // This path fetches ReaderSettings from Koin, so it fails if that definition is
                // not registered.
                val isNight = get<ReaderSettings>(ReaderSettings::class.java).context.isNightMode
                if (isNight) PublicationStylePalettePresets.dark else PublicationStylePalettePresets.light
            } else {
                settings.themeSettings.theme.palette
            }
            return palette?.backgroundLight ?: "#FFFFFF"
        }
    }

    /**
     * DEFAULT never fills and FILL_SCREEN always does. Any other ratio fills only for reflowable
     * publications; for example, a fixed-layout book with another ratio keeps its aspect ratio.
     */
    fun shouldFillScreen(settings: PublicationSettings): Boolean {
        return when (settings.aspectRatio) {
            PublicationAspectRatio.DEFAULT -> false
            PublicationAspectRatio.FILL_SCREEN -> true
            else -> publicationType == PublicationLayout.REFLOWABLE
        }
    }

    fun applyRendererSettings(settings: PublicationSettings) {
        // Only AUTO lets the view choose among the registered renderers; the same flag decides at
        // the end whether a renderer is forced.
        readerView.responsiveRendererSelectionEnabled = settings.readingMode == ReadingMode.AUTO

        // Gives the renderer class to force for each fixed mode and style pair. Both scroll modes
        // map to one class whatever the style, and any other pair, such as one with AUTO, gives
        // null.
        val rendererSelectionType: KClass<out Renderer>? = when (Pair(settings.readingMode, settings.animationStyle)) {
            Pair(
                ReadingMode.SINGLE_PAGE,
                AnimationStyle.FLIP
            ) -> Renderer.Stack::class
            Pair(
                ReadingMode.SINGLE_PAGE,
                AnimationStyle.SWIPE
            ) -> Renderer.SinglePageSwipe::class
            Pair(
                ReadingMode.DOUBLE_PAGE,
                AnimationStyle.FLIP
            ) -> Renderer.FlipBook::class
            Pair(
                ReadingMode.DOUBLE_PAGE,
                AnimationStyle.SWIPE
            ) -> Renderer.SpreadSwipe::class
            Pair(
                ReadingMode.SCROLL_CHAPTER,
                AnimationStyle.SWIPE
            ) -> Renderer.SingleDocumentScroll::class
            Pair(
                ReadingMode.SCROLL_CHAPTER,
                AnimationStyle.FLIP
            ) -> Renderer.SingleDocumentScroll::class
            Pair(
                ReadingMode.SCROLL_BOOK,
                AnimationStyle.SWIPE
            ) -> Renderer.ContinuousScroll::class
            Pair(
                ReadingMode.SCROLL_BOOK,
                AnimationStyle.FLIP
            ) -> Renderer.ContinuousScroll::class
            else -> null
        }

        // All previous renderers are removed so that only the set built below stays registered.
        for (renderer in readerView.renderers) {
            readerView.removeRenderer(renderer)
        }

        // Scroll modes get one renderer each, and paged modes get a portrait and a landscape
        // renderer for the chosen animation. For example, SINGLE_PAGE with SWIPE registers
        // SinglePageSwipe and SpreadSwipe and then forces SinglePageSwipe. Any other style throws
        // an Exception before anything is added.
        val renderers: List<Renderer> = when {
            settings.readingMode == ReadingMode.SCROLL_CHAPTER -> {
                listOf(
                    Renderer.SingleDocumentScroll(
                        SingleDocumentScrollRendererOptions(
                            ignoreAspectRatio = shouldFillScreen(settings),
                            pageBackgroundColor = getBackgroundColor(settings)
                        )
                    )
                )
            }
            settings.readingMode == ReadingMode.SCROLL_BOOK -> {
                listOf(
                    Renderer.ContinuousScroll(
                        ContinuousScrollRendererOptions(
                            ignoreAspectRatio = shouldFillScreen(settings),
                            pageBackgroundColor = getBackgroundColor(settings)
                        )
                    )
                )
            }
            settings.animationStyle == AnimationStyle.SWIPE -> {
                // useReducedMotion is the inverse of shouldAnimate, here and in each paged
                // renderer below.
                listOf(
                    Renderer.SinglePageSwipe(
                        SinglePageSwipeRendererOptions(
                            pageBackgroundColor = getBackgroundColor(settings),
                            useReducedMotion = !settings.shouldAnimate,
                            ignoreAspectRatio = shouldFillScreen(settings)
                        )
                    ),
                    Renderer.SpreadSwipe(
                        SpreadSwipeRendererOptions(
                            pageBackgroundColor = getBackgroundColor(settings),
                            useReducedMotion = !settings.shouldAnimate,
                            ignoreAspectRatio = shouldFillScreen(settings)
                        )
                    )
                )
            }
            settings.animationStyle == AnimationStyle.FLIP -> {
                listOf(
                    Renderer.FlipBook(
                        FlipBookRendererOptions(
                            pageBackgroundColor = getBackgroundColor(settings),
                            useReducedMotion = !settings.shouldAnimate,
                            ignoreAspectRatio = shouldFillScreen(settings)
                        )
                    ),
                    Renderer.Stack(
                        StackRendererOptions(
                            pageBackgroundColor = getBackgroundColor(settings),
                            useReducedMotion = !settings.shouldAnimate,
                            ignoreAspectRatio = shouldFillScreen(settings)
                        )
                    )
                )
            }
            else -> throw Exception()
        }

        // Portrait and landscape renderers are registered with a media query, scroll renderers without one
        renderers.forEach {
            // Each renderer type maps to exactly one media query, or to none, so the when needs no
            // else branch.
            readerView.addRenderer(
                it,
                when (it) {
                    is Renderer.Stack,
                    is Renderer.SinglePageSwipe -> "(orientation: portrait)"
                    is Renderer.FlipBook,
                    is Renderer.SpreadSwipe -> "(orientation: landscape)"
                    is Renderer.SingleDocumentScroll,
                    is Renderer.ContinuousScroll -> null
                }
            )
        }

        // In AUTO mode nothing is forced. Otherwise the first registered renderer of the chosen
        // class becomes active; if none matches, activeRenderer is not assigned.
        if (!readerView.responsiveRendererSelectionEnabled && rendererSelectionType != null) {
            readerView.renderers.firstOrNull { it::class == rendererSelectionType }?.let { activeRenderer ->
                readerView.activeRenderer = activeRenderer
            }
        }
    }
}
