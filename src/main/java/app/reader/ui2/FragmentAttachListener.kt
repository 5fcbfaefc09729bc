/*
 * As the fragment manager attaches each fragment, this wires content, slider and sheet dialog
 * fragments back to ReaderActivity, so they report to it without looking it up themselves.
 */
package app.reader.ui2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import app.reader.support.SheetDialogFragment
import com.telnetro.reader.main.ReaderActivity
import content.ContentFragmentHost
import app.playback.SliderFragment

class FragmentAttachListener(
    private val activity: ReaderActivity,
) : FragmentOnAttachListener {
    override fun onAttachFragment(
        manager: FragmentManager,
        fragment: Fragment,
    ) {
        // The first matching branch wins, and any other fragment type is left unwired.
        when (fragment) {
            is ContentFragmentHost -> fragment.listener = activity
            is SliderFragment -> fragment.listener = activity
            is SheetDialogFragment -> {
                fragment.dismissListener = activity
                fragment.messenger = activity
            }
        }
    }
}
