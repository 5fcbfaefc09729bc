/*
 * Submits the search when the keyboard's Done action or an Enter key press reaches the input
 * field. It hides the soft keyboard, passes the field's text to the search view model as the
 * query, and returns true to consume the event. Any other action returns false and keeps the
 * default handling.
 */
package app.search2

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

class SearchEditorListener(
    private val fragment: SearchFragment,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE
            || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                    && event.action == KeyEvent.ACTION_DOWN)
        ) {
            val imm = fragment.requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)


            fragment.getSearchViewModel().setQuery(fragment.binding.inputField.text.toString())
            return true
        }
        return false
    }
}
