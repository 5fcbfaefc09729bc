/*
 * Holds shared annotation state for the reading view: four optional annotation layers, the lists
 * of annotations in the visible range, and the Rx subjects and flows that listeners write to and
 * observers read. Click and visibility listeners push into annotationClicks, intersectionChanges
 * and visibleAnnotationsState. debouncedVisibleAnnotations passes a visible-list value on only
 * after it has held for 100 ms. addLocatorIcon places a small icon annotation on the icon layer,
 * and the theme chooses which icon.
 */
package app.bookmark.repository

import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayer
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.Locator
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.debounce
import util.ReaderThemeState

class AnnotationManager(val debounceScheduler: Scheduler = Schedulers.io()) {

    /**
     * The layers start null and are set from outside, so addLocatorIcon returns without effect
     * while the icon layer is unset.
     */
    var selectionLayer: ReaderViewAnnotationLayer? = null
    var iconLayer: ReaderViewAnnotationLayer? = null
    var highlightLayer: ReaderViewAnnotationLayer? = null
    var overlayLayer: ReaderViewAnnotationLayer? = null

    val visibleAnnotations: ArrayList<ReaderViewAnnotation> = ArrayList()
    val intersectingAnnotations: ArrayList<ReaderViewAnnotation> = ArrayList()
    val annotationClicks: PublishSubject<ReaderViewAnnotation> = PublishSubject.create()
    val intersectionChanges: BehaviorSubject<List<ReaderViewAnnotation>> = BehaviorSubject.create()

    val visibleAnnotationsState: MutableStateFlow<List<ReaderViewAnnotation>> = MutableStateFlow(emptyList())
    /**
     * With kotlinx debounce, updates at 0, 40 and 200 ms emit only the 40 ms list (at 140 ms) and
     * the 200 ms list (at 300 ms).
     */
    val debouncedVisibleAnnotations: Flow<List<ReaderViewAnnotation>> = visibleAnnotationsState.debounce(100L)

    fun addLocatorIcon(locatorData: Locator, inverted: Boolean) {
        val layer = iconLayer ?: return
        val annotation = layer.createAnnotation(locatorData) ?: return
        val base = arrayOf(
            Pair("position", "absolute"),
            Pair("left", "unset"),
            Pair("right", "0"),
            Pair("width", "16px"),
            Pair("height", "16px"),
            Pair("opacity", "0.8"),
            Pair("background-size", "contain"),
            Pair("background-repeat", "no-repeat"),
            Pair("background-position", "top center"),
        )
        // White icon unless inverted or the theme already has a dark foreground.
        val hasDarkForeground = ReaderThemeState.theme == ReadingSystemTheme.LIGHT || ReaderThemeState.theme == ReadingSystemTheme.SEPIA
        // The first string is used only for a non-inverted icon on a theme other than light or
        // sepia, and every other case takes the second.
        val iconData = if (!inverted && !hasDarkForeground) {
            "url(data:image/svg+xml;base64,PHN2ZyB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciIGhlaWdodD0iMjQiIHdpZHRoPSIyNCI+PHBhdGggZD0iTTAgMGgyNHYyNEgweiIgZmlsbD0ibm9uZSIvPjxwYXRoIGZpbGw9IiNmZmZmZmYiIGQ9Ik0xNyAzSDdjLTEuMSAwLTEuOTkuOS0xLjk5IDJMNSAyMWw3LTMgNyAzVjVjMC0xLjEtLjktMi0yLTJ6Ii8+PC9zdmc+)"
        } else {
            "url(data:image/svg+xml;base64,PHN2ZyB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciIGhlaWdodD0iMjQiIHZpZXdCb3g9IjAgMCAyNCAyNCIgd2lkdGg9IjI0Ij48cGF0aCBkPSJNMCAwaDI0djI0SDB6IiBmaWxsPSJub25lIi8+PHBhdGggZD0iTTE3IDNIN2MtMS4xIDAtMS45OS45LTEuOTkgMkw1IDIxbDctMyA3IDNWNWMwLTEuMS0uOS0yLTItMnoiLz48L3N2Zz4=)"
        }
        // The base pairs are spread first and background-image comes last; mapOf keeps the last
        // value for a repeated key.
        annotation.options = ReaderViewAnnotationOptions(
            styles = mapOf(*base, Pair("background-image", iconData)),
        )
    }
}
