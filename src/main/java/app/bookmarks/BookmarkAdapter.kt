package app.bookmarks

import actions.ActionHandler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.DialogItemBinding
import app.reader.support.ViewUtils
import locator.Locator
import model.Bookmark
import java.text.NumberFormat

class BookmarkAdapter(
    val onBookmarkSelected: (Locator) -> Unit,
    val onBookmarkDelete: (Bookmark) -> Unit,
    val editable: Boolean
) : ListAdapter<Bookmark, PublicationMetadataImpl>(BookmarkDiffCallback()) {

    override fun onBindViewHolder(holder: PublicationMetadataImpl, position: Int) {
        val bookmark = getItem(position)!!
        // The icon shows only when the list is not editable.
        val iconVisible = !editable
        // Action 0 removes this bookmark from this adapter's list.
        val deleteHandler = BookmarkActionHandler(0, this, bookmark)
        val view = holder.itemView
        ViewUtils.applyStyle(view, 2132017324)
        view.setOnClickListener(ActionHandler(2, onBookmarkSelected, bookmark))
        val dialogItemBinding = holder.binding
        dialogItemBinding.titleText.setText(bookmark.title)
        val context = view.context
        val parts = ArrayList<String>()
        val chapter = bookmark.chapter
        if (chapter != null) {
            // The chapter part is added only when present, so the subtitle is either "chapter,
            // percent" or just the percent.
            parts.add(context.getString(app.fox.R.string.positionTitle, chapter))
        }
        // Progress is formatted as a fraction of 1, so 0.42 becomes 42% in English locales.
        val progressText = NumberFormat.getPercentInstance().format(bookmark.progress)
        parts.add(progressText)
        val joinedString = parts.joinToString(", ")
        dialogItemBinding.subtitleText.setText(joinedString)
        // The detail line is always hidden for bookmarks.
        ViewUtils.setVisible(dialogItemBinding.detailText, false)
        ViewUtils.setVisible(dialogItemBinding.imageView, iconVisible)
        val button = dialogItemBinding.actionButton
        button.setContentDescription(button.context.getString(app.fox.R.string.removeBookmarkTitle))
        button.setIconResource(app.fox.R.drawable.ic_trash)
        button.setOnClickListener(com.google.android.material.snackbar.a_2(2, deleteHandler, bookmark))
        button.setOnLongClickListener(NavigationChipViewHolder(button))
        ViewUtils.applyIconState(button, holder.iconState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicationMetadataImpl {
        val inflate = DialogItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return PublicationMetadataImpl(inflate)
    }
}
