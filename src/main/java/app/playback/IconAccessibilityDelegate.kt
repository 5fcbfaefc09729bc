package app.playback

import android.view.View
import androidx.annotation.StringRes

/**
 * The click action label of a control whose icon and label change, such as play/pause.
 */
class IconAccessibilityDelegate(view: View, @StringRes labelRes: Int) :
    ContextAccessibilityDelegate(view.context, labelRes)
