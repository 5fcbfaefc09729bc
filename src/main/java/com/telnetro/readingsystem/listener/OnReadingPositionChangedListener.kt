package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.Locator

/**
 * Implement this to listen for changes in the current reading position.
 */
public interface OnReadingPositionChangedListener {
    /**
     * Called with the new reading position when the current reading position changes.
     */
    public fun onReadingPositionChanged(readingPosition: Locator)
}
