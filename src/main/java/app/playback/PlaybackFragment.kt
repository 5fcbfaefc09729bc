/*
 * The fragment's whole view is one button, labelled with the publication settings title, whose
 * click goes to ReaderClickListener.
 */
package app.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.reader.ui2.ReaderClickListener
import com.google.android.material.button.MaterialButton
import com.telnetro.reader.R

/**
 * Read-aloud page of the reader; its settings button opens the publication settings sheet
 * (ReaderClickListener mode 1).
 */
class PlaybackFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MaterialButton(inflater.context).apply {
            setText(R.string.publication_settings_title)
            // A new listener holding this fragment is built each time the view is created.
            setOnClickListener(ReaderClickListener(this@PlaybackFragment, 1))
        }
}
