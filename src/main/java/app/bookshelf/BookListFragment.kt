/*
 * Shows the bookshelf as a RecyclerView whose adapter is fed from the shared view model's books
 * LiveData. The adapter's row callbacks come back to this fragment, which sends them on to the
 * view model, to dialogs or to the selection listener. The view binding is built in onCreateView,
 * so every later method that touches binding expects the view to exist. onViewCreated wires the
 * layout manager, insets, observers and three custom accessibility actions on the list: clear
 * search, add bookmarks and remove all bookmarks. The two bookmark actions do their work only once
 * the registry reports an initialized repository.
 */
package app.bookshelf

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ListFrameBinding
import app.accessibility.Dialogs
import app.list.BookItem
import app.list.BookListSearchItem
import app.list.ListItem
import app.reader.support.SearchStatusView
import app.reader.support.isNightMode
import app.annotations.model.AnnotationColor
import com.telnetro.reader.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BookListFragment : Fragment() {

    /**
     * Koin's activityViewModel gives the instance scoped to the host activity, so other fragments
     * of that activity share this state.
     */
    val viewModel: BookshelfViewModel by activityViewModel()
    lateinit var binding: ListFrameBinding
    /**
     * Receives opened books and catalogue requests; it is null until the host sets it, and every
     * call through it is skipped while it is null.
     */
    var selectionListener: BookSelectionListener? = null
    /**
     * Optional; while it is null, favorite toggles show no toast.
     */
    var searchStatusView: SearchStatusView? = null

    fun setBookSelectionListener(listener: BookSelectionListener) {
        selectionListener = listener
    }

    /**
     * Created together with the fragment, before binding exists; each row event reaches this
     * fragment through one of these method references.
     */
    private val adapter =
        BookListAdapter(
            ::onSearchQueryChanged,
            ::openBookBottomSheet,
            ::onBookDelete,
            ::onBookFavoriteToggle,
            ::navigateToSettings,
            ::clearSearchFilter
        )

    /**
     * Only the row at adapter position 1 is considered, and only when it is currently bound as a
     * SearchViewHolder; a row that is off screen or of another kind leaves the query untouched.
     */
    fun clearSearchFilter() {
        val recyclerView = binding.recyclerView
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(1)

        if (viewHolder is SearchViewHolder) {
            viewHolder.binding.searchEdit.setText("")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.list_frame, container, false)
        // The binding is built by hand: a missing recycler_view throws with its resource name, and
        // a root that is not a FrameLayout fails the cast on the next line.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view)
            )
        binding = ListFrameBinding(view as FrameLayout, recyclerView)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = binding.recyclerView

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // When the second item is the search row, its current query is spoken as the list's
        // state. Without a query, the state description is left unchanged.
        ViewCompat.setAccessibilityDelegate(
            binding.recyclerView,
            object : AccessibilityDelegateCompat() {
              override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val queryText = (viewModel.books.value?.getOrNull(1) as? BookListSearchItem)?.currentQuery

                queryText?.let { text ->
                    val description = activity?.getString(
                        R.string.announce_search_field,
                        text
                    )

                    info.stateDescription = description
                }
              }
            }
        )

        // Bottom padding equals the tallest display-cutout rectangle: for example, cutouts 80 and
        // 40 px high give 80, and no cutout gives 0. The insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(binding.recyclerView) { v, insets ->
            v.updatePadding(
                bottom = insets.displayCutout?.boundingRects?.maxOfOrNull { it.height() }
                    ?: 0
            )

            insets
        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // if the fragment itself lives on.
        viewModel.books.observe(viewLifecycleOwner, ::updateList)
        // Every opened-book emission goes straight to the listener, if one is set.
        viewModel.openedBook.observe(viewLifecycleOwner) { book ->
            selectionListener?.invoke(book)
        }
        viewModel.pageCounter.observe(viewLifecycleOwner) { count -> DispatchFunction1(this, 0).invoke(count) }

        // Clears the query, then sends a focus event from the search field so accessibility
        // services move to it; returning true reports the action as handled.
        ViewCompat.addAccessibilityAction(
            binding.recyclerView,
            getString(R.string.cancel_search_action_description)
        ) { _, _ ->
            val pos = 1
            clearSearchFilter()

            binding.recyclerView.findViewHolderForAdapterPosition(pos)?.let { holder ->
                if (holder is SearchViewHolder) {
                    holder
                        .binding
                        .searchEdit
                        .sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                }
            }

            true
        }

        // Both bookmark actions check the registry first. Before its repository is initialized
        // they show an info dialog instead, and they return true either way.
        ViewCompat.addAccessibilityAction(
            binding.recyclerView,
            getString(R.string.add_bookmark_button_description)
        ) { _, _ ->

            if (appBookListResourceRegistry.repositoryInitialized) {
                addBookmarks()
            } else {
                activity?.let { activity ->
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.alert_book_list_info)
                        .setPositiveButton(R.string.ok_action, null)
                        .show()
                }
            }

            true
        }

        ViewCompat.addAccessibilityAction(
            binding.recyclerView,
            getString(R.string.remove_all_bookmarks_button_description)
        ) { _, _ ->

            if (appBookListResourceRegistry.repositoryInitialized) {
                removeBookmarks()
            } else {

                activity?.let { activity ->
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.alert_book_list_info)
                        .setPositiveButton(R.string.ok_action, null)
                        .show()
                }
            }

            true
        }
    }

    private fun updateList(list: List<ListItem>?) {

        // The commit callback runs once the differ has applied the new list. Posting to the
        // recycler defers the follow-up to a later turn of the main thread, and orEmpty hands it
        // an empty list when null was submitted.
        adapter.submitList(list) {
            binding.recyclerView.post(DeferredRunnable(0, this, list.orEmpty()))
        }
    }

    private fun onSearchQueryChanged(query: String) = viewModel.setSearchQuery(query)

    /**
     * With canSelect, the book is first stored as selected in the view model and then the options
     * sheet is shown; without it, the book goes straight to the selection listener.
     */
    private fun openBookBottomSheet(book: BookItem, canSelect: Boolean) {
        if (canSelect) {
            viewModel.selectBook(book)

            OptionsBottomSheetFragment().show(
                parentFragmentManager,
                "SelectedBookBottomSheetFragment"
            )
        } else {
            selectionListener?.invoke(book)
        }
    }

    /**
     * The dialog receives a DeleteBookAction, whose invoke asks the view model to delete this
     * book.
     */
    private fun onBookDelete(book: BookItem) {
        Dialogs.showRemoveBookDialog(
            requireContext(),
            book,
            DeleteBookAction(this, book)
        )
    }

    private fun onBookFavoriteToggle(book: BookItem) {
        viewModel.toggleBookStatus(book)

        // A true favorite flag on the item passed in selects the removed message and false selects
        // the added one; the book's title is filled into the chosen string.
        val id = if (book.favorite) {
            R.string.book_was_removed_from_favorites
        } else {
            R.string.book_was_added_to_favorites
        }

        searchStatusView?.showToast(getString(id, book.title))
    }

    private fun navigateToSettings() {
        // Adding a book goes through the catalogue sheet, which also offers the device's files.
        selectionListener?.showCatalogue()
    }

    /**
     * Adds bookmarks at four fixed CFI locations, two for each title. deserializeEpubCfiMap turns
     * the pairs into the map iterated below, and the colour is yellow in night mode and green
     * otherwise.
     */
    private fun addBookmarks() {
        val book1CfiText = "epubcfi(/6/12[chapter04]!/4/2[book-columns]/1:11)"
        val book1CfiRangeText =
            "epubcfi(/6/12[chapter04]!/4/2[book-columns]/1:8,/1:23)"

        val book2CfiText =
            "epubcfi(/6/4[id-9dea336f-6006-413d-af69-9aaa0dc0d4a5]!/4/2,/4/18/1:107)"
        val book2CfiRangeText =
            "epubcfi(/6/4[id-9dea336f-6006-413d-af69-9aaa0dc0d4a5]!/4/32,/2[minorScopedHeader]/2/1:30,/1:54)"

        val epubCfiList = listOf(
            Pair(book1CfiText, "The Iliad"),
            Pair(book1CfiRangeText, "The Iliad"),
            Pair(book2CfiText, "Around the World in 80 Days"),
            Pair(book2CfiRangeText, "Around the World in 80 Days")
        )

        val epubCfiMap = deserializeEpubCfiMap(epubCfiList)

        val color = if (requireContext().isNightMode) {
            AnnotationColor.YELLOW
        } else {
            AnnotationColor.GREEN
        }

        // Each entry is added separately, and each successful add opens its own dialog; failed
        // adds show nothing.
        for (bookmarkEntry in epubCfiMap.entries) {
            val entry: AnnotationEntry<BookmarkCreationParams> =
                bookmarkEntry.value.toSerializable(color, false)

            annotationManager.addBookmark(bookmarkEntry.key, entry) {
                if (it.isSuccess) {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.bookmark_added_title)
                        .setMessage(getEpubBookmarkDetails())
                        .setPositiveButton(R.string.open_annotations_list_action) { _, _ ->
                            // Open bookmarks view when the user clicks ok.
                            navigate(requireContext(), NavigationParser.Reference.ANNOTATIONS)
                        }
                        .setNegativeButton(R.string.ok_action, null)
                        .show()
                }
            }
        }
    }

    /**
     * Expects at least one bookmark in the repository. It takes the first one's book title and
     * appends it in quotes, as in the default text followed by 'The Iliad'.
     */
    private fun getEpubBookmarkDetails(): String {
        val bookmark = appBookListResourceRegistry.repository.bookmarks
        val bookTitle = bookmark[0].book.bookTitle

        val ending =
            getString(R.string.default_bookmark_info) + "'$bookTitle'."

        return ending
    }

    private fun removeBookmarks() {
        val bookmark = appBookListResourceRegistry.repository.bookmarks

        // With no bookmarks, an info dialog takes the place of the removal call and the method
        // returns early.
        if (bookmark.isEmpty()) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.no_bookmarks_removed_title)
                .setMessage(R.string.no_bookmarks_removed_desc)
                .setPositiveButton(R.string.ok_action, null)
                .show()

            return
        }

        // All bookmarks are removed in one call, and only a successful result shows the
        // confirmation.
        annotationManager.removeAnnotations(bookmark) {
            if (it.isSuccess) {
                AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.bookmark_removed_title)
                    .setMessage(R.string.bookmark_removed_desc)
                    .setPositiveButton(R.string.ok_action, null)
                    .show()
            }
        }
    }
}
