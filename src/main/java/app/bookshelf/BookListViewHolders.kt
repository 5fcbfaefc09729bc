/*
 * Defines the RecyclerView holders of the book list, each keeping the view binding that the
 * adapter fills, and a text watcher for the search field. ConstraintHolder also stores the ids of
 * the accessibility actions it registered. SearchViewHolder.setQuery and PlaybackListener meet at
 * the same field: setText notifies the watcher, so setQuery skips it when the text already matches
 * and does not feed the query back to the callback.
 */
package app.bookshelf

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.BookshelfHeaderBinding
import app.binding.FrameInputBinding
import app.binding.FrameLabelBinding
import app.binding.ImagePairBinding

/**
 * The holders of the book list rows, one class per ListItemType.
 */
abstract class BookListViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** The empty or no-result message row. */
class MessageViewHolder(view: View) : BookListViewHolder(view)

/**
 * A book row. The ids are those of the row's custom accessibility actions, -1 until the first
 * bind adds them.
 */
class ConstraintHolder(val binding: ImagePairBinding) : BookListViewHolder(binding.root) {
    var leftId = -1
    var topId = -1
    var rightId = -1
    var bottomId = -1
    var baselineId = -1
}

/** The search row's field under the name the book list uses. */
val FrameInputBinding.searchEdit get() = inputEdit

/** The search row. */
class SearchViewHolder(val binding: FrameInputBinding) : BookListViewHolder(binding.root) {
    /**
     * Shows the query with the cursor at its end; an unchanged text is left alone, so the field's
     * watchers are not called again.
     */
    fun setQuery(query: String) {
        // Compares as strings, since the field holds an Editable; a null text differs from every
        // query, so even "" is set then.
        if (binding.inputEdit.text?.toString() != query) {
            binding.inputEdit.setText(query)
            // Puts the cursor after the last character, at 4 for "dune", so typing continues at
            // the end.
            binding.inputEdit.setSelection(query.length)
        }
    }
}

/** A section header row. */
class FrameViewHolder(val binding: FrameLabelBinding) : BookListViewHolder(binding.root)

/** The most recent book at the top of the list. */
class BookshelfHeaderViewHolder(val binding: BookshelfHeaderBinding) : BookListViewHolder(binding.root)

/**
 * Hands each edit of the search field to the callback.
 */
class PlaybackListener(
    private val holder: SearchViewHolder,
    private val callback: (Any?) -> Any,
) : TextWatcher {
    /**
     * Only the finished text matters here, so the earlier notifications are ignored.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Passes a String copy of the text, "" when the Editable is null; the callback's return
        // value is dropped.
        callback(s?.toString() ?: "")
    }
}
