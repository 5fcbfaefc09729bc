/*
 * Shows the bookshelf header for one book, or a placeholder when there is none. Construction
 * inflates the header layout, gathers its required children into a ConstraintMultiBinding, and
 * then wires the more-options button with a click listener that receives this header and a
 * relabelled accessibility click. setBook switches between the empty and filled states by toggling
 * one shared group of views. It fills in title, author, progress and blurred cover, and rebinds
 * the read button to call onReadPressed.
 */
package com.telnetro.reader.bookshelf.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.viewbinding.ViewBindings
import com.telnetro.reader.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import app.binding.ConstraintMultiBinding
import app.bookshelf.ViewLongClickListener
import app.bookshelf2.MoreOptionsClickListener
import format.progressText
import app.list.BookItem
import app.reader.support.setDebouncedClickListener
import app.reader.support.setVisible
import java.text.NumberFormat

class BookshelfHeader(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    val binding: ConstraintMultiBinding

    init {
        // Inflating with attachToRoot false returns the layout's own root, which the cast below
        // needs as a ConstraintLayout; addView then attaches it.
        val root = LayoutInflater.from(context).inflate(R.layout.bookshelf_header, this, false)
        addView(root)

        // Looks up a required child view, failing with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val buttonFirst = requireChild<MaterialButton>(R.id.button_first)
        val imageFirst = requireChild<ImageView>(R.id.image_first)
        val contentLayout = requireChild<ConstraintLayout>(R.id.content_layout)
        val textFirst = requireChild<MaterialTextView>(R.id.text_first)
        val textSecond = requireChild<MaterialTextView>(R.id.text_second)
        val textThird = requireChild<MaterialTextView>(R.id.text_third)
        val imageSecond = requireChild<ImageView>(R.id.image_second)
        val textFourth = requireChild<MaterialTextView>(R.id.text_fourth)
        val buttonSecond = requireChild<MaterialButton>(R.id.button_second)
        binding = ConstraintMultiBinding(
            root as ConstraintLayout,
            buttonFirst,
            imageFirst,
            contentLayout,
            textFirst,
            textSecond,
            textThird,
            imageSecond,
            textFourth,
            buttonSecond
        )
    }

    /**
     * These views are shown and hidden together by setBook; imageFirst is toggled the opposite
     * way, and textFourth and contentLayout keep their visibility.
     */
    private val viewList: List<View> by lazy {
        listOf(
            binding.buttonFirst,
            binding.buttonSecond,
            binding.imageSecond,
            binding.textFirst,
            binding.textSecond,
            binding.textThird,
        )
    }

    private val accessibilityDelegate = object : AccessibilityDelegateCompat() {
        // Names the button's click action after what it opens.
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // An action with the standard click ID supplies the spoken label for the existing
            // click instead of adding a second action.
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    host.context.getString(R.string.bookshelf_more_options_action)
                )
            )
        }
    }

    /**
     * The read button's listener looks this up at click time, so once setBook has run with a book,
     * a newly assigned handler takes effect without another setBook.
     */
    var onReadPressed: () -> Unit = { }

    /**
     * Initializers run in declaration order, so this block must stay below accessibilityDelegate,
     * or it would pass a delegate that is not yet initialised.
     */
    init {
        setMoreOptionButtonListener(context)
    }

    private fun setMoreOptionButtonListener(context: Context) {
        binding.buttonSecond.apply {
            setOnClickListener(MoreOptionsClickListener(context, this@BookshelfHeader))
            setOnLongClickListener(ViewLongClickListener(this, 0))
            ViewCompat.setAccessibilityDelegate(this, this@BookshelfHeader.accessibilityDelegate)
        }
    }

    fun setBook(book: BookItem?) = binding.run {
        // INVISIBLE keeps the hidden views' space, so the layout does not shift; the earlier
        // book's texts and cover stay set but unseen.
        if (book == null) {
            viewList.forEach { it.visibility = INVISIBLE }
            contentDescription = context.getString(R.string.bookshelf_header_default_content_description)
            imageFirst.visibility = VISIBLE
            return@run
        }

        val authorName = book.authorName
        val isAuthorNameBlank = authorName.isBlank()
        val progress = book.progress
        val title = book.title

        // Percent formatting scales the fraction by 100 and rounds to a whole number, so 0.42
        // reads as 42% in an English locale. An author of only spaces counts as blank and selects
        // the string without the author.
        contentDescription =
            if (!isAuthorNameBlank) {
                context.getString(
                    R.string.bookshelf_header_content_description,
                    title,
                    authorName,
                    NumberFormat.getPercentInstance().format(progress)
                )
            } else {
                context.getString(
                    R.string.bookshelf_header_content_description_without_author,
                    title,
                    NumberFormat.getPercentInstance().format(progress)
                )
            }

        // All shared views are shown first, so the line that hides textFirst for a blank author is
        // not overwritten.
        viewList.forEach { view -> view.visibility = VISIBLE }
        imageFirst.visibility = GONE
        textThird.text = title
        textFirst.setVisible(!isAuthorNameBlank)
        textSecond.text = authorName
        textFourth.text = book.progressText(context)
        buttonFirst.apply {
            setDebouncedClickListener { onReadPressed() }
            setOnLongClickListener(ViewLongClickListener(this, 0))
        }

        val coverPath = book.blurredCoverImagePath
        // If BitmapFactory cannot decode the file it returns null, which leaves the image empty;
        // the else branch clears the previous book's cover.
        if (coverPath != null) {
            imageSecond.setImageBitmap(BitmapFactory.decodeFile(coverPath))
        } else {
            imageSecond.setImageDrawable(null)
        }
    }
}
