package app.ui.actions

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ComputableLiveData
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.room.AutoCloser
import androidx.room.QueryInterceptorDatabase
import androidx.room.RoomTrackingLiveData
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.motion.MaterialBackOrchestrator

/**
 * Runs one fixed action chosen by kind. The target must be the type that kind casts to, or run
 * throws ClassCastException.
 */
class ActionRunnable(
    val target: Any,
    val kind: Int
    ): Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as PublicationNavigation)()
            1 -> AppCompatDelegate.a(target as Context)
            2 -> ComputableLiveData.b(target as ComputableLiveData<*>)
            3 -> CompositingVideoSinkProvider.a(target as CompositingVideoSinkProvider)
            4 -> AutoCloser.a(target as AutoCloser)
            5 -> QueryInterceptorDatabase.f(target as QueryInterceptorDatabase)
            6 -> RoomTrackingLiveData.a(target as RoomTrackingLiveData<*>)
            7 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            else -> {
                // Any kind outside 0 to 7 expects a ReaderActivity.
                target as ReaderActivity
                // Both events go to the overlay, plain focus first and then accessibility focus.
                target.binding.accessibilityOverlay.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                target.binding.accessibilityOverlay.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)

            }
        }
    }
}
