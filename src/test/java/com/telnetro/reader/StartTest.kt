/*
 * Starts the app under Robolectric in two ways. Under a plain Application,
 * AppStart.startManifestApplication must throw IllegalArgumentException with the message shown.
 * Under BehindLicenceCheckApp, the bookshelf must show its list fragment, its floating button and
 * its first rows. The rows arrive through work posted back to the main looper, so the second test
 * waits for the adapter before it reads anything.
 */
package com.telnetro.reader

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.BookListFragment
import app.list.BookListSearchItem
import app.list.MostRecentBookListItem
import app.list.ProgressItem
import com.telnetro.reader.bookshelf.BookshelfActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    @Config(application = Application::class)
    fun shippedApplicationStopsAtTheLicenceCheck() {
        val refusal = assertThrows(IllegalArgumentException::class.java) { AppStart.startManifestApplication() }
        assertEquals("Invalid License API Key", refusal.message)
    }

    @Test
    @Config(application = BehindLicenceCheckApp::class)
    fun bookshelfOpensWithHeaderSearchRowAndEmptyMessage() {
        val activity = Robolectric.buildActivity(BookshelfActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Until the adapter has items, the view model rows and the view holders read below are not
        // there yet.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.activity_bookshelf_fragment_container_view)
        assertTrue(fragment is BookListFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_bookshelf_fab).visibility)
        val rows = (fragment as BookListFragment).viewModel.books.value!!
        assertTrue(rows[0] is MostRecentBookListItem)
        assertTrue(rows[1] is BookListSearchItem)
        assertTrue(rows.last() is ProgressItem)
        // texts collects the text of every TextView in the last row, however deeply nested, so the
        // empty-shelf string is found whatever the row's layout.
        val message = list.findViewHolderForAdapterPosition(rows.lastIndex)!!.itemView
        assertTrue(texts(message).contains(activity.getString(R.string.bookshelf_empty_message)))
    }

    /**
     * Walks the tree depth first; views that are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
