/*
 * Shows a table of contents as a horizontal chip row of sections above a vertical list of
 * navigation items. onCreateView binds both lists by hand, and onViewCreated attaches the adapters
 * and observes TocViewModel's navigationItems. Tapping an item asks the activity-level
 * ReaderViewModel to navigate. Toggling an item expands or collapses it through the navigator.
 * Tapping a chip scrolls the item list to the first item of that chip's type. onDismissCallback
 * runs when the fragment is destroyed.
 */
package toc.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.LinearRecyclerBinding
import app.bookshelf.DividerItemDecoration
import app.bookshelf.ListActionFunction
import content.ContentFragmentHost
import app.navigation.adapter.NavigationAdapter
import app.navigation.adapter.SectionChipAdapter
import app.navigation.model.NavigationItem
import app.playback.TitleProvider
import app.reader.support.CenteringSmoothScroller
import app.reader.support.enableEdgeToEdge
import app.reader.support.isAccessibilityEnabled
import app.reader.ui2.ReaderViewModel
import org.koin.android.ext.android.getKoinScope
import app.viewmodel.ViewModelCreator
import com.telnetro.reader.R
import app.navigation.model.NavigationSectionChipItem
import kotlin.math.abs
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class TocFragment(
    private val onDismissCallback: () -> Unit = {}
) : Fragment() {
    lateinit var binding: LinearRecyclerBinding
    // Built from the activity's ViewModelStore, so the fragment gets the instance held by its
    // activity rather than one of its own; LazyThreadSafetyMode.NONE assumes first access on the
    // main thread.
    private val readerViewModel: ReaderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.createViewModel(
            ReaderViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            getKoinScope()
        )
    }
    // Scoped to this fragment's own ViewModelStore, unlike readerViewModel.
    private val tocViewModel: TocViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelCreator.createViewModel(
            TocViewModel::class,
            viewModelStore,
            defaultViewModelCreationExtras,
            getKoinScope()
        )
    }
    var scrollPosition = -1
    // Created when the fragment is constructed, before any view exists; the method references make
    // item taps call back into this fragment.
    val tocAdapter = NavigationAdapter(::onItemSelected, ::onItemExpandedToggle)
    var skipScroll = false

    val sectionAdapter = SectionChipAdapter(::onSectionClicked)

    private fun onItemSelected(item: NavigationItem, position: Int) {
        // Items whose zalnoZoNavigationItem is null are ignored, so the title is neither refreshed
        // nor navigated for them.
        val navigationItem = item.zalnoZoNavigationItem
        if (navigationItem != null) {
            val parent = parentFragment
            // The title is refreshed only when the parent fragment implements TitleProvider, and
            // this happens before navigation starts.
            if (parent != null) {
                (parent as? TitleProvider)?.refreshTitle()
            }
            readerViewModel.navigateTo(navigationItem, true)
        }
    }

    private fun onItemExpandedToggle(item: NavigationItem) {
        tocViewModel.navigator.toggle(item)
        // Set after every expand or collapse, so the list change that follows can be told apart
        // from other updates.
        skipScroll = true
    }

    private fun onSectionClicked(section: NavigationSectionChipItem) {
        // indexOfFirst yields -1 when no row has the chip's type, and scrollToItem then does
        // nothing.
        val position = tocAdapter.items.indexOfFirst {
            it.navigationItemType == section.navigationItemType
        }
        scrollToItem(position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_toc, container, false)
        // id always holds the view being looked up, so the exception names the missing one. If
        // first_list is found but second_list is not, the message names second_list.
        var id = R.id.first_list
        val firstList = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (firstList != null) {
            id = R.id.second_list
            val secondList = ViewBindings.findChildViewById<RecyclerView>(view, id)
            if (secondList != null) {
                // Assumes the inflated root is a LinearLayout; any other root fails with a
                // ClassCastException.
                binding = LinearRecyclerBinding(view as LinearLayout, firstList, secondList)
                secondList.enableEdgeToEdge()
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the framework's teardown on every destroy, configuration changes included.
        onDismissCallback.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = binding.secondList

        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.setAdapter(tocAdapter)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getDrawable(
                    recyclerView.getContext(),
                    R.drawable.default_separator
                )
            )
        )

        val firstList = binding.firstList
        firstList.setAdapter(sectionAdapter)
        firstList.setLayoutManager(LinearLayoutManager(firstList.getContext(), RecyclerView.HORIZONTAL, false))
        // touchListener only watches gestures and never consumes them, see onInterceptTouchEvent.
        firstList.addOnItemTouchListener(touchListener)

        val observable = tocViewModel.navigationItems
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
        // fragment itself lives on.
        observable.observe(viewLifecycleOwner, Observer { ListActionFunction(this, 2)(it) })
    }

    fun scrollToItem(position: Int) {
        // Positions outside the adapter's current range, such as -1, are dropped silently.
        if (position in 0..<tocAdapter.items.size) {
            val context = requireContext()
            if (context.isAccessibilityEnabled()) {
                // With accessibility on, the list jumps instantly, then ScrollRunnable runs with
                // the same position 800 ms later.
                binding.secondList.scrollToPosition(position)
                binding.secondList.postDelayed(ScrollRunnable(this, position), 800L)
            } else {
                val smoothScroller: RecyclerView.SmoothScroller = CenteringSmoothScroller(this.context)
                smoothScroller.targetPosition = position
                // If no layout manager is attached, the smooth scroll is skipped but the parent is
                // still notified.
                binding.secondList.layoutManager?.startSmoothScroll(smoothScroller)
            }

            // The parent's sheet is told of the new scrolling child only after a valid scroll was
            // started.
            if (parentFragment is ContentFragmentHost) {
                (parentFragment as ContentFragmentHost).listener?.updateScrollingChild()
            }
        }
    }

    // Keeps horizontal swipes on the section list from being taken over by the parent view
    private val touchListener: RecyclerView.OnItemTouchListener = object : RecyclerView.OnItemTouchListener {
        private var mPreviousX = 0.0f
        private var mPreviousY = 0.0f

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_MOVE) {
                // On each move, horizontal travel since the previous event decides the case. With
                // dx 15 and dy 4, the parent may not intercept. With dx 3 and dy 12, it may again.
                // With dx 3 and dy 8, nothing changes.
                if (abs(e.x - mPreviousX) > abs(e.y - mPreviousY)) {
                    rv.parent.requestDisallowInterceptTouchEvent(true)
                } else if (abs(e.y - mPreviousY) > 10) {
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Updated on every action, DOWN included, so the first MOVE is measured from where the
            // finger landed.
            mPreviousX = e.x
            mPreviousY = e.y
            // Returning false leaves the event to the chip list's own handling.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
