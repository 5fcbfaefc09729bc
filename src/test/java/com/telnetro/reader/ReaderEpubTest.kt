package com.telnetro.reader

import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import app.cache.NavigationManager
import app.search2.SearchFragment
import com.telnetro.reader.main.ReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The reader screen opens an EPUB file through the app's own path and the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ReaderEpubTest {

    @Test
    fun opensTheBookWithTitleSpineAndTableOfContents() {
        val activity = openReader(smallEpub())
        val viewModel = activity.readerViewModel
        waitFor { viewModel.readerState.value?.title == "A Small Book" }

        val spine = viewModel.engine.getPublication()!!.spine.map { it.sourceContentDocument.url.substringAfterLast('/') }
        assertEquals(listOf("one.xhtml", "two.xhtml", "three.xhtml"), spine)
        val toc = GlobalContext.get().get<NavigationManager>()
        waitFor { toc.navigationItems.any { it.level == 1 } }
        assertEquals(listOf("The Start", "The Middle", "The End"), toc.navigationItems.filter { it.level == 1 }.map { it.title })
    }

    @Test
    fun pageTurnMovesTheReadingPosition() {
        val viewModel = openReader(smallEpub()).readerViewModel
        waitFor { viewModel.engine.currentPosition != null }
        val start = viewModel.engine.currentPosition
        assertTrue(start!!.documentHref.endsWith("one.xhtml"))

        viewModel.goToNextPage()
        waitFor { viewModel.engine.currentPosition != start }
        assertNotEquals(start, viewModel.engine.currentPosition)
        assertTrue(viewModel.engine.progression > 0.0)
    }

    @Test
    fun searchFindsTheWordInTheSecondChapter() {
        val activity = openReader(smallEpub())
        waitFor { activity.readerViewModel.engine.currentPosition != null }
        val search = SearchFragment {}
        search.show(activity.supportFragmentManager, "search")
        waitFor { search.isResumed }

        search.binding.inputField.setText("lighthouse")
        search.binding.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { search.adapter.itemCount > 0 }
        val hit = search.adapter.snapshot().items.single()
        assertEquals("lighthouse", hit.textToHighlight)
        assertTrue(hit.locator.documentHref.endsWith("two.xhtml"))
        assertEquals("The Middle", hit.chapterTitle)
    }

    /**
     * Opens the book as the bookshelf does. The reader applies the stored reading theme by starting
     * itself again with the same intent (the bookshelf under it clears the first one).
     */
    private fun openReader(epub: File): ReaderActivity {
        val first = Robolectric.buildActivity(ReaderActivity::class.java, Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(epub))).setup()
        val restart = generateSequence { shadowOf(first.get()).nextStartedActivity }
            .firstOrNull { it.component?.className == ReaderActivity::class.java.name } ?: return first.get()
        first.pause().stop().destroy()
        return Robolectric.buildActivity(ReaderActivity::class.java, restart).setup().get()
    }

    /** A three-chapter EPUB 3 with a navigation document, written to a temporary file. */
    private fun smallEpub(): File {
        fun chapter(title: String, text: String) =
            """<html xmlns="http://www.w3.org/1999/xhtml"><body><h1>$title</h1><p>$text</p></body></html>"""
        val files = linkedMapOf(
            "META-INF/container.xml" to """<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">
                <rootfiles><rootfile full-path="OEBPS/book.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
            "OEBPS/book.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
                <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">small-book</dc:identifier>
                <dc:title>A Small Book</dc:title><dc:creator>Ann Author</dc:creator><dc:language>en</dc:language></metadata>
                <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
                <item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
                <item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/>
                <item id="c3" href="three.xhtml" media-type="application/xhtml+xml"/></manifest>
                <spine><itemref idref="c1"/><itemref idref="c2"/><itemref idref="c3"/></spine></package>""",
            "OEBPS/nav.xhtml" to """<html xmlns="http://www.w3.org/1999/xhtml" xmlns:epub="http://www.idpf.org/2007/ops"><body>
                <nav epub:type="toc"><ol><li><a href="one.xhtml">The Start</a></li><li><a href="two.xhtml">The Middle</a></li>
                <li><a href="three.xhtml">The End</a></li></ol></nav></body></html>""",
            "OEBPS/one.xhtml" to chapter("The Start", "It was a long night. ".repeat(120)),
            "OEBPS/two.xhtml" to chapter("The Middle", "At dawn the lighthouse came into view."),
            "OEBPS/three.xhtml" to chapter("The End", "They went home."),
        )
        val file = File.createTempFile("small", ".epub").apply { deleteOnExit() }
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("mimetype"))
            zip.write("application/epub+zip".toByteArray())
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
            }
        }
        return file
    }
}
