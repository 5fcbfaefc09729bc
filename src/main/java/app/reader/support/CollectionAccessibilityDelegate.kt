/*
 * Gives a RecyclerView's accessibility node a one-column collection whose row count comes from
 * positionProvider. Every other accessibility callback goes to the delegate the view had when this
 * object was built, or to the base AccessibilityDelegateCompat if it had none. The wrapped
 * delegate is read once, in the constructor. A delegate set on the view after that is neither seen
 * nor forwarded to, so this object wraps only what was installed before it was created.
 */
package app.reader.support

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * positionProvider is called on every node-info build, not once, so the reported row count follows
 * whatever it returns at that moment.
 */
internal class CollectionAccessibilityDelegate(
    view: RecyclerView,
    private val positionProvider: () -> Int
) : AccessibilityDelegateCompat() {

    /**
     * Null when the view had no compat delegate; each override checks for null and falls back to
     * super.
     */
    private val originalDelegate = ViewCompat.getAccessibilityDelegate(view)

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        // The wrapped delegate fills the node first, so the collection info set below replaces any
        // it added.
        if (originalDelegate != null) {
            originalDelegate.onInitializeAccessibilityNodeInfo(host, info)
        } else {
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
        // Arguments are row count, column count, hierarchical and selection mode. A provider
        // returning 12 gives a flat 12-row, 1-column collection with selection mode 0, the none
        // mode.
        val collectionInfoCompat = CollectionInfoCompat.obtain(
            this.positionProvider.invoke(),
            1,
            false,
            0
        )
        info.setCollectionInfo(collectionInfoCompat)
    }

    override fun dispatchPopulateAccessibilityEvent(
        host: View,
        event: AccessibilityEvent
    ): Boolean {
        // The wrapped delegate's boolean is returned as is, so it alone decides whether the event
        // counts as handled.
        return if (this.originalDelegate != null) {
            originalDelegate.dispatchPopulateAccessibilityEvent(host, event)
        } else {
            super.dispatchPopulateAccessibilityEvent(host, event)
        }
    }

    /**
     * Unlike the other forwards, this falls back to super even when a wrapped delegate exists but
     * returns no provider.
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
