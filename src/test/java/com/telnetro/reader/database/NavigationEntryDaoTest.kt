/*
 * Tests the reading history through the NavigationEntryRepository that Koin gives for
 * ReadingSystemFactory once readerModule is loaded. One test records a jump for the open
 * publication and relabels it. The other fills navigationEntryDao directly with entries for two
 * publications and checks which entries come back for one of them.
 */
package com.telnetro.reader.database

import app.bookmark.repository.NavigationEntryRepository
import app.bookmark.repository.ReadingSystemFactory
import com.telnetro.reader.BehindLicenceCheckApp
import app.reader.state.NavigationEntryItem
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.readingsystem.base.Locator
import di.readerModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reading history, through the reader's history repository (ReadingSystemFactory). */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class NavigationEntryDaoTest {
    init {
        loadKoinModules(readerModule) // as the reader screen does while it is open
    }

    private val history = get<ReadingSystemFactory>(ReadingSystemFactory::class.java) as NavigationEntryRepository
    private val there = Locator("a.epub#c=9")

    @Test
    fun aJumpIsRecordedForTheOpenPublicationAndRelabelled() {
        // Before any publication is set on publicationStore, inserting fails with the message
        // "publication was null".
        history.insertHistoryEntry(there, 0.5, "Two", null, "text").toSingleDefault(0).observe()
            .assertError { it.message == "publication was null" }
        history.publicationStore.publication = publication("a.epub")

        history.insertHistoryEntry(there, 0.5, "Two", null, "text").io()
        // getCacheState gives two items, and the destructuring takes the second as the recorded
        // entry; the first is not a NavigationEntryItem, as the null expected below shows.
        val (_, entry) = history.getCacheState().io().map { it as? NavigationEntryItem }
        // Entries are relabelled by their timestamp.
        history.updateLabel("4", entry!!.timestamp).io()

        assertEquals(listOf(null, entry.copy(pageLabel = "4")), history.getCacheState().io().map { it as? NavigationEntryItem })
        assertEquals(listOf(there, "Two", "text", 0.5, null), listOf(entry.locator, entry.chapterTitle, entry.contentText, entry.progress, entry.pageLabel))
    }

    @Test
    fun onlyThePublicationsNewest50EntriesAreListed() {
        val dao = history.navigationEntryDao
        // Timestamps 1 to 51 go to a.epub and 52 goes to b.epub. The expected list runs from 51
        // down to 2, the 50 newest first, so timestamp 1 and the other publication's row are left
        // out.
        for (timestamp in 1L..51L) dao.insert(NavigationEntryEntity(timestamp, there, there, "a.epub", "T", "", 0.0, null)).io()
        dao.insert(NavigationEntryEntity(52L, there, there, "b.epub", "T", "", 0.0, null)).io()

        assertEquals((51L downTo 2L).toList(), dao.findByDefaultLocatorUrl("a.epub").io().map { it.timestamp })
    }
}
