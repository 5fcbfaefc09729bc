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
import app.bookshelf.DispatchFunction1
import app.bookshelf.DividerItemDecoration
import app.reader.support.RecyclerViewUtils
import app.reader.ui2.ReaderViewModel
import app.viewmodel.ViewModelCreator
import catalogue.CatalogueMapper
import di.ScopeResolver
import settings.SettingsStateMapper

class BookmarksFragment(private val onDismissCallback: () -> Unit) : Fragment() {
    lateinit var binding: FrameTextRecyclerListBinding

    /**
     * Created on first use; requireActivity throws if the fragment is not attached at that point.
     */
    private val readingViewModel: ReaderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.create(ReaderViewModel::class, activity.viewModelStore, activity.defaultViewModelCreationExtras, ScopeResolver.scopeOf(this))
    }
    private val bookmarksViewModel: BookmarkListViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.create(BookmarkListViewModel::class, activity.viewModelStore, activity.defaultViewModelCreationExtras, ScopeResolver.scopeOf(this))
    }
    /**
     * Not editable, so a delete does not drop the row locally. The list changes only when the
     * observed bookmarks update.
     */
    private val adapter = BookmarkAdapter(SettingsStateMapper(this, 8), DispatchFunction1(this, 5), false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(app.fox.R.layout.frame_text_recycler_list, container, false)
        // id of the child view that is looked up, named in the error if it is missing
        var missingId = 2131361948
        val textView = ViewBindings.findChildViewById<TextView>(root, 2131361948)
        if (textView != null) {
            // From here, a missing view is reported under this id.
            missingId = 2131361949
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, 2131361949)
            if (recyclerView != null) {
                binding = FrameTextRecyclerListBinding(root as FrameLayout, textView, recyclerView)
                RecyclerViewUtils.setupInsets(recyclerView)
                return binding.root
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        // The message names the resource of the first required view that was not found.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, not when only its view is.
        onDismissCallback.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Insets are requested again on every resume. The binding is set in onCreateView, which
        // runs before this.
        binding.recyclerView.requestApplyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding.recyclerView
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val drawable = ContextCompat.getDrawable(recyclerView.context, app.fox.R.drawable.divider)
        recyclerView.addItemDecoration(DividerItemDecoration(drawable))
        val bookmarksLiveData = bookmarksViewModel.getBookmarks()
        // The view lifecycle owner removes the observer when the view is destroyed, so a recreated
        // view does not stack observers.
        bookmarksLiveData.observe(getViewLifecycleOwner(), Observer(CatalogueMapper(this, 6)))
    }
}
