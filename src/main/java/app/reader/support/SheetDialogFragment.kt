/*
 * Base bottom sheet fragment that sets up its dialog from overridable properties. The navigation
 * bar follows the reader theme, hiding follows cancellable, and the background dim is cleared
 * unless allowsDimBehind returns true. On dismiss it notifies a listener and may show a message.
 */
package app.reader.support

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.core.view.WindowCompat
import com.telnetro.reader.R
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import util.ReaderCallbacks
import util.ReaderThemeState

@Suppress("PropertyName")
abstract class SheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Override this to false if the sheet should not be hideable by the user.
     */
    open val cancellable: Boolean = true

    /**
     * False when no context is attached; otherwise true only while a spoken-feedback accessibility
     * service is enabled.
     */
    open val isAccessibilityEnabled: Boolean get() = context?.isAccessibilityEnabled() == true

    /**
     * Override this if you want to change the width of the sheet.
     */
    open val widthRatio: Double
        get() = if (isAccessibilityEnabled) {
            // The ratio is 1.0 while a spoken-feedback service is on and 0.75 otherwise.
            1.0
        } else {
            0.75
        }

    /**
     * Override this to false if you want to keep the navigation bar style in your sheet.
     */
    open val adaptNavigationBar: Boolean = true

    /**
     * Notified when the sheet is dismissed.
     */
    var dismissListener: ReaderCallbacks? = null

    var messenger: SearchStatusView? = null

    /**
     * When false, onDismiss shows no message even if dismissMessageResId is set.
     */
    var showDismissMessage: Boolean = true

    /**
     * Names the sheet in the dismiss message; when null, no message is shown.
     */
    @get:StringRes
    open val dismissMessageResId: Int? = null

    override fun getTheme(): Int {
        return R.style.TelnetroReader_AdaptBottomSheetDialog
    }

    /**
     * Override this to true to keep the dimmed background behind the sheet.
     */
    open fun allowsDimBehind(): Boolean = false

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The setup below relies on BottomSheetDialog's behavior, so any other dialog type throws
        // here.
        if (dialog !is BottomSheetDialog) {
            throw IllegalArgumentException("dialog was not an instance of BottomSheetDialog!")
        }

        // The light navigation bar appearance is turned on only for the LIGHT reader theme and off
        // for every other theme.
        if (adaptNavigationBar) {
            if (ReaderThemeState.theme == ReadingSystemTheme.LIGHT) {
                dialog.window?.let {
                    WindowCompat.getInsetsController(it, it.decorView).apply {
                        isAppearanceLightNavigationBars = true
                    }
                }
            } else {
                dialog.window?.let {
                    WindowCompat.getInsetsController(it, it.decorView).apply {
                        isAppearanceLightNavigationBars = false
                    }
                }
            }
        }

        dialog.setOnShowListener { dialogInterface ->

            dialogInterface as BottomSheetDialog

            dialogInterface.behavior.isHideable = cancellable

            // Clearing the SAVE_HIDEABLE bit stops a restored behavior state from overwriting the
            // hideable value taken from cancellable.
            dialogInterface.behavior.saveFlags =
                dialogInterface.behavior.saveFlags and BottomSheetBehavior.SAVE_HIDEABLE.inv()

            // When the sheet is not cancellable, reaching STATE_HIDDEN still dismisses the
            // fragment. requireView throws if the fragment has no view at that point.
            if (!cancellable) {
                val sheet = requireView().findViewById<View>(R.id.bottom_sheet)

                sheet?.let {
                    BottomSheetBehavior.from(it).addBottomSheetCallback(object :
                            BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    dismiss()
                                }
                            }

                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            }
                        })
                }
            }
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.hideNavigationBarsIfSheetHidden()
        if (showDismissMessage) {
            // The toast text is statusBarBannerHiddenMessage, formatted with the string resolved
            // from resId.
            dismissMessageResId?.let { resId ->
                messenger?.showToast(getString(R.string.statusBarBannerHiddenMessage, getString(resId)))
            }
        }
    }

    final override fun onStart() {
        super.onStart()
        if (!allowsDimBehind()) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
