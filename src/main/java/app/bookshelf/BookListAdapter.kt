/*
 * Feeds a RecyclerView with a mixed list of bookshelf rows. getItemViewType turns each ListItem
 * into the ordinal of its ListItemType, onCreateViewHolder maps that ordinal back to a type and
 * inflates the matching binding, and onBindViewHolder casts the item at the position to the model
 * that fits the holder. Book rows get a content description, a cover image and several custom
 * accessibility actions. The IDs of those actions are kept on the holder so that rebinding a
 * recycled row replaces them instead of piling up new ones. Partial updates that carry a Bundle
 * payload only refresh the search query text, and every other bind takes the full path.
 */
package app.bookshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.ListAdapter
import app.binding.BookshelfHeaderBinding
import app.binding.FrameInputBinding
import app.binding.FrameLabelBinding
import app.binding.ImagePairBinding
import app.binding.MessageItemBinding
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.reader.support.CollectionItemAccessibilityDelegate
import app.reader.support.contextOf
import app.reader.support.isAccessibilityEnabled
import app.reader.support.setClickListener
import app.reader.support.setContentDescriptionRes
import app.reader.support.setVisibleIf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telnetro.reader.bookshelf.model.Book
import com.telnetro.reader.bookshelf.model.BookListSearchItem
import com.telnetro.reader.bookshelf.model.BookListSectionHeader
import app.list.BookItem
import app.list.ListItem
import app.list.ListItemType
import com.telnetro.reader.bookshelf.model.MostRecentBookListItem
import java.io.File

/**
 * The callbacks are captured by the listeners and accessibility commands built in
 * onBindViewHolder, and BookDiffCallback is handed to ListAdapter, which uses it to diff each
 * submitted list.
 */
class BookListAdapter(
    val onPrimaryAction: (String) -> Unit,
    val onClick: (BookItem, Boolean) -> Unit,
    val onBookDeletePressed: (BookItem) -> Unit,
    val onBookFavoritePressed: (BookItem) -> Unit,
    val onAddNewBook: () -> Unit,
    val onClearFilterAction: () -> Unit,
) : ListAdapter<ListItem, BookListViewHolder>(BookDiffCallback()) {

    override fun getItemViewType(position: Int): Int {
        // The view type is the enum ordinal, so onCreateViewHolder depends on
        // ListItemType.types[ordinal] giving the same constant back.
        return getItem(position).viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListViewHolder {
        // The when covers every ListItemType branch, so a new constant needs a new holder here,
        // and an index that types cannot resolve fails before any inflation.
        val examine = when (ListItemType.types[viewType]) {
            ListItemType.ALL -> {
                // attachToRoot is false because RecyclerView attaches the item view itself.
                val binding = MessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = MessageViewHolder(binding.root)

                // The message text is swapped only while accessibility is on, and only when the
                // holder is created, so a recycled holder keeps the text it was created with.
                if (holder.itemView.context.isAccessibilityEnabled()) {
                    binding.lookup.text =
                        holder.itemView.context.getString(2132017322)
                }

                holder
            }

            ListItemType.BOOK -> {
                val binding = ImagePairBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ConstraintHolder(binding)
            }

            ListItemType.SEARCH -> {
                val binding = FrameInputBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SearchViewHolder(binding)
            }

            ListItemType.HEADER -> {
                val binding =
                    FrameLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FrameViewHolder(binding)
            }

            ListItemType.CAROUSEL -> {
                val binding = BookshelfHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BookshelfHeaderViewHolder(binding)
            }
        }
        return examine
    }

    override fun onBindViewHolder(holder: BookListViewHolder, position: Int) {
        when (holder) {
            is SearchViewHolder -> {
                val item = getItem(position) as BookListSearchItem
                val callback = ListActionFunction(this, 0)
                // The query is set before the listener is added, so the text set by this bind does
                // not reach the new listener.
                holder.setQuery(item.currentQuery)

                holder.binding.inputEdit.addTextChangedListener(PlaybackListener(holder, callback))
            }

            is FrameViewHolder -> {
                val binding = getItem(position) as BookListSectionHeader
                // titleRes is a string resource ID and is resolved through the row's context on
                // each bind.
                holder.binding.labelText.text = holder.itemView.context.getString(binding.titleRes)
            }

            is ConstraintHolder -> {
                val item = getItem(position) as Book
                val openBook = onClick;
                val favoriteToggle  = onBookFavoritePressed;
                val deleteBook = onBookDeletePressed;
                val addFromWeb = onAddNewBook;
                val clearSearch = onClearFilterAction;

                val view: View = holder.itemView;
                val url = item.remoteUrl;
                val searchFilter = item.isInFilteredList;
                val titleStr = item.title;
                val authorStr = item.authorName;
                // Filtered rows never mention the author: a filtered book with a remoteUrl uses
                // one title-only format and one without uses another. Unfiltered rows add the
                // author only when it is not blank, and an unfiltered local book with a blank
                // author is described by its bare title.
                val description = if (searchFilter) {
                    if (url != null) {
                        holder.contextOf().getString(2132017217, titleStr)
                    } else {
                        holder.contextOf().getString(2132017216, titleStr)
                    }
                } else if (authorStr.isNotBlank()) {
                    if (url != null) {
                        holder.contextOf().getString(2132017220, titleStr, authorStr)
                    } else {
                        holder.contextOf().getString(2132017219, titleStr, authorStr)
                    }
                } else {
                    if (url != null) {
                        holder.contextOf().getString(2132017218, titleStr)
                    } else {
                        titleStr
                    }
                }

                view.setContentDescription(description);

                holder.binding.textSecond.text = titleStr;
                holder.binding.textFirst.text = authorStr;
                view.setClickListener(OpenBookAction(openBook, item, view));
                view.setContentDescriptionRes(2132017496);
                // DiskCacheStrategy.NONE skips Glide's disk cache, so the cover is decoded again
                // from the local file whenever it is not already in memory.
                Glide.with(view)
                    .load(File(item.coverImagePath?:""))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(holder.binding.imageSecond);

                val imageView = holder.binding.imageFirst;
                // The remote marker image is shown only for books that have a remoteUrl.
                imageView.setVisibleIf(url != null);
                imageView.setOnLongClickListener(ViewLongClickListener(imageView, 0));

                // A lambda is passed instead of the value, so the delegate reads
                // positionInBookList from this bind's item whenever it calls it.
                ViewCompat.setAccessibilityDelegate(
                    holder.itemView,
                    CollectionItemAccessibilityDelegate(
                        holder.itemView
                    ) { item.positionInBookList }
                )

                var action = OpenBookCommand(openBook, item)

                // The value -1 means this action has not been registered on this holder yet. The
                // first bind stores the ID returned by addAccessibilityAction. Later binds of the
                // recycled view replace the action with that ID, and the empty label is enough
                // because replaceAccessibilityAction matches only the ID.
                if (holder.leftId == -1) {
                    holder.leftId = ViewCompat.addAccessibilityAction(
                        holder.itemView,
                        holder.contextOf().getString(2132017497),
                        AccessibilityViewCommand(action)
                    )
                } else {
                    ViewCompat.replaceAccessibilityAction(
                        holder.itemView,
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            holder.leftId,
                            ""
                        ),
                        holder.contextOf().getString(2132017497),
                        AccessibilityViewCommand(action)
                    )
                }

                // The delete command captures this bind's item and returns true to report the
                // action as handled.
                val onDelete = AccessibilityViewCommand { _, _ -> deleteBook(item); true }
                val text =
                    holder.contextOf().getString(2132017271)
                if (holder.topId == -1) {
                    holder.topId = ViewCompat.addAccessibilityAction(
                        holder.itemView, text, onDelete
                    )
                } else {
                    ViewCompat.replaceAccessibilityAction(
                        holder.itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            holder.topId,
                            ""
                        ),
                        text, onDelete
                    )
                }

                // The label follows the item's current favorite flag, so a rebind after a toggle
                // changes the announced action text.
                val label = if (!item.favorite) {
                    holder.contextOf().getString(2132017191)
                } else {
                    holder.contextOf().getString(2132017540)
                }
                var favoriteCommand = FavoriteToggleCommand(favoriteToggle, item)

                if (holder.rightId == -1) {
                    holder.rightId = ViewCompat.addAccessibilityAction(
                        holder.itemView, label, AccessibilityViewCommand(favoriteCommand)
                    )
                } else {
                    ViewCompat.replaceAccessibilityAction(
                        holder.itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            holder.rightId,
                            ""
                        ), label,
                        AccessibilityViewCommand(favoriteCommand)
                    )
                }

                val addAnotherAction = ConditionalInvoker(addFromWeb, 0)

                // Each of the five actions has its own ID field (leftId, topId, rightId, bottomId,
                // baselineId). Sharing a field between two actions would make a replace remove the
                // wrong action.
                if (holder.bottomId == -1) {
                    holder.bottomId = ViewCompat.addAccessibilityAction(
                        holder.itemView, holder.contextOf().getString(2132017189),
                        MultiCallback(addAnotherAction, 1)
                    )
                } else {
                    ViewCompat.replaceAccessibilityAction(
                        holder.itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            holder.bottomId,
                            ""
                        ), holder.contextOf().getString(
                            2132017189
                        ),
                        MultiCallback(addAnotherAction, 1)
                    )
                }

                var clearCommand = ClearSearchCommand(clearSearch)

                if (holder.baselineId == -1) {
                    holder.baselineId = ViewCompat.addAccessibilityAction(
                        holder.itemView, holder.contextOf().getString(
                            2132017249
                        ),
                        AccessibilityViewCommand(clearCommand)
                    )
                } else {
                    ViewCompat.replaceAccessibilityAction(
                        holder.itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            holder.baselineId,
                            ""
                        ), holder.contextOf().getString(2132017249),
                        AccessibilityViewCommand(clearCommand)
                    )
                }
            }
            is BookshelfHeaderViewHolder -> {
                val item = getItem(position) as MostRecentBookListItem
                val book = item.book
                // The book can be null, in which case the action does nothing. The trailing Unit
                // gives the lambda the type () -> Unit that onReadPressed and the click listener
                // expect.
                val action = { book?.let { onClick(it, false) }; Unit }
                val binding = holder.binding
                // With accessibility on, the whole header is one described click target. Otherwise
                // the press goes through onReadPressed.
                if (holder.itemView.context.isAccessibilityEnabled()) {
                    binding.headerFirst.setContentDescriptionRes(2132017498)
                    binding.headerFirst.setOnClickListener { action() }
                } else {
                    binding.headerFirst.onReadPressed = action
                }
                // setBook runs after the handlers are wired, using the book from this bind, which
                // may be null.
                binding.headerFirst.setBook(book)
            }
        }
    }

    override fun onBindViewHolder(holder: BookListViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read and it must be a Bundle. The only key handled is
        // queryText, and the cast assumes that such payloads reach search rows only. An empty
        // payload list falls back to super, which runs the full two-argument bind.
        if(payloads.isNotEmpty()) {
            val bundle = payloads[0] as Bundle
            for (key in bundle.keySet()) {
                when (key) {
                    "queryText" -> {
                        val query = bundle.getString(key)
                        // A null string is skipped, so the field keeps its current text.
                        if (query != null) {
                            (holder as SearchViewHolder).setQuery(query)
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
