/*
 * Fills the selected-book sheet from a BookItem each time it is invoked and rebinds the sheet's
 * buttons, so they always act on the last book passed in. target is cast to the sheet fragment and
 * kind picks the branch; for any kind but 1 a call does nothing.
 */
package app.bookshelf

import android.graphics.BitmapFactory
import app.accessibility.Dialogs
import app.list.BookItem
import app.reader.ui.FinishAction
import com.bumptech.glide.Glide
import com.telnetro.reader.R
import format.progressText
import java.io.File

/**
 * Kind 1 shows the selected book in its sheet and wires the sheet's Read, Favourite and Delete
 * buttons to that book.
 */
class SettingsStateMapper(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            1 -> with(target as OptionsBottomSheetFragment) {
                // A null value leaves the sheet as it was.
                val book = value as BookItem? ?: return
                val binding = binding
                binding.titleText.text = book.title
                binding.primaryText.text = book.authorName
                binding.secondaryText.text = book.progressText(requireContext())
                // The cover, or the placeholder when the book has none.
                if (book.coverImagePath != null) {
                    Glide.with(binding.leftIcon).load(File(book.coverImagePath)).fitCenter().into(binding.leftIcon)
                } else {
                    binding.leftIcon.setImageResource(R.drawable.bookshelf_cover_placeholder)
                }
                // Decodes the blurred cover on the calling thread; with no path the image is
                // cleared.
                binding.rightIcon.setImageBitmap(book.blurredCoverImagePath?.let { BitmapFactory.decodeFile(it) })

                binding.actionButton.setOnClickListener {
                    // With no presenter the sheet only closes.
                    presenter?.onBookSelected(book)
                    dismiss()
                }
                binding.firstButton.text =
                    getString(if (book.favorite) 2132017540 else 2132017191)
                binding.firstButton.setOnClickListener {
                    viewModel.value.toggleBookStatus(book)
                    // The message uses favorite as it was at bind time, before the toggle, so a
                    // book that was a favourite reports its removal.
                    messenger?.showToast(
                        getString(
                            if (book.favorite) R.string.book_was_removed_from_favorites
                            else R.string.book_was_added_to_favorites,
                            book.title
                        )
                    )
                }
                binding.secondButton.setOnClickListener {
                    Dialogs.showRemoveBookDialog(requireContext(), book) {
                        // Runs when the dialog calls back, and hands this fragment and the book on
                        // to DialogCallbackFunction kind 0.
                        FinishAction(DialogCallbackFunction(0, this, book), 0).invoke()
                    }
                }
            }
        }
    }
}
