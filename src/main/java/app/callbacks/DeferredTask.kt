package app.callbacks

import L0.u_2
import androidx.core.widget.ContentLoadingProgressBar
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import app.list.ItemListFragment
import app.tabs.TabsFragment

/**
 * Shared runnable: [kind] selects which action runs on [target].
 */
class DeferredTask(val target: Any, val kind: Int) : Runnable {

    /**
     * target must match the kind, or the cast throws ClassCastException.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val initializer = this.target as u_2
                // Kind 1 makes execute run the per-context loop on the same initializer.
                val section = SwitchingCallback(initializer, 1)
                initializer.d.c(section)
            }
            1 -> ContentLoadingProgressBar.d(this.target as ContentLoadingProgressBar)
            2 -> DefaultAnalyticsCollector.Q(this.target as DefaultAnalyticsCollector)
            3 -> PreloadMediaSource.b(this.target as PreloadMediaSource)
            // Selects the page at index 1.
            4 -> (this.target as TabsFragment).binding.viewPager.setCurrentItem(1)
            else -> (this.target as ItemListFragment).binding.recyclerView.invalidateItemDecorations()
        }
    }
}
