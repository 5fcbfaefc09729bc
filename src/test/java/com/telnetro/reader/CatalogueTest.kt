/*
 * Runs the catalogue against a real HTTP server on the loopback address. serve() fills a temporary
 * folder with an EPUB built by smallEpub, a PDF and a text file, then starts CatalogueServer on
 * it. openCatalogue writes the server's address to catalogue_base_url, builds the bookshelf and
 * opens the add button's sheet. Tests tap an entry to start the reader, following the reader's own
 * restart. They then check what the sheet lists, what is stored, and how the reader answers taps.
 * Every server started is kept so that stop() shuts all of them down after each test, along with
 * clearing the reader engine.
 */
package com.telnetro.reader

import android.content.Intent
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.BookListAdapter
import app.bookshelf.OptionsBottomSheetFragment
import app.list.BookItem
import app.reader.ui.CatalogueFragment
import app.reader.ui.CatalogueListItem
import app.reader.ui.ItemType
import catalogue.CatalogueServer
import com.github.chrisbanes.photoview.PhotoView
import com.sun.net.httpserver.HttpServer
import com.telnetro.reader.bookshelf.BookshelfActivity
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator
import engine.ReaderEngineHolder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import java.util.Base64

/** The catalogue's jobs, against the stand-in catalogue server over a folder made by the test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class, qualifiers = "w400dp-h1000dp")
class CatalogueTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every server that serve() starts, collected so that stop() can shut each one down.
     */
    private val servers = ArrayList<HttpServer>()
    /**
     * Image bytes used as the book's cover file; they are also compared with what the cover URL
     * serves.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

    @After
    fun stop() {
        // A delay of 0 makes each server stop without waiting for exchanges still in progress.
        servers.forEach { it.stop(0) }
        ReaderEngineHolder.engine = null
    }

    /** "A Small Book" with a cover image that its first chapter shows too, as <img id="dot">. */
    private val book = smallEpub(mapOf(
        "OEBPS/book.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
            <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">small-book</dc:identifier>
            <dc:title>A Small Book</dc:title><dc:creator>Ann Author</dc:creator></metadata>
            <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
            <item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
            <item id="dot" href="images/dot.png" media-type="image/png" properties="cover-image"/></manifest>
            <spine><itemref idref="c1"/></spine></package>""",
        "OEBPS/one.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml"><body><p>A dot:</p><img id="dot" src="images/dot.png" alt="A dot"/></body></html>""",
        "OEBPS/images/dot.png" to png,
    ))

    /** A folder with the book, a PDF and a file of another type; the server's address. */
    private fun serve(): String {
        // A new folder for each call. The text file is there to show that files of other types are
        // left out of the listing.
        val folder = Files.createTempDirectory("catalogue").toFile()
        book.copyTo(File(folder, "book.epub"))
        File(folder, "paper.pdf").writeText("%PDF-1.4\n%%EOF\n")
        File(folder, "notes.txt").writeText("not a book")
        // Port 0 lets the system choose a free port; the address read back gives the real one.
        val server = CatalogueServer.start(folder, InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
        servers.add(server)
        return "http://${server.address.hostString}:${server.address.port}/"
    }

    /** The bookshelf with the add button's catalogue sheet opened, once its feed has come. */
    private fun openCatalogue(base: String): Pair<BookshelfActivity, CatalogueFragment> {
        // commit() writes synchronously, so the bookshelf built next reads the new address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("catalogue_base_url", base).commit()
        val shelf = Robolectric.buildActivity(BookshelfActivity::class.java).setup().get()
        shelf.binding.fab.performClick()
        fun sheet() = shelf.supportFragmentManager.findFragmentByTag("BookSearchBottomSheet") as CatalogueFragment?
        waitFor { sheet()?.adapter?.items?.any { it is CatalogueListItem } == true }
        return shelf to sheet()!!
    }

    /** Opens the reader with the intent as Android would, and again when it restarts for its theme. */
    private fun reader(intent: Intent): ReaderActivity {
        val first = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        // The sequence takes the intents the first reader started, ending at the first null. If
        // none of them restarts the reader, the first instance is used as it is.
        val restart = generateSequence { shadowOf(first.get()).nextStartedActivity }
            .firstOrNull { it.component?.className == ReaderActivity::class.java.name } ?: return first.get()
        // The first instance is taken down before the restarted one is built, just as Android
        // replaces it.
        first.pause().stop().destroy()
        return Robolectric.buildActivity(ReaderActivity::class.java, restart).setup().get()
    }

    /** Taps the catalogue's first book and opens the reader it starts; the reader's intent. */
    private fun openFirstEntry(base: String): Intent {
        val (shelf, sheet) = openCatalogue(base)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.catalogue_list)
        // Position 2 holds the first entry, after the add row at 0 and the sample header at 1.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { shadowOf(shelf).peekNextStartedActivity() != null }
        val intent = shadowOf(shelf).nextStartedActivity
        val reader = reader(intent)
        // The book's title in the reader state shows that the book has loaded.
        waitFor { reader.readerViewModel.readerState.value?.title == "A Small Book" }
        return intent
    }

    @Test
    fun theCatalogueSheetListsTheBooksOfTheServersFolder() {
        val sheet = openCatalogue(serve()).second
        // notes.txt is not listed. The PDF is listed as "paper", with no author and no cover.
        assertEquals(listOf(ItemType.ADD, ItemType.SAMPLE_HEADER, ItemType.ENTRY, ItemType.ENTRY), sheet.adapter.items.map { it.type })
        val entries = sheet.adapter.items.filterIsInstance<CatalogueListItem>()
        assertEquals(listOf("A Small Book" to "Ann Author", "paper" to ""), entries.map { it.title to it.authors })
        // The cover URL serves exactly the bytes that were put into the EPUB.
        assertArrayEquals(png, URL(entries[0].coverUrl).readBytes())
        assertNull(entries[1].coverUrl)
    }

    @Test
    fun aCatalogueEntryOpensFromAServerThatRefusesAnInvalidRange() {
        val intent = openFirstEntry(serve())
        // The book of unknown size was read whole in one valid request, kept as the entry's chunk 0.
        assertEquals(book.length(), File(app.filesDir, intent.getStringExtra("catalogue_id") + "/0").length())
    }

    @Test
    fun readOnTheShelfReopensACatalogueBook() {
        val server = serve()
        val opened = openFirstEntry(server)
        servers.forEach { it.stop(0) } // the book is read again from the chunks kept under its entry

        // A new bookshelf lists the book that opening it from the catalogue added to the database.
        val shelf = Robolectric.buildActivity(BookshelfActivity::class.java).setup().get()
        val list = shelf.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (list.adapter as BookListAdapter).currentList }
        waitFor { rows().any { it is BookItem } }
        list.findViewHolderForAdapterPosition(rows().indexOfFirst { it is BookItem })!!.itemView.performClick()
        waitFor { shelf.supportFragmentManager.findFragmentByTag("SelectedBookBottomSheetFragment")?.isResumed == true }
        (shelf.supportFragmentManager.findFragmentByTag("SelectedBookBottomSheetFragment") as OptionsBottomSheetFragment).binding.actionButton.performClick()
        val intent = shadowOf(shelf).nextStartedActivity
        // Reopening from the shelf carries the same source URL and catalogue id as the first
        // opening.
        assertEquals(opened.getStringExtra("source_url_key"), intent.getStringExtra("source_url_key"))
        assertEquals(opened.getStringExtra("catalogue_id"), intent.getStringExtra("catalogue_id"))
        val reader = reader(intent)
        waitFor { reader.readerViewModel.readerState.value?.title == "A Small Book" }
    }

    @Test
    fun tappingAnImageOpensTheZoomDialog() {
        val reader = openReader(book)
        // Waits for the engine to report a position before clicking in the chapter.
        waitFor { reader.readerViewModel.engine.currentPosition != null }
        val view = reader.binding.readingSystemView.readingSystemEngine.readerView
        // The first spine item's URL is the base for both locators clicked below.
        val chapter = reader.readerViewModel.engine.getPublication()!!.spine[0].sourceContentDocument.url
        // A tap on the text opens no image (the reader may show a dialog of its own already).
        val shown = ShadowDialog.getLatestDialog()
        view.dispatchClick(Locator("$chapter#c=0"), 0.5, 0.5)
        waitFor { true }
        // The same dialog object shows that the text click opened no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog())

        // "dot" is the id of the chapter's img, so this click targets the image, and the zoom
        // dialog's PhotoView receives its drawable.
        view.dispatchClick(Locator("$chapter#dot"), 0.5, 0.5)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<PhotoView>(R.id.photo_view)?.drawable != null }
    }
}
