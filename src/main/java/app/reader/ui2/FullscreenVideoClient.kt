/*
 * Hosts web content's custom view inside the supplied FrameLayout. Showing adds the view, makes
 * the container visible and brings it to the front, and hiding reverses those steps and notifies
 * the stored callback. The two fields carry the view and callback from the show call to the hide
 * call.
 */
package app.reader.ui2

import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.telnetro.readingsystem.base.TelnetroWebChromeClient

class FullscreenVideoClient(
    val container: FrameLayout
) : TelnetroWebChromeClient() {

    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        customView = view
        customViewCallback = callback
        container.addView(view)
        container.isVisible = true
        container.bringToFront()
    }

    override fun onHideCustomView() {
        // A hide with no prior show, or a repeated hide, does nothing because the view reference
        // is already null.
        val view = customView ?: return
        container.isGone = true
        container.removeView(view)
        // The callback is told only after the view is removed, and both references are then
        // dropped so the next show starts fresh.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        customView = null
    }
}
