package app.playback

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.reader.support.SheetDialogFragment
import com.telnetro.reader.R

/**
 * A bottom sheet that shows one fragment of fragmentClass; onDismiss runs each time the sheet is
 * closed.
 */
class DialogHostFragment(
    private val fragmentClass: Class<out Fragment> = Fragment::class.java,
    private val onDismiss: () -> Unit = {},
) : SheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored sheet keeps the child the fragment manager restored. The hosted list takes the
        // sheet's dismissal as the callback it runs when it is done.
        if (savedInstanceState == null) {
            val dismissSheet: () -> Unit = { dismissAllowingStateLoss() }
            val child = fragmentClass.getConstructor(Function0::class.java).newInstance(dismissSheet)
            childFragmentManager.commit { replace(R.id.dialog_host_container, child) }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }
}
