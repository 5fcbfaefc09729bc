package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.VisiblePage

/**
 * Implement this to listen for changes in the content visible in the reading area.
 */
public interface OnVisibleContentChangedListener {
    /**
     * Called with the currently visible pages when they change.
     */
    public fun onVisiblePagesChanged(visiblePages: List<VisiblePage>)

    /**
     * Called with the new visible range when the visible range of content changes.
     */
    public fun onVisibleRangeChanged(visibleRange: Locator)
}
