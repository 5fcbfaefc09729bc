package com.telnetro.reader

import android.app.Dialog
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.bookmark.repository.AnnotationManager
import app.bookmarks.BookmarksFragment
import app.cache.NavigationManager
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.reader.main.ReaderActivity
import content.ContentFragmentHost
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import toc.ui.TocFragment
import java.time.Duration

/**
 * The contents sheet, the reading history and the bookmarks, tried from the reader on an EPUB with
 * a nested table of contents, a twelve-entry page list and landmarks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ContentsHistoryBookmarksTest {

    private fun paragraphs(prefix: String) =
        (1..6).joinToString("") { "<p id=\"$prefix$it\">$prefix $it. " + "Words of the story go on. ".repeat(24) + "</p>" }

    private fun nestedBook() = writeEpub(linkedMapOf<String, Any>(
        "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
            <rootfiles><rootfile full-path="OEBPS/book.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
        "OEBPS/book.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
            <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">nested-book</dc:identifier>
            <dc:title>A Nested Book</dc:title><dc:language>en</dc:language></metadata>
            <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
            <item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
            <item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/></manifest>
            <spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
        "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body>
            <nav epub:type="toc"><ol><li><a href="one.xhtml">Part One</a><ol><li><a href="one.xhtml#a1">Chapter A</a></li>
            <li><a href="one.xhtml#a4">Chapter B</a></li></ol></li><li><a href="two.xhtml">Part Two</a></li></ol></nav>
            <nav epub:type="page-list"><ol>${(1..12).joinToString("") { "<li><a href=\"${if (it <= 6) "one.xhtml#a$it" else "two.xhtml#b${it - 6}"}\">$it</a></li>" }}</ol></nav>
            <nav epub:type="landmarks"><ol><li><a epub:type="bodymatter" href="one.xhtml">Start of reading</a></li></ol></nav></body></html>""",
        "OEBPS/one.xhtml" to "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Part One</h1>${paragraphs("a")}</body></html>",
        "OEBPS/two.xhtml" to "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Part Two</h1>${paragraphs("b")}</body></html>",
    ))

    private val navigation get() = GlobalContext.get().get<NavigationManager>()

    /** Opens the book and waits until the contents mark the item in view. */
    private fun openBook(): ReaderActivity {
        val activity = openReader(nestedBook())
        waitFor { navigation.tocItem != null }
        return activity
    }

    /** The page button's long click opens the content sheet; a tap on its tab [page] shows that page. */
    private fun ReaderActivity.contentsPage(page: Int): Fragment {
        binding.button.performLongClick()
        val host = supportFragmentManager.findFragmentByTag("ContentFragment") as ContentFragmentHost
        host.binding.tabLayout.getTabAt(page)!!.view.performClick()
        waitFor { host.childFragmentManager.findFragmentByTag("f$page")?.isResumed == true }
        return host.childFragmentManager.findFragmentByTag("f$page")!!
    }

    /** The row at [position], laid out as the screen would show it. */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun TocFragment.tapRow(title: String) {
        binding.secondList.row(tocAdapter.items.indexOfFirst { it.title == title }).performClick()
    }

    private fun TocFragment.currentTitles() = tocAdapter.items.filter { it.current }.map { it.title }

    /**
     * Runs one of the reader's own actions from its "Reader actions" list, as a screen reader user
     * does, and gives the dialog it opens.
     */
    private fun ReaderActivity.runReaderAction(label: Int): Dialog {
        val root = binding.rootCoordinator
        val action = root.createAccessibilityNodeInfo().actionList.first { it.label == getString(R.string.reader_actions_title) }
        root.performAccessibilityAction(action.id, null)
        val actions = ShadowDialog.getLatestDialog()
        actions.findViewById<RecyclerView>(R.id.list_recycler)
            .row(accessibilityActions.actions.indexOfFirst { it.label == getString(label) }).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== actions }
        return ShadowDialog.getLatestDialog()
    }

    /** Lets the main looper's clock run: the bookmarks in view are debounced. */
    private fun waitWhileTimePasses(condition: () -> Boolean) =
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    private fun historyRows(activity: ReaderActivity): List<NavigationEntryEntity> {
        val url = activity.readerViewModel.engine.getPublication()!!.defaultLocatorUrl
        return GlobalContext.get().get<ReaderAppDatabase>().navigationEntryDao().findByDefaultLocatorUrl(url)
            .subscribeOn(Schedulers.io()).blockingGet()
    }

    @Test
    fun theContentsMarkTheItemsInViewAndFollowAJump() {
        val activity = openBook()
        val toc = activity.contentsPage(1) as TocFragment
        waitFor { toc.currentTitles().isNotEmpty() }
        // Part One was expanded to show its current chapter.
        assertEquals(listOf("Chapter A", "1", "2", "3", "Start of reading"), toc.currentTitles())

        toc.tapRow("Part Two")
        waitFor { "Part Two" in toc.currentTitles() }
        assertEquals(listOf("Part Two", "7", "8", "9", "Start of reading"), toc.currentTitles())
        val row = toc.binding.secondList.row(toc.tocAdapter.items.indexOfFirst { it.title == "Part Two" })
        val title = row.findViewById<TextView>(R.id.toc_title_text)
        assertTrue(title.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        assertEquals("Part Two", navigation.tocItem!!.title)
    }

    @Test
    fun aContentsTapAndALinkAreWrittenToTheReadingHistory() {
        val activity = openBook()
        val start = activity.readerViewModel.engine.currentPosition!!
        (activity.contentsPage(1) as TocFragment).tapRow("Part Two")
        waitFor { historyRows(activity).size == 1 }
        val partTwo = activity.readerViewModel.engine.currentPosition!!

        // An internal link on the page, tapped.
        val link = partTwo.href.substringBeforeLast('/') + "/one.xhtml#a4"
        activity.binding.readingSystemView.readingSystemEngine.readerView.dispatchClick(partTwo, 0.5, 0.5, link)
        waitFor { historyRows(activity).size == 2 }

        val (fromLink, fromToc) = historyRows(activity)
        assertEquals(listOf(start, "two.xhtml"), listOf(fromToc.fromPosition, fromToc.toPosition.href.substringAfterLast('/')))
        assertEquals(listOf(partTwo, link), listOf(fromLink.fromPosition, fromLink.toPosition.href))
        assertEquals(listOf("Part One", "Part Two"), listOf(fromToc.title, fromLink.title))
        assertTrue(fromToc.previewText, fromToc.previewText.startsWith("Part One"))
        assertTrue(fromLink.previewText, fromLink.previewText.startsWith("Part Two"))
        assertEquals(0.0, fromToc.progress, 0.0)
        assertTrue(fromLink.progress > 0.4)
    }

    @Test
    fun theHistoryListsThePositionsLeftByDayAndGoesBackToOne() {
        val activity = openBook()
        // Nothing was left yet: the dialog says so.
        var dialog = activity.runReaderAction(R.string.navigation_history)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.list_empty_text).visibility)
        assertEquals(activity.getString(R.string.bookmark_list_empty), dialog.findViewById<TextView>(R.id.list_empty_text).text)
        dialog.dismiss()

        val start = activity.readerViewModel.engine.currentPosition!!
        (activity.contentsPage(1) as TocFragment).tapRow("Part Two")
        waitFor { historyRows(activity).size == 1 }
        // The panel's button opens the same list.
        activity.findViewById<View>(R.id.option_three_button).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== dialog }
        dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.list_recycler)
        waitFor { list.adapter?.itemCount == 2 }
        // A day header, then the position left with its chapter and text.
        assertEquals(listOf(0, 1), (0..1).map { list.adapter!!.getItemViewType(it) })
        val entry = list.row(1)
        assertEquals("Part One", entry.findViewById<TextView>(R.id.secondary_text).text)
        assertTrue(entry.findViewById<TextView>(R.id.tertiary_text).text.startsWith("Part One"))

        entry.performClick()
        waitFor { activity.readerViewModel.engine.currentPosition == start }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aBookmarkRowShowsItsChapterAndTheTextThatFollows() {
        val activity = openBook()
        (activity.contentsPage(1) as TocFragment).tapRow("Part Two")
        waitFor { navigation.tocItem?.title == "Part Two" }
        activity.binding.fab.performClick()
        waitWhileTimePasses { activity.binding.fab.isSelected }

        val bookmarks = activity.contentsPage(0) as BookmarksFragment
        waitFor { bookmarks.binding.recyclerView.adapter?.itemCount == 1 }
        val row = bookmarks.binding.recyclerView.row(0)
        val title = row.findViewById<TextView>(R.id.dialog_item_title).text.toString()
        assertTrue(title, title.startsWith("Part Two\nb 1. Words of the story"))
        assertEquals("Part Two, 50%", row.findViewById<TextView>(R.id.dialog_item_subtitle).text.toString())
    }

    @Test
    fun removingTheBookmarkAtTheReadingPositionClearsTheButton() {
        val activity = openBook()
        activity.binding.fab.performClick()
        waitWhileTimePasses { activity.binding.fab.isSelected }
        val icons = GlobalContext.get().get<AnnotationManager>()
        assertEquals(1, icons.visibleAnnotations.size)

        activity.binding.fab.performClick()
        waitFor { activity.bookmarkViewModel.currentState().bookmarksInViewList.isEmpty() }
        assertFalse(activity.binding.fab.isSelected)
        assertEquals(emptyList<Any>(), icons.visibleAnnotations)
    }

    @Test
    fun showBookmarksOpensTheBookmarksInViewAndTheLongClickTheContents() {
        val controller = readerController(nestedBook())
        val activity = controller.get()
        waitFor { navigation.tocItem != null }
        activity.binding.button.performLongClick()
        val host = activity.supportFragmentManager.findFragmentByTag("ContentFragment") as ContentFragmentHost
        waitFor { host.childFragmentManager.findFragmentByTag("f1")?.isResumed == true }
        assertEquals(1, host.binding.viewPager.currentItem)
        assertTrue(host.childFragmentManager.findFragmentByTag("f1") is TocFragment)

        activity.binding.fab.performClick()
        waitWhileTimePasses { activity.binding.fab.isSelected }
        val dialog = activity.runReaderAction(R.string.action_show_bookmarks)
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.bookmarks_already_present_at_this_position), dialog.findViewById<TextView>(R.id.list_empty_text).text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.list_empty_text).visibility)
        assertEquals(1, dialog.findViewById<RecyclerView>(R.id.list_recycler).adapter!!.itemCount)

        // Turning the device builds the reader again, with a contents sheet.
        controller.recreate()
        val turned = controller.get().supportFragmentManager.findFragmentByTag("ContentFragment") as ContentFragmentHost
        waitFor { turned.childFragmentManager.fragments.any { it.isResumed } }
    }

    @Test
    fun anEmptyBookmarksListSaysSo() {
        val activity = openBook()
        val bookmarks = activity.contentsPage(0) as BookmarksFragment
        waitFor { bookmarks.binding.textView.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.bookmark_list_empty_title), bookmarks.binding.textView.text)
    }
}
