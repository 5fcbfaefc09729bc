/*
 * Drives the reader screen as a user meets it, opening test books through the ACTION_VIEW file
 * intent or openReader. Tests turn pages with the accessibility action a screen reader uses. They
 * then check the header, the page indicator, the bottom sheet and toasts. Reading sessions are
 * checked through the database, which db queries on RxJava's io scheduler while the test thread
 * blocks for the result. The session test drives the activity lifecycle by hand, so closing,
 * saving and reopening run in that order.
 */
package com.telnetro.reader

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.cache.PublicationStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The reader screen as a user meets it: header, page indicator, sessions, messages and taps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ReaderScreenTest {

    /**
     * Reads a TextView's text by id as a plain String, for comparison.
     */
    private fun ReaderActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Turns the page with the reader's accessibility action, as a screen reader does. */
    private fun ReaderActivity.nextPage() {
        val root = binding.rootCoordinator
        // The action is matched by its localized label, so the resource string and the label set
        // on the root view must stay the same.
        val action = root.createAccessibilityNodeInfo().actionList.first { it.label == getString(R.string.catalogue_next_page) }
        // performAccessibilityAction returns false when the action is not handled, which fails the
        // test here.
        assertTrue(root.performAccessibilityAction(action.id, null))
        waitFor { true }
    }

    private fun ReaderActivity.position() = readerViewModel.engine.currentPosition

    /**
     * setup drives the activity through create, start, resume and visible.
     */
    private fun open(book: File) = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(book))).setup()

    /**
     * Database work runs on the io scheduler and the caller blocks for the result, so database
     * calls stay off the main thread.
     */
    private fun <T : Any> db(work: (ReaderAppDatabase) -> T): T =
        Single.fromCallable { work(GlobalContext.get().get()) }.subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun titleAndChapterAreOnScreen() {
        val activity = openReader(smallEpub())
        // The test waits until both header lines hold their values.
        waitFor { activity.text(R.id.title_text) == "A Small Book" && activity.text(R.id.subtitle_text) == "The Start" }
        // The filter chip shows the same chapter name as the subtitle.
        assertEquals("The Start", activity.text(R.id.filter_chip))

        // Two page turns reach the second chapter of this book.
        activity.nextPage()
        activity.nextPage()
        waitFor { activity.text(R.id.subtitle_text) == "The Middle" }
        assertEquals("The Middle", activity.text(R.id.filter_chip))
        assertEquals("A Small Book", activity.text(R.id.title_text))
    }

    @Test
    fun closingEndsTheReadingSessionAndReopeningRestoresThePosition() {
        val book = smallEpub()
        val reader = open(book)
        val activity = reader.get()
        waitFor { activity.position() != null }
        val bookId = activity.readerViewModel.engine.getPublication()!!.defaultLocatorUrl
        // Opening must create exactly one active reading session, keyed by the publication's
        // defaultLocatorUrl.
        waitFor { db { it.readingDao().getActiveSessions().blockingGet() }.map { it.bookId } == listOf(bookId) }
        activity.nextPage()
        activity.nextPage()
        // Waits for both the second chapter and a filled page label, since the label is saved with
        // the session below.
        waitFor { activity.position()!!.documentHref.endsWith("two.xhtml") && activity.text(R.id.page_button).isNotEmpty() }
        val reached = activity.position()
        // What the bookmark and highlight rows read of the open book
        val store = GlobalContext.get().get<PublicationStore>()
        waitFor { store.sessionInfo?.chapter == "The Middle" }
        assertEquals("A Small Book", store.title)
        // A delta of 0.0 means the store must hold exactly the progression the engine reports.
        assertEquals(activity.readerViewModel.engine.progression, store.sessionInfo!!.progress, 0.0)
        val pageLabel = store.pageLabel!!
        assertTrue(activity.text(R.id.page_button).contains(pageLabel))

        // Back asks for confirmation in an AlertDialog, and its positive button confirms leaving.
        activity.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        // The rest of the lifecycle is driven by hand so the session closes as it would on a real
        // exit.
        reader.pause().stop().destroy()
        // After closing, no session stays active, and exactly one stored session for the book
        // remains.
        waitFor { db { it.readingDao().getActiveSessions().blockingGet() }.isEmpty() }
        val session = db { it.readingDao().getSessionsByBookId(bookId).blockingGet() }.single()
        assertEquals(reached, session.readingPosition)
        assertEquals("The Middle", session.chapter)
        assertEquals(pageLabel, session.currentPageLabel)
        // endTime >= startTime allows both to be equal for a very short session.
        assertTrue(session.progress > 0.0 && session.endTime >= session.startTime)

        val reopened = openReader(book)
        waitFor { reopened.position() != null }
        // A fresh reader on the same file must reopen at the saved position.
        assertEquals(reached, reopened.position())
    }

    @Test
    fun pageIndicatorFollowsThePageTurns() {
        val activity = openReader(smallEpub())
        // The book has 11 pages. The first view shows pages 1 to 5, and one turn moves to 6 to 9.
        waitFor { activity.text(R.id.page_button) == "Page 1 - 5 of 11" }
        activity.nextPage()
        waitFor { activity.text(R.id.page_button) == "Page 6 - 9 of 11" }
        // The content description wraps the visible page text in page_button_description.
        assertEquals(activity.getString(R.string.page_button_description, "Page 6 - 9 of 11"), activity.findViewById<View>(R.id.page_button).contentDescription)
    }

    @Test
    fun anUnreadableFileTellsSoAndCloses() {
        val notABook = File.createTempFile("notes", ".txt").apply { writeText("Only some notes."); deleteOnExit() }
        // A file that is not an EPUB must close the reader with the generic retry message.
        val activity = openReader(notABook)
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.unknown_error_retry), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFileThatIsGoneLeavesTheScreenOpen() {
        val gone = File.createTempFile("gone", ".epub").apply { delete() }
        // This is checked right after setup, without waiting: a missing file does not finish the
        // activity while it opens.
        assertFalse(open(gone).get().isFinishing)
    }

    @Test
    fun firstReadyHintShowsOnceAndTheSheetButtonFollowsTheControls() {
        val activity = openReader(smallEpub())
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.reader_ready_hint) }
        // The count after the hint is the baseline, and nothing below may add another toast.
        val shown = ShadowToast.shownToastCount()
        val button = activity.findViewById<View>(R.id.page_button)

        button.performClick()
        // Tapping the page button collapses the bottom sheet into view. While the sheet shows, the
        // button is important for accessibility.
        waitFor { activity.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, button.importantForAccessibility)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back hides the sheet rather than leaving the screen, and the button is then removed from
        // accessibility.
        waitFor { activity.bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN }
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, button.importantForAccessibility)
        activity.nextPage()
        // A page turn after the first hint must not bring the hint back.
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun aLinkTapOpensTheLinkAndLeavesTheControlsAsTheyWere() {
        val activity = openReader(smallEpub())
        waitFor { activity.position() != null }
        activity.findViewById<View>(R.id.page_button).performClick()
        waitFor { activity.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED }
        val readerView = activity.binding.readingSystemView.readingSystemEngine.readerView

        // A tap that carries a link starts an activity with that URI, and it must not toggle the
        // controls.
        readerView.dispatchClick(activity.position(), 0.5, 0.5, "https://example.org/more")
        waitFor { true }
        assertEquals(Uri.parse("https://example.org/more"), shadowOf(activity).nextStartedActivity.data)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.state)

        // A plain tap in the middle of the page does toggle them, so the collapsed sheet hides.
        readerView.dispatchClick(activity.position(), 0.5, 0.5)
        waitFor { activity.bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN }
    }

    @Test
    fun theFirstOpenStartsTheReaderOnce() {
        val activity = open(smallEpub()).get()
        // Waits for the theme settings to load before checking that no activity was started.
        waitFor { activity.readerViewModel.themeSettingsState.value != null }
        // generateSequence takes started intents until none remain, and the list must be empty.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertEquals(emptyList<Intent>(), started)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun thePageStartThatBookmarksFollowIsKnownFromTheOpening() {
        // Only create runs here, so the collector below is attached before the reader view shows a
        // page.
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(smallEpub()))).create()
        // Followed, as the bookmark view model does, before the reader view shows a page.
        val starts = mutableListOf<Locator>()
        // Collecting on the activity's lifecycleScope keeps every emitted Locator in order.
        reader.get().lifecycleScope.launch { reader.get().readerViewModel.engine.getSyncState().collect { starts.add(it) } }
        reader.start().resume().visible()
        waitFor { starts.isNotEmpty() }
        // The first emitted page start must already be the position the reader shows.
        assertEquals(reader.get().position(), starts.first())
    }
}
