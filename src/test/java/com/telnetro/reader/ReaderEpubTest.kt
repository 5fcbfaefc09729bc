/*
 * Opens the small test EPUB in the reader and checks what the parsed publication exposes. The
 * title comes from the view model's reader state, and the spine order from the engine's
 * publication. The table of contents comes from the NavigationManager held by Koin. A page turn
 * must change position and progression, and full-text search runs through SearchFragment. Each
 * test waits for the asynchronous opening to finish before it asserts.
 */
package com.telnetro.reader

import android.view.inputmethod.EditorInfo
import app.cache.NavigationManager
import app.search2.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reader screen opens an EPUB file through the app's own path and the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ReaderEpubTest {

    @Test
    fun opensTheBookWithTitleSpineAndTableOfContents() {
        val activity = openReader(smallEpub())
        val viewModel = activity.readerViewModel
        waitFor { viewModel.readerState.value?.title == "A Small Book" }

        // Only the file names are compared, so the test does not depend on how full document URLs
        // are built.
        val spine = viewModel.engine.getPublication()!!.spine.map { it.sourceContentDocument.url.substringAfterLast('/') }
        assertEquals(listOf("one.xhtml", "two.xhtml", "three.xhtml"), spine)
        val toc = GlobalContext.get().get<NavigationManager>()
        // The table of contents fills in after the book opens, so the level-1 entries are waited
        // for before being compared.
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
        // Both the position and the progression must change with the turn, and the progression
        // must be above zero once past the first page.
        waitFor { viewModel.engine.currentPosition != start }
        assertNotEquals(start, viewModel.engine.currentPosition)
        assertTrue(viewModel.engine.progression > 0.0)
    }

    @Test
    fun searchFindsTheWordInTheSecondChapter() {
        val activity = openReader(smallEpub())
        waitFor { activity.readerViewModel.engine.currentPosition != null }
        // The fragment's callback does nothing; the results are read from its adapter instead.
        val search = SearchFragment {}
        search.show(activity.supportFragmentManager, "search")
        waitFor { search.isResumed }

        search.binding.inputField.setText("lighthouse")
        // The Done editor action is what starts the search, after the text is set.
        search.binding.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor { search.adapter.itemCount > 0 }
        // single fails unless there is exactly one hit, so the word must occur once in the whole
        // book.
        val hit = search.adapter.snapshot().items.single()
        assertEquals("lighthouse", hit.textToHighlight)
        assertTrue(hit.locator.documentHref.endsWith("two.xhtml"))
        assertEquals("The Middle", hit.chapterTitle)
    }
}
