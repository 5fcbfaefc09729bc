package content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabPagerBinding
import app.callbacks.SwitchingCallback
import app.bookmarks.BookmarksFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.telnetro.reader.R
import toc.ui.TocFragment
import util.ReaderCallbacks

/**
 * The content of the expanded bottom sheet: the bookmarks and the table of contents, one tab each.
 * The pager tags its pages "f0" and "f1".
 */
class ContentFragmentHost : Fragment() {
    lateinit var binding: TabPagerBinding

    var listener: ReaderCallbacks? = null

    companion object {
        /** The tab titles, by page. */
        val tabTitles = intArrayOf(R.string.bookmarks, R.string.contents)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TabPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Choosing an entry in either page goes back down to the reading view.
        val onDismiss = { listener?.navigateBack() ?: Unit }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) BookmarksFragment(onDismiss) else TocFragment(onDismiss)
        }
        // Each tab shows its title from tabTitles in a tab_text view.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, SwitchingCallback(this, 0)).attach()
        // The bottom sheet scrolls the list of the page now shown.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                listener?.updateScrollingChild()
            }
        })
    }
}
