/*
 * Runs one UI action on an untyped target, picked by kind: a long toast on the options sheet,
 * focus plus the soft keyboard on the search field, or a focus accessibility event on a list's
 * empty text. The target must have the type the branch casts to, or run throws ClassCastException.
 */
package app.bookshelf

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.binding.ButtonListBinding
import app.search2.SearchFragment
import com.telnetro.reader.R

class ActionRunnable(
    private val target: Any,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Any kind other than 0 and 4 falls to the last branch, so it expects a ButtonListBinding.
        when (kind) {
            0

-> {
                val fragment = target as OptionsBottomSheetFragment
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.failed_delete_lcpl_file),
                    Toast.LENGTH_LONG
                ).show()
            }
            

4

-> {
                val fragment = target as SearchFragment
                // Focus comes first because the input method shows the keyboard for the focused
                // view; SHOW_IMPLICIT only asks, and the system may decline.
                fragment.binding.inputField.requestFocus()

                // Show the keyboard
                val imm = target.binding.inputField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(target.binding.inputField, InputMethodManager.SHOW_IMPLICIT)
            }
            else

-> {
                val binding = target as ButtonListBinding
                binding.emptyText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }
}
