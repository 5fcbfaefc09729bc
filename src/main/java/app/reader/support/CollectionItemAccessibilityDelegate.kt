/*
 * Marks a list item's accessibility node as one cell in a single-column collection, with its row
 * taken from positionProvider. Every other accessibility callback goes to the delegate the item
 * view had at construction, or to the base AccessibilityDelegateCompat when there was none. The
 * wrapped delegate is captured once, so a delegate installed on the view later is not forwarded
 * to. Paired with a collection-level row count, this lets a screen reader announce the item's
 * place in the list.
 */
package app.reader.support

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionItemInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat

/**
 * positionProvider is read each time node info is built, so a recycled view reports the row it
 * holds at that moment rather than the one it was created for.
 */
internal class CollectionItemAccessibilityDelegate(
    itemView: View,
    private val positionProvider: () -> Int
) : AccessibilityDelegateCompat() {

    /**
     * Null when the item view had no compat delegate; every override tests this before forwarding.
     */
    private val originalDelegate = ViewCompat.getAccessibilityDelegate(itemView)

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        // The wrapped delegate runs first so the item info set below overwrites any it wrote.
        if (originalDelegate != null) {
            originalDelegate.onInitializeAccessibilityNodeInfo(host, info)
        } else {
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
        // Arguments are row index, row span, column index, column span, heading and selected: a
        // provider returning 3 gives row 3, column 0, one cell in size, not a heading and not
        // selected.
        val collectionItemInfoCompat = CollectionItemInfoCompat.obtain(
            this.positionProvider.invoke(),
            1,
            0,
            1,
            false,
            false
        )
        info.setCollectionItemInfo(collectionItemInfoCompat)
    }

    override fun dispatchPopulateAccessibilityEvent(
        host: View,
        event: AccessibilityEvent
    ): Boolean {
        // Whatever the wrapped delegate returns is passed back unchanged.
        return if (this.originalDelegate != null) {
            originalDelegate.dispatchPopulateAccessibilityEvent(host, event)
        } else {
            super.dispatchPopulateAccessibilityEvent(host, event)
        }
    }

    /**
     * Falls back to super both when there is no wrapped delegate and when that delegate returns no
     * provider.
     */
    override fun getAccessibilityNodeProvider(host: View): AccessibilityNodeProviderCompat? {
        if (this.originalDelegate != null) {
            val provider = originalDelegate.getAccessibilityNodeProvider(host)
            if (provider != null) {
                return provider
            }
        }
        val provider = super.getAccessibilityNodeProvider(host)
        return provider
    }

    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        if (this.originalDelegate != null) {
            originalDelegate.onInitializeAccessibilityEvent(host, event)
        } else {
            super.onInitializeAccessibilityEvent(host, event)
        }
    }

    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        if (this.originalDelegate != null) {
            originalDelegate.onPopulateAccessibilityEvent(host, event)
        } else {
            super.onPopulateAccessibilityEvent(host, event)
        }
    }

    override fun onRequestSendAccessibilityEvent(
        host: ViewGroup,
        child: View,
        event: AccessibilityEvent
    ): Boolean {
        return if (this.originalDelegate != null) {
            originalDelegate.onRequestSendAccessibilityEvent(host, child, event)
        } else {
            super.onRequestSendAccessibilityEvent(host, child, event)
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return if (this.originalDelegate != null) {
            originalDelegate.performAccessibilityAction(host, action, args)
        } else {
            super.performAccessibilityAction(host, action, args)
        }
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (this.originalDelegate != null) {
            originalDelegate.sendAccessibilityEvent(host, eventType)
        } else {
            super.sendAccessibilityEvent(host, eventType)
        }
    }

    override fun sendAccessibilityEventUnchecked(host: View, event: AccessibilityEvent) {
        if (this.originalDelegate != null) {
            originalDelegate.sendAccessibilityEventUnchecked(host, event)
        } else {
            super.sendAccessibilityEventUnchecked(host, event)
        }
    }
}
