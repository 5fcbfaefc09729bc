/*
 * Drives the bookshelf screen under Robolectric the way a user or a screen reader would. Each test
 * fills the app's Room database and builds BookshelfActivity, then waits for the list adapter's
 * rows. It then clicks rows, runs accessibility actions or types into the search field. Afterwards
 * it checks the rows, toasts, dialogs, started intents and database contents that follow. The rows
 * helper reads the adapter's current list, and holder, row and searchField map rows back to their
 * view holders, so every check goes through what the list shows. Database work goes to an IO
 * thread and is blocked on, and waitFor follows each action because the list updates
 * asynchronously.
 */
package com.telnetro.reader

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.bookshelf.BookListAdapter
import app.bookshelf.BookListFragment
import app.bookshelf.BookshelfHeaderViewHolder
import app.bookshelf.ConstraintHolder
import app.bookshelf.OptionsBottomSheetFragment
import app.bookshelf.SearchViewHolder
import app.list.BookItem
import app.list.BookListSearchItem
import app.list.ListItem
import app.list.MostRecentBookListItem
import app.list.ProgressItem
import app.list.SectionHeader
import app.reader.support.PublicationRepository
import app.reader.ui.CatalogueFragment
import app.reader.ui.ErrorItem
import app.reader.ui.ItemType
import app.bookmark.repository.ReaderRepository
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.telnetro.reader.bookshelf.BookshelfActivity
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.BookEntity
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import engine.ReaderEngineHolder
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import support.ReturnTarget
import java.io.File
import java.net.ServerSocket

/** The bookshelf screen's jobs, tried as a user would, on books put into the app's database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class, qualifiers = "w400dp-h1000dp")
class BookshelfJobsTest {
    /**
     * Read on each use, since Robolectric creates a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Fetched from the Koin graph that BehindLicenceCheckApp starts, so it is the same database
     * the screen observes.
     */
    private val database get() = GlobalContext.get().get<ReaderAppDatabase>()

    /** Runs database work off the main thread, as Room requires. */
    private fun <T : Any> db(work: (ReaderAppDatabase) -> T): T = Single.fromCallable { work(database) }.subscribeOn(Schedulers.io()).blockingGet()
    /**
     * Set by shelf(). Reading activity, fragment or rows before shelf() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<BookshelfActivity>
    private val activity get() = controller.get()
    /**
     * Throws NoSuchElementException if no BookListFragment is attached yet.
     */
    private val fragment get() = activity.supportFragmentManager.fragments.first { it is BookListFragment } as BookListFragment
    /**
     * The adapter's current list in display order: the header, the search box, section headers,
     * books, and message or progress rows.
     */
    private val rows: List<ListItem> get() = (fragment.binding.recyclerView.adapter as BookListAdapter).currentList

    /**
     * Clears the engine that the bookmark test sets, so later tests start without one.
     */
    @After
    fun closeReader() {
        ReaderEngineHolder.engine = null
    }

    /**
     * A local book gets a small file under filesDir named after its id and no URL. A remote book
     * gets no file path, its URL, and "md5-" plus its id, for example "md5-online". The opening
     * test expects these values, with the size 4096, as the reader's extras.
     */
    private fun book(id: String, title: String, author: String, starred: Boolean = false, remoteUrl: String? = null) =
        BookEntity(id, title, author, false, starred, null, null,
            if (remoteUrl == null) File(app.filesDir, "$id.epub").apply { writeText("book") }.path else null,
            remoteUrl, remoteUrl?.let { "md5-$id" }, 4096)

    /**
     * Each session ends 60 past its start. Progress 0.42 with page "12" is what the header later
     * shows as "Page 12, 42%".
     */
    private fun session(bookId: String, start: Long, progress: Double, page: String? = null) =
        ReadingSessionEntity(0, bookId, start, start + 60, progress, page, null, "Chapter 2")

    /** Puts the books and sessions in the database, then opens the bookshelf and waits for its rows. */
    private fun shelf(books: List<BookEntity>, sessions: List<ReadingSessionEntity> = emptyList(), intent: Intent? = null) {
        // Rows are inserted one at a time, each blocking until committed, before the activity is
        // built, so the first load already contains them.
        books.forEach { book -> db { it.bookDao().insertBook(book).blockingAwait() } }
        sessions.forEach { session -> db { it.bookDao().insertSession(session).blockingAwait() } }
        controller = Robolectric.buildActivity(BookshelfActivity::class.java, intent).setup()
        // Only book rows are counted, because the header and search rows appear earlier. The wait
        // ends when the count equals books.size, and with no books it ends at once.
        waitFor { rows.count { it is BookItem } == books.size }
    }

    private val emma = book("emma", "Emma", "Jane Austen")
    private val dune = book("dune", "Dune", "Frank Herbert", starred = true)
    private val online = book("online", "Walden", "Henry Thoreau", remoteUrl = "http://127.0.0.1:1/walden.epub")

    /**
     * Flattens the rows into labels so whole orderings can be compared. "recent:null" is a header
     * with no book, and "message" covers any other row, such as the empty-search message or a
     * ProgressItem.
     */
    private fun titles() = rows.map {
        when (it) {
            is MostRecentBookListItem -> "recent:${it.book?.title}"
            is BookListSearchItem -> "search:${it.currentQuery}"
            is SectionHeader -> "header:${app.getString(it.titleRes)}"
            is BookItem -> it.title
            else -> "message"
        }
    }

    /**
     * The position is an adapter position. A holder exists only for a laid-out row, which the tall
     * screen qualifier allows for these short lists; otherwise the !! fails.
     */
    private fun holder(position: Int) = fragment.binding.recyclerView.findViewHolderForAdapterPosition(position)!!

    /**
     * indexOfFirst gives -1 when no book row has the title, and holder(-1) then fails the test.
     */
    private fun row(title: String) = holder(rows.indexOfFirst { it is BookItem && it.title == title }) as ConstraintHolder

    /**
     * Position 1 is the search row, right after the header at position 0.
     */
    private fun searchField() = (holder(1) as SearchViewHolder).binding.inputEdit

    /**
     * Collects the text of every TextView under the view, depth first and in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the accessibility action with this label, as a screen reader does. */
    private fun View.act(label: String) {
        // first() throws if the view offers no action with this label, so a missing action fails
        // the test.
        val action = createAccessibilityNodeInfo().actionList.first { it.label == label }
        assertTrue(performAccessibilityAction(action.id, null))
        // The always-true condition gives the work queued by the action a chance to run before the
        // caller checks its effects.
        waitFor { true }
    }

    /**
     * Spoken feedback makes a screen reader count as running. Tests that expect announcements call
     * this before shelf(), so the screen sees it from the start.
     */
    private fun screenReaderOn() {
        val manager = shadowOf(app.getSystemService(AccessibilityManager::class.java))
        manager.setEnabled(true)
        manager.setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo().apply { feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN }))
    }

    /**
     * Presses the positive button of the newest dialog; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Tapping a book row shows the sheet under the tag SelectedBookBottomSheetFragment. Waiting
     * until the sheet is resumed makes its binding usable.
     */
    private fun openSheet(title: String): OptionsBottomSheetFragment {
        row(title).itemView.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("SelectedBookBottomSheetFragment")?.isResumed == true }
        return activity.supportFragmentManager.findFragmentByTag("SelectedBookBottomSheetFragment") as OptionsBottomSheetFragment
    }

    /**
     * nextStartedActivity consumes the intent, so each call returns the next one started, or null
     * when none is left. The tests rely on null to show that nothing was opened.
     */
    private fun startedActivity() = shadowOf(activity).nextStartedActivity

    @Test
    fun listShowsHeaderSearchSectionsAndBooksAndFollowsTheDatabase() {
        // Emma is the only book with a session, so it fills the header. Dune is starred, so it
        // sits under Favourites ahead of the Books section.
        shelf(listOf(emma, dune), listOf(session("emma", 1000, 0.42, "12")))
        assertEquals(listOf("recent:Emma", "search:", "header:Favourites", "Dune", "header:Books", "Emma"), titles())
        val header = texts((holder(0) as BookshelfHeaderViewHolder).itemView)
        assertTrue(header.containsAll(listOf("Emma", "Jane Austen", "Page 12, 42%")))

        // The book is added after the screen is open, so the list must follow the database without
        // a reload. The list then has seven rows: the header, the search box, two section headers
        // and three books.
        db { it.bookDao().insertBook(book("alma", "Alma", "")).blockingAwait() }
        waitFor { rows.size == 7 }
        assertEquals(listOf("Alma", "Emma"), titles().takeLast(2))
    }

    @Test
    fun searchNarrowsByTitleOrAuthorAnnouncesTheCountAndIsCleared() {
        screenReaderOn()
        shelf(listOf(emma, dune))
        // "herb" matches only Dune, and it does so through its author rather than its title.
        searchField().setText("herb")
        waitFor { titles() == listOf("recent:null", "search:herb", "header:Favourites", "Dune") }
        // With a screen reader on, the number of books found is announced as a toast, and the
        // search text becomes the list's state description.
        assertEquals(app.getString(R.string.a11y_book_search_status_found_books, 1), ShadowToast.getTextOfLatestToast())
        val list = fragment.binding.recyclerView
        assertEquals(app.getString(R.string.announce_search_field, "herb"), list.createAccessibilityNodeInfo().stateDescription)
        searchField().setText("xyz")
        // With no match, only the message row is left at position 2, and it carries the accessible
        // empty text.
        waitFor { titles() == listOf("recent:null", "search:xyz", "message") }
        assertEquals(app.getString(R.string.bookshelf_empty_message_accessible), texts(holder(2).itemView).single())

        // The cancel-search action is offered both by the list and by a book row; each one empties
        // the field and restores the full list.
        list.act(app.getString(R.string.cancel_search_action_description))
        assertEquals("", searchField().text.toString())
        waitFor { rows.count { it is BookItem } == 2 }
        searchField().setText("emm")
        waitFor { rows.count { it is BookItem } == 1 }
        row("Emma").itemView.act(app.getString(R.string.cancel_search_action_description))
        assertEquals("", searchField().text.toString())
    }

    @Test
    fun favouriteFromTheRowAndFromTheSheetIsStoredListedAndAnnounced() {
        screenReaderOn()
        shelf(listOf(emma, dune))
        // Starring through the row's accessibility action moves Emma under Favourites, after Dune.
        row("Emma").itemView.act(app.getString(R.string.bookshelf_add_favorite_action))
        waitFor { titles() == listOf("recent:null", "search:", "header:Favourites", "Dune", "Emma") }
        assertTrue(db { it.bookDao().getBookListById("emma").blockingGet() }.single().starred)
        assertEquals(app.getString(R.string.book_was_added_to_favorites, "Emma"), ShadowToast.getTextOfLatestToast())

        val sheet = openSheet("Dune")
        // The sheet's first button toggles the star. Dune leaves Favourites, so it gets its own
        // Books section, and the button's label turns back into the add action.
        sheet.binding.firstButton.performClick()
        waitFor { titles() == listOf("recent:null", "search:", "header:Favourites", "Emma", "header:Books", "Dune") }
        assertFalse(db { it.bookDao().getBookListById("dune").blockingGet() }.single().starred)
        assertEquals(app.getString(R.string.book_was_removed_from_favorites, "Dune"), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.bookshelf_add_favorite_action), sheet.binding.firstButton.text)
        assertNull(startedActivity())
    }

    @Test
    fun deleteFromTheRowAndFromTheSheetRemovesTheBookAfterConfirming() {
        // Emma has a session so the test can show that deleting also removes the book's sessions
        // and its file.
        shelf(listOf(emma, dune), listOf(session("emma", 1000, 0.5)))
        row("Emma").itemView.act(app.getString(R.string.bookshelf_delete_action))
        confirmDialog()
        // With Emma gone the Books section is empty, so its header disappears too.
        waitFor { titles() == listOf("recent:null", "search:", "header:Favourites", "Dune") }
        assertTrue(db { it.bookDao().getBookListById("emma").blockingGet() }.isEmpty())
        assertTrue(db { it.bookDao().getSessionsByBookId("emma").blockingGet() }.isEmpty())
        assertFalse(File(emma.filePath!!).exists())

        openSheet("Dune").binding.secondButton.performClick()
        confirmDialog()
        // Once both books are deleted, the list ends in a ProgressItem instead of book rows.
        waitFor { rows.last() is ProgressItem }
        assertTrue(db { it.bookDao().getBookListById("dune").blockingGet() }.isEmpty())
    }

    @Test
    fun tappingARowShowsTheSelectedBookSheet() {
        shelf(listOf(emma, dune))
        val sheet = openSheet("Emma")
        val shown = texts(sheet.binding.rootView)
        assertTrue(shown.containsAll(listOf("Emma", "Jane Austen", "Read", app.getString(R.string.bookshelf_add_favorite_action), "Delete")))
        assertNull(startedActivity())
    }

    @Test
    fun openingABookStartsTheReaderWithItsFileOrItsUrl() {
        screenReaderOn()
        shelf(listOf(emma, online))
        // The book is opened from a filtered list to show that opening clears the search, after
        // which both rows come back.
        searchField().setText("mm")
        waitFor { rows.count { it is BookItem } == 1 }
        openSheet("Emma").binding.actionButton.performClick()
        val reader = startedActivity()
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(Uri.fromFile(File(emma.filePath!!)), reader.data)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.book_opened, "Emma", "0%")))
        waitFor { rows.count { it is BookItem } == 2 }
        assertEquals("", searchField().text.toString())

        // A remote book starts the reader with no data URI; the URL, the catalogue id and the size
        // travel as extras taken from the BookEntity.
        openSheet("Walden").binding.actionButton.performClick()
        val remote = startedActivity()
        assertNull(remote.data)
        assertEquals("http://127.0.0.1:1/walden.epub", remote.getStringExtra("source_url_key"))
        assertEquals("md5-online", remote.getStringExtra("catalogue_id"))
        assertEquals(4096L, remote.getLongExtra("file_size_key", 0))

        // With no active network the remote book is not opened, and a no-internet toast is shown
        // instead.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Thread.sleep(500) // a row ignores a second tap within 500 ms
        openSheet("Walden").binding.actionButton.performClick()
        assertNull(startedActivity())
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_internet)))
    }

    @Test
    fun aFileFromAnotherAppOrARelaunchOpensTheReader() {
        // The file is never written; only the URI forwarded to the reader is compared.
        val file = Uri.fromFile(File(app.filesDir, "shared.epub"))
        // An ACTION_VIEW intent at launch makes the bookshelf pass the file straight on to the
        // reader.
        shelf(listOf(emma, dune), listOf(session("dune", 2000, 0.1)), Intent(Intent.ACTION_VIEW, file))
        assertEquals(file, startedActivity().data)
        // Turning the device builds the screen again; the file is not opened a second time.
        controller.recreate()
        assertNull(startedActivity())

        // A new intent delivered to the running screen is forwarded as well, here with a content
        // URI.
        val other = Uri.parse("content://files/other.epub")
        controller.newIntent(Intent(Intent.ACTION_VIEW, other))
        assertEquals(other, startedActivity().data)

        // The reader was in front (its onResume sets the target) when the launcher icon is tapped again.
        controller.pause()
        GlobalContext.get().get<PublicationRepository>().target = ReturnTarget.ReaderActivity
        // Relaunching while the return target is the reader reopens the most recent book, which is
        // Dune, the only book with a session.
        controller.newIntent(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(Uri.fromFile(File(dune.filePath!!)), startedActivity().data)
    }

    @Test
    fun headerReadsTheMostRecentBookAndItsMenuOpensAboutHelpAndLicences() {
        // Dune's session starts later (3000 against 1000), so the header's first button opens
        // Dune.
        shelf(listOf(emma, dune), listOf(session("emma", 1000, 0.3), session("dune", 3000, 0.6)))
        val header = (holder(0) as BookshelfHeaderViewHolder).binding.headerFirst
        header.binding.buttonFirst.performClick()
        assertEquals(Uri.fromFile(File(dune.filePath!!)), startedActivity().data)

        // The second button opens a popup menu. Each item starts an activity in turn, and each is
        // checked through nextStartedActivity.
        header.binding.buttonSecond.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction(R.id.about_menu_item, 0)
        assertEquals("https://www.ebook-reader.example/reader-android/about/", startedActivity().dataString)
        menu.performIdentifierAction(R.id.help_menu_item, 0)
        assertEquals("https://www.ebook-reader.example/reader-android/help/", startedActivity().dataString)
        menu.performIdentifierAction(R.id.licenses_menu_item, 0)
        val licences = startedActivity()
        assertEquals(LibsActivity::class.java.name, licences.component!!.className)
        // The licence screen is built from the captured intent so its title can be checked.
        val screen = Robolectric.buildActivity(LibsActivity::class.java, licences).setup().get()
        assertEquals("Third Party Licenses", screen.supportActionBar!!.title)
    }

    @Test
    fun theAddButtonOpensTheCatalogueSheetAndLongPressShowsItsLabel() {
        // The catalogue feed is asked of a port on this machine where nothing listens.
        val closed = ServerSocket(0).use { it.localPort }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("catalogue_base_url", "http://127.0.0.1:$closed/").commit()
        // With no books, shelf() returns as soon as the list exists, because it waits for zero
        // book rows.
        shelf(emptyList())
        activity.binding.fab.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("BookSearchBottomSheet")?.isResumed == true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("BookSearchBottomSheet") as CatalogueFragment
        // The failed feed request puts an ErrorItem after the add row and the sample header.
        waitFor { sheet.adapter.items.lastOrNull() is ErrorItem }
        assertEquals(listOf(ItemType.ADD, ItemType.SAMPLE_HEADER, ItemType.ERROR), sheet.adapter.items.map { it.type })

        // A long press shows the button's label as a toast.
        activity.binding.fab.performLongClick()
        assertEquals(app.getString(R.string.FloatingActionButton), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listAccessibilityActionsAddAndRemoveDemoBookmarksAndAddABook() {
        shelf(listOf(book("iliad", "The Iliad", "Homer")))
        val list = fragment.binding.recyclerView
        // Without a reader engine, the add-bookmarks action only shows an information dialog.
        list.act(app.getString(R.string.add_bookmark_button_description))
        assertTrue(dialogTexts().contains(app.getString(R.string.alert_book_list_info)))

        // An engine taken from a new reading-system view lets the action add bookmarks; two are
        // expected for the one book.
        ReaderEngineHolder.engine = TelnetroReadingSystemView(app).readingSystemEngine
        list.act(app.getString(R.string.add_bookmark_button_description))
        waitFor { db { it.bookmarkDao().getBookmarksBySource("iliad").blockingGet() }.size == 2 }
        waitFor { dialogTexts().contains(app.getString(R.string.bookmark_added_title)) }
        list.act(app.getString(R.string.remove_all_bookmarks_button_description))
        waitFor { db { it.bookmarkDao().getBookmarksBySource("iliad").blockingGet() }.isEmpty() }
        waitFor { dialogTexts().contains(app.getString(R.string.bookmark_removed_title)) }

        // This row action opens the catalogue sheet under the tag CatalogueBottomSheet, not the
        // BookSearchBottomSheet tag used by the add button.
        row("The Iliad").itemView.act(app.getString(R.string.FloatingActionButton))
        waitFor { activity.supportFragmentManager.findFragmentByTag("CatalogueBottomSheet") is CatalogueFragment }
    }

    /**
     * Returns the texts in the newest dialog's window, with blank ones dropped.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView).filter { it.isNotBlank() }

    /** The rules under the list: search, grouping, numbering and the most recent book. */
    @Test
    fun searchIgnoresCaseAndKeepsTitleOrder() {
        // No activity is built here; the repository is queried directly.
        listOf(online, emma, dune).forEach { book -> db { it.bookDao().insertBook(book).blockingAwait() } }
        val repository = GlobalContext.get().get<ReaderRepository>()
        // blockingFirst takes the first result the query's stream emits.
        fun found(query: String) = db { repository.getBookList(query).blockingFirst() }.map { it.title }
        assertEquals(listOf("Dune", "Emma", "Walden"), found(""))
        // Upper-case "AUSTEN" still matches Emma's author, so case is ignored.
        assertEquals(listOf("Emma"), found("AUSTEN"))
        // The letter "r" is in neither title, but it appears in the authors of Dune and Walden;
        // Emma's title and author contain none.
        assertEquals(listOf("Dune", "Walden"), found("r"))
    }

    @Test
    fun favouritesComeFirstAndBooksAreNumberedInDisplayOrder() {
        // Starring the remote book puts two books under Favourites. positionInBookList counts book
        // rows only, skipping the headers, so it gives 0, 1 and 2.
        shelf(listOf(emma, dune, online.copy(starred = true)))
        assertEquals(listOf("recent:null", "search:", "header:Favourites", "Dune", "Walden", "header:Books", "Emma"), titles())
        assertEquals(listOf(0, 1, 2), rows.filterIsInstance<BookItem>().map { it.positionInBookList })
        // "en" matches Walden by its title and Emma by its author, and drops Dune. The sections
        // keep their headers, and every book shown is flagged as in the filtered list.
        searchField().setText("en")
        waitFor { rows.filterIsInstance<BookItem>().map { it.title } == listOf("Walden", "Emma") }
        assertEquals(listOf("recent:null", "search:en", "header:Favourites", "Walden", "header:Books", "Emma"), titles())
        assertTrue(rows.filterIsInstance<BookItem>().all { it.isInFilteredList })
    }

    @Test
    fun theMostRecentBookIsTheOneWhoseSessionStartedLastWithThatSessionsProgress() {
        listOf(emma, dune, online).forEach { book -> db { it.bookDao().insertBook(book).blockingAwait() } }
        val repository = GlobalContext.get().get<ReaderRepository>()
        // With books but no sessions, there is no most recent book.
        assertNull(db { repository.getCacheState().blockingFirst() }.book)
        // Emma's second session starts last (5000), so its progress of 0.8 and page "40" are
        // reported, not the earlier 0.2.
        listOf(session("emma", 1000, 0.2), session("dune", 3000, 0.6), session("emma", 5000, 0.8, "40"))
            .forEach { session -> db { it.bookDao().insertSession(session).blockingAwait() } }
        val recent = db { repository.getCacheState().blockingFirst() }.book!!
        assertEquals("Emma", recent.title)
        assertEquals(0.8, recent.progress, 0.0)
        assertEquals("40", recent.currentPageLabel)
    }
}
