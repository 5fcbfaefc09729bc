/*
 * Tests bookmarks through the BookmarkRepositoryImpl that Koin gives for LocatorRepository once
 * readerModule is loaded. The first test fills the repository's publicationRecord with a
 * publication that has no content, plus progress and a title. It then saves a bookmark through
 * LocatorFlowFunction, relabels it, and removes it with createLocatorSession. The second test
 * writes rows directly through bookmarkDao and reads them back by locator and by publication.
 */
package com.telnetro.reader.database

import app.bookmark.model.Bookmark
import app.bookmark.repository.BookmarkRepositoryImpl
import app.bookmark.repository.LocatorFlowFunction
import app.bookmark.repository.LocatorRepository
import app.cache.PublicationStore
import com.telnetro.reader.BehindLicenceCheckApp
import com.telnetro.reader.database.model.BookmarkEntity
import com.telnetro.readingsystem.base.Locator
import di.readerModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bookmarks, through the reader's bookmark repository (LocatorRepository). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class BookmarkDaoTest {
    init {
        loadKoinModules(readerModule) // as the reader screen does while it is open
    }

    private val repository = get<LocatorRepository>(LocatorRepository::class.java) as BookmarkRepositoryImpl
    private val here = Locator("a.epub#c=5")

    @Test
    fun aBookmarkIsSavedListedRelabelledAndDeleted() {
        // The progress 0.25 and the title set here are what the saved bookmark carries in the
        // assertion below.
        repository.publicationRecord.publication = publication("a.epub")
        repository.publicationRecord.update(PublicationStore.ReadingProgress(here, 0.25))
        repository.publicationRecord.title = "Chapter"

        LocatorFlowFunction(repository, false)(here).io()
        repository.updateLabel(here, "12").io()

        // No text follows the bookmark in a publication without content, so the preview is empty.
        val saved = Bookmark(here, 0.25, "12", "", "Chapter")
        assertEquals(listOf(saved), repository.getAnnotationHandle().first())
        // Calling createLocatorSession at a locator that already has a bookmark leaves the list
        // empty.
        repository.createLocatorSession(here).io()
        assertEquals(emptyList<Bookmark>(), repository.getAnnotationHandle().first())
    }

    @Test
    fun bookmarksAreFoundByTheLocatorsInViewAndAPageLabelCanBeCleared() {
        val dao = repository.bookmarkDao
        dao.insert(BookmarkEntity(here, "a.epub", 0.1, "3", null, null)).io()
        dao.insert(BookmarkEntity(Locator("a.epub#c=9"), "a.epub", 0.2, null, null, null)).io()

        // A null label clears the page label of the row at here.
        dao.update(here, null).io()

        val inView = dao.getBookmarksByLocators(listOf(here, Locator("b.epub"))).io()
        // Only the row at here comes back: b.epub has no row, and the c=9 bookmark was not asked
        // for.
        assertEquals(listOf(BookmarkEntity(here, "a.epub", 0.1, null, null, null)), inView)
        // Both rows belong to a.epub, whether or not they were asked for by locator.
        assertEquals(2, dao.getBookmarksByPublication("a.epub").io().size)
    }
}
