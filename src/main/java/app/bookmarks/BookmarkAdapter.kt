/*
 * Lists bookmarks in a RecyclerView, binding each one to a row with a preview title, a position
 * subtitle and a delete button. Row taps pass the bookmark's locator to onBookmarkSelected. Delete
 * taps go through a BookmarkActionHandler with action 0, which removes the row from the shown list
 * only when editable is true and then calls onBookmarkDelete. List updates are diffed through
 * BookmarkDiffCallback, which matches items by locator.
 */
package app.bookmarks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogItemBinding
import app.bookmark.model.Bookmark
import app.reader.support.setAccessibilityActionLabel
import app.reader.support.setEnabledState
import app.reader.support.setVisible
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.Locator
import java.text.NumberFormat

class BookmarkAdapter(
    val onBookmarkSelected: (Locator) -> Unit,
    val onBookmarkDelete: (Bookmark) -> Unit,
    val editable: Boolean
) : ListAdapter<Bookmark, PublicationMetadataImpl>(BookmarkDiffCallback()) {

    override fun onBindViewHolder(holder: PublicationMetadataImpl, position: Int) {
        val bookmark = getItem(position)!!
        // The icon shows only on the rows of a non-editable adapter.
        val iconVisible = !editable
        val deleteHandler = BookmarkActionHandler(0, this, bookmark)
        val view = holder.itemView
        view.setAccessibilityActionLabel(2132017324)
        view.setOnClickListener { onBookmarkSelected(bookmark.locator) }
        val dialogItemBinding = holder.binding
        dialogItemBinding.titleText.setText(bookmark.previewText)
        val context = view.context
        // The subtitle joins an optional chapter part and the percentage. An empty section title
        // is left out, so progress 0.42 gives just "42%" in an English locale; otherwise the
        // subtitle is the chapter text, a comma and "42%".
        val parts = ArrayList<String>()
        val chapter = bookmark.sectionTitle
        if (chapter.isNotEmpty()) {
            parts.add(context.getString(R.string.positionTitle, chapter))
        }
        val progressText = NumberFormat.getPercentInstance().format(bookmark.publicationProgress)
        parts.add(progressText)
        val joinedString = parts.joinToString(", ")
        dialogItemBinding.subtitleText.setText(joinedString)
        dialogItemBinding.detailText.setVisible(false)
        dialogItemBinding.imageView.setVisible(iconVisible)
        val button = dialogItemBinding.actionButton
        button.setContentDescription(button.context.getString(R.string.removeBookmarkTitle))
        button.setIconResource(R.drawable.ic_trash)
        button.setOnClickListener { deleteHandler(bookmark) }
        TooltipCompat.setTooltipText(button, button.contentDescription)
        button.setEnabledState(holder.itemView.isSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationMetadataImpl {
        val inflate = DialogItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return PublicationMetadataImpl(inflate)
    }
}

/** A bookmark row. */
class PublicationMetadataImpl(val binding: DialogItemBinding) : RecyclerView.ViewHolder(binding.root)
