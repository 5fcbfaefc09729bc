package app.playback

import android.view.View
import androidx.annotation.StringRes

/**
 * Long-press hint for a control whose label changes, such as play/pause.
 */
class BookViewHolder(view: View, @StringRes labelRes: Int) :
    View.OnLongClickListener by NavigationDaoImpl(view.context, labelRes)
