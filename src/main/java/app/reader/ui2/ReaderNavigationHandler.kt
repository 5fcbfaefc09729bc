/*
 * Mode 0 moves focus to the reading position whatever the value is. Mode 1 opens the value as a
 * link through an ACTION_VIEW intent. Other modes select the given annotation, which must not be
 * null.
 */
package app.reader.ui2

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import app.annotations.model.AnnotationModel
import timber.log.Timber

class ReaderNavigationHandler(
    private val activity: ReaderActivity,
    private val mode: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val isClick = value as Boolean?
                activity.launchFocusOnReadingPosition()
            }
            1 -> {
                val link = value as String
                // Any exception from parsing the link or starting the activity, such as when no
                // app handles it, is caught, shown as a short toast and logged with the link.
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    )
                } catch (exception: Exception) {
                    Toast.makeText(
                        activity,
                        R.string.invalid_link_format,
                        Toast.LENGTH_SHORT
                    ).show()
                    Timber.e(exception, "Error opening url: $link")
                }
            }
            else -> {
                // A null annotation throws at the non-null assertion below.
                val annotation = value as AnnotationModel?
                activity.annotationViewModel.onAnnotationSelected(annotation!!)
            }
        }
    }
}
