/*
 * A single function object whose behaviour is chosen by the variant passed at construction, so it
 * can stand wherever a one-argument function is expected. Variant 0 takes a menu click event and
 * moves focus either to the reading view's web view or, for the other handled item and only while
 * the playback controls are visible, to their fifth button. Variant 1 decodes image bytes and
 * shows them in a cancelable dialog with a photo view. Any other variant refocuses the reading
 * position, and every call returns Unit.
 */
package app.reader.ui2

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.reader.state.MenuClickEvent
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.controls.SyncMediaPlaybackControls
import com.github.chrisbanes.photoview.PhotoView

class ReaderEventHandler(private val activity: ReaderActivity, private val variant: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (variant) {
            0 -> {
                // The cast throws ClassCastException if the value is not a MenuClickEvent, so
                // callers must pass the type their variant expects.
                val menuClickEvent = value as MenuClickEvent
                val itemId = menuClickEvent.itemId
                if (itemId == 2131362006) {
                    activity.binding.readingSystemView.webView?.requestFocus()
                } else if (itemId == 2131362509) {
                    if (activity.binding.playbackControls.visibility == View.VISIBLE) {
                        val playbackControls: SyncMediaPlaybackControls = activity.binding.playbackControls
                        // Posting queues the focus request on the button's message queue, so it
                        // runs after work already waiting there.
                        playbackControls.binding.buttonFifth.post {
                            playbackControls.binding.buttonFifth.requestFocus()
                        }
                    }
                }
            }
            1 -> {
                val imageBytes = value as ByteArray
                // Bytes that cannot be decoded make decodeByteArray return null, and the dialog
                // then shows no image.
                val bitmap: Bitmap? = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                val dialog = Dialog(activity, 2132083028)
                val view = LayoutInflater.from(activity).inflate(2131558564, null, false)
                // Inlined view binding lookup of the photo view inside the dialog layout
                val photoView = ViewBindings.findChildViewById<PhotoView>(view, 2131362045)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362045)
                    )
                dialog.setContentView(view as LinearLayout)
                dialog.setCancelable(true)
                photoView.setImageBitmap(bitmap)
                // Because the dialog is cancelable, it can also be dismissed by cancelling, and
                // any dismissal returns focus to the reading position.
                dialog.setOnDismissListener { activity.launchFocusOnReadingPosition() }
                dialog.show()
            }
            else -> {
                activity.launchFocusOnReadingPosition()
            }
        }
        return Unit
    }
}
