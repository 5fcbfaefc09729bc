/*
 * Tests stored highlights through the AnnotationRepositoryImpl that Koin gives for
 * PublicationRepository, and through its annotationsDao. One test takes a highlight through
 * insert, edit, relabel and removal and checks the stored state after each step. The other
 * subscribes to the DAO's streams by id and by locator, and waits on the main looper until each
 * change reaches them.
 */
package com.telnetro.reader.database

import androidx.room.EmptyResultSetException
import app.annotations.model.AnnotationColor
import app.annotations.model.AnnotationModel
import app.bookmark.repository.AnnotationRepositoryImpl
import app.bookmark.repository.PublicationRepository
import com.telnetro.reader.BehindLicenceCheckApp
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.reader.waitFor
import com.telnetro.readingsystem.base.Locator
import di.readerModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Highlights, through the reader's annotation repository where it reaches the DAO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class AnnotationDaoTest {
    /**
     * Must run before the property initialisers below, which ask Koin for the repository; Kotlin
     * runs init blocks and initialisers in the order they are declared.
     */
    init {
        loadKoinModules(readerModule) // as the reader screen does while it is open
    }

    private val repository = get<PublicationRepository>(PublicationRepository::class.java) as AnnotationRepositoryImpl
    private val dao = repository.annotationsDao
    private val here = Locator("a.epub#c=1,5")

    /**
     * Both tests insert with id 0 more than once and then use the id that insert returns, so the
     * key comes from the database.
     */
    private fun highlight(locator: Locator) = ViewAnnotationEntity(0, locator, "a.epub", null, null, "Ch", 0.3, null, "text")

    @Test
    fun aHighlightIsStoredEditedRelabelledAndRemoved() {
        val id = dao.insert(highlight(here)).io()
        assertNull(dao.findById(id).io().options)

        val model = AnnotationModel(dao.findById(id).io()).copy(notes = "note", color = AnnotationColor.GREEN)
        repository.addBookmark(model).io()
        repository.updateLabel("7", id).io()

        // Comparing the whole model shows that addBookmark on an existing id overwrote notes and
        // color, and that updateLabel changed only the page label.
        assertEquals(model.copy(pageLabel = "7"), AnnotationModel(dao.findByLocatorUrl(here.href).io()))
        assertEquals(listOf(id), dao.findByDefaultLocatorUrl("a.epub").io().map { it.id })
        repository.removeBookmark(model).io()
        // After removal, a lookup by locator fails with EmptyResultSetException rather than giving
        // nothing, and removing again fails the same way. toSingleDefault turns the Completable
        // into a Single so observe can be used.
        dao.findByLocatorUrl(here.href).observe().assertError(EmptyResultSetException::class.java)
        repository.removeBookmark(model).toSingleDefault(0).observe().assertError(EmptyResultSetException::class.java)
    }

    @Test
    fun observersOfIdsAndLocatorsSeeEachChange() {
        val id = dao.insert(highlight(here)).io()
        dao.insert(highlight(Locator("a.epub#c=7,9"))).io()
        // test() subscribes at once and values() keeps every list emitted, so last() is the
        // current state.
        val byIds = dao.observeByIds(listOf(id)).test()
        val byLocators = dao.observeByLocatorUrls(listOf(here.href, "b.epub")).test()
        waitFor { byIds.values().isNotEmpty() && byLocators.values().isNotEmpty() }
        // Only the first highlight is expected, so the second one, at another locator, is not
        // matched; b.epub has no rows at all.
        assertEquals(listOf(id), byLocators.values().last().map { it.id })

        dao.updatePageLabel("9", id).io()
        waitFor { byIds.values().last().map { it.pageLabel } == listOf("9") }
        dao.deleteById(id).io()
        // The deletion must arrive at both streams as an empty list, not end them.
        waitFor { byIds.values().last().isEmpty() && byLocators.values().last().isEmpty() }
    }
}
