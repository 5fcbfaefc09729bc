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
import app.bookshelf.ListActionFunction
import app.bookshelf.SeparatorItemDecoration
import app.content.ReleasableHolder
import app.navigation.adapter.NavigationAdapter
import app.navigation.adapter.SectionChipAdapter
import app.navigation.model.NavigationItem
import app.playback.TitleProvider
import app.reader.support.CenteringSmoothScroller
import app.reader.support.RecyclerSupport
import app.reader.support.isAccessibilityEnabled
import app.reader.ui2.ReaderViewModel
import app.tasks.TaskUtils
import app.viewmodel.ViewModelCreator
import com.telnetro.readingsystem.base.NavigationCollectionType
import kotlin.math.abs

class TocFragment(
    private val onDismissCallback: () -> Unit
) : Fragment() {
    private lateinit var binding: LinearRecyclerBinding
    private val readerViewModel: ReaderViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val activity = requireActivity()
        ViewModelCreator.createViewModel(
            ReaderViewModel::class,
            activity.viewModelStore,
            activity.defaultViewModelCreationExtras,
            TaskUtils.getKoinScope(this)
        )
    }
    private val tocViewModel: TocViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelCreator.createViewModel(
            TocViewModel::class,
            viewModelStore,
            defaultViewModelCreationExtras,
            TaskUtils.getKoinScope(this)
        )
    }
    private val layoutManager = LinearLayoutManager(context)
    var scrollPosition = -1
    private val tocAdapter = NavigationAdapter(::onItemSelected, ::onItemExpandedToggle)
    var pendingSectionSync = false

    private val sectionAdapter = SectionChipAdapter(::onSectionClicked)

    /**
     * Entries with no navigationItem are ignored. The parent title is refreshed before navigating.
     */
    private fun onItemSelected(item: NavigationItem) {
        val navigationItem = item.navigationItem
        if (navigationItem != null) {
            val parent = parentFragment
            if (parent != null) {
                (parent as? TitleProvider)?.refreshTitle()
            }
            readerViewModel.navigateTo(navigationItem, true)
        }
    }

    private fun onItemExpandedToggle(item: NavigationItem) {
        tocViewModel.navigator.setListener(item)
        pendingSectionSync = true
    }

    /**
     * Jumps to the first TOC entry of the tapped section type.
     */
    private fun onSectionClicked(type: NavigationCollectionType) {
        val position = tocAdapter.items.indexOfFirst {
            it.navigationItemType == type
        }
        scrollToItem(position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view lookups are done by hand. id is reassigned before each lookup, so the exception
        // names the view that was missing.
        val view = inflater.inflate(R.layout.fragment_toc, container, false)
        var id = R.id.first_list
        val firstList = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (firstList != null) {
            id = R.id.second_list
            val secondList = ViewBindings.findChildViewById<RecyclerView>(view, id)
            if (secondList != null) {
                binding = LinearRecyclerBinding(view as LinearLayout, firstList, secondList)
                RecyclerSupport.setup(secondList)
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Runs once, when the fragment itself is destroyed, not each time its view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        onDismissCallback.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // secondList shows the TOC entries. firstList is the horizontal row of section chips.
        val recyclerView = binding.secondList

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(tocAdapter)
        recyclerView.addItemDecoration(
            SeparatorItemDecoration(
                ContextCompat.getDrawable(
                    recyclerView.getContext(),
                    R.drawable.default_separator
                )
            )
        )

        val firstList = binding.firstList
        firstList.setAdapter(sectionAdapter)
        firstList.setLayoutManager(LinearLayoutManager(firstList.getContext(), RecyclerView.HORIZONTAL, false))
        firstList.addOnItemTouchListener(touchListener)

        val observable = tocViewModel.navigationItems
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and start again
        // for a new view.
        observable.observe(viewLifecycleOwner, Observer(ListActionFunction(this, 2)))
    }

    /**
     * Positions outside the list are ignored, including the -1 that indexOfFirst gives when no
     * item matches.
     */
    private fun scrollToItem(position: Int) {
        if (position in 0..<tocAdapter.items.size) {
            val context = requireContext()
            // With accessibility on, the list jumps straight to the position, and ScrollRunnable
            // runs 800 ms later. Otherwise the list scrolls smoothly with the centering scroller.
            if (isAccessibilityEnabled(context)) {
                binding.secondList.scrollToPosition(position)
                binding.secondList.postDelayed(ScrollRunnable(this, position), 800L)
            } else {
                val smoothScroller: RecyclerView.SmoothScroller = CenteringSmoothScroller(this.context)
                smoothScroller.targetPosition = position
                binding.secondList.layoutManager?.startSmoothScroll(smoothScroller)
            }

            // The parent's content controller is refreshed only after a valid scroll was started.
            if (parentFragment is ReleasableHolder) {
                (parentFragment as ReleasableHolder).contentController?.refresh()
            }
        }
    }

    // Keeps horizontal swipes on the section list from being taken over by the parent view
    private val touchListener: RecyclerView.OnItemTouchListener = object : RecyclerView.OnItemTouchListener {
        private var mPreviousX = 0.0f
        private var mPreviousY = 0.0f

        // Compares each move with the previous event. The DOWN event also records its position, so
        // the first MOVE is measured from the touch point. Example: dx 15, dy 4 keeps the gesture
        // in the chip list. dx 3, dy 12 hands it back to the parent. dx 3, dy 6 changes nothing.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_MOVE) {
                if (abs(e.x - mPreviousX) > abs(e.y - mPreviousY)) {
                    rv.parent.requestDisallowInterceptTouchEvent(true)
                } else if (abs(e.y - mPreviousY) > 10) {
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            mPreviousX = e.x
            mPreviousY = e.y
            // Returning false leaves scrolling to the RecyclerView itself; only the parent's
            // interception is adjusted.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
