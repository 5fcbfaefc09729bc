/*
 * Shows the reader's bookmarks in a list, with a text view shown instead when there are none. Both
 * view models are created lazily from the hosting activity's view model store, so they are the
 * activity's instances rather than ones owned by this fragment. The binding is built in
 * onCreateView and read by onViewCreated and onResume, which the fragment lifecycle runs later.
 * Choosing a bookmark moves the reader to its locator and calls onDismissCallback. That callback
 * also runs when the fragment is destroyed.
 */
package app.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.FrameTextRecyclerListBinding
import app.bookmark.model.Bookmark
import app.bookshelf.DispatchFunction1
import app.bookshelf.DividerItemDecoration
import app.reader.support.enableEdgeToEdge
import app.reader.support.setVisible
import app.reader.ui2.ReaderViewModel
import app.viewmodel.ViewModelCreator
import com.telnetro.reader.R
import com.telnetro.readingsystem.base.Locator
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class BookmarksFragment(private val onDismissCallback: () -> Unit = {}) : Fragment() {
    lateinit var binding: FrameTextRecyclerListBinding

    // No synchronization is used, so this view model and the one below must be first read from one
    // thread. requireActivity throws if the fragment is not attached at that moment.
    private val readingViewModel: ReaderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.createViewModel(ReaderViewModel::class, activity.viewModelStore, activity.defaultViewModelCreationExtras, getKoinScope())
    }
    val bookmarksViewModel: BaseViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.createViewModel(BaseViewModel::class, activity.viewModelStore, activity.defaultViewModelCreationExtras, getKoinScope())
    }
    // With editable false, the delete handler never edits the list itself, and rows change only
    // when the bookmarks LiveData emits a new list.
    private val adapter = BookmarkAdapter(
        { locator: Locator ->
            readingViewModel.goToLocator(locator, true)
            onDismissCallback()
        },
        { bookmark: Bookmark -> DispatchFunction1(this, 5)(bookmark) },
        false
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.frame_text_recycler_list, container, false)
        // id of the child view that is looked up, named in the error if it is missing
        var missingId = 2131361948
        val textView = ViewBindings.findChildViewById<TextView>(root, 2131361948)
        if (textView != null) {
            missingId = 2131361949
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, 2131361949)
            if (recyclerView != null) {
                binding = FrameTextRecyclerListBinding(root as FrameLayout, textView, recyclerView)
                recyclerView.enableEdgeToEdge()
                return binding.root
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        onDismissCallback.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Asks for window insets to be dispatched to the list again on every resume.
        binding.recyclerView.requestApplyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding.recyclerView
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val drawable = ContextCompat.getDrawable(recyclerView.context, R.drawable.divider)
        recyclerView.addItemDecoration(DividerItemDecoration(drawable))
        val bookmarksLiveData = bookmarksViewModel.bookmarks
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed, and
        // a recreated view registers a new one.
        bookmarksLiveData.observe(getViewLifecycleOwner(), Observer { bookmarks ->
            adapter.submitList(bookmarks)
            binding.textView.setVisible(bookmarks.isEmpty())
        })
    }
}
