/*
 * Records reading jumps for the open publication and returns them in two forms. One is a live
 * stream that reloads whenever PublicationStore reports a publication; the other is a one-shot
 * list grouped by day for the history dialog. Entries belong to a publication through its
 * defaultLocatorUrl. Each page label starts out null and is written later through updateLabel.
 */
package app.bookmark.repository

import app.cache.PublicationStore
import app.database.dao.NavigationEntryDao
import app.di.EntityMapper
import app.reader.state.NavigationEntryItem
import app.reader.state.ReadingItem
import app.reader.ui.ReaderLambdas
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The reading history of the open publication, kept in the navigation_entries table: the last 50
 * jumps, newest first.
 */
class NavigationEntryRepository(
    val navigationEntryDao: NavigationEntryDao,
    val publicationStore: PublicationStore,
) : ReadingSystemFactory {

    /**
     * The timestamp passed here pairs with the System.currentTimeMillis value that
     * insertHistoryEntry writes into each new entity.
     */
    override fun updateLabel(pageLabel: String, timestamp: Long): Completable =
        navigationEntryDao.updatePageLabel(pageLabel, timestamp)

    /**
     * Stores a jump made from [from], described by its chapter [title], [progress] and [excerpt],
     * to [to] (or to [from] itself when no target is known). The page label, of [from] as well, is
     * filled in later, once the virtual pages exist.
     */
    override fun insertHistoryEntry(from: Locator, progress: Double, title: String, to: Locator?, excerpt: String): Completable {
        // With no open publication, the returned Completable fails when subscribed, and no entry
        // is stored.
        val publication = publicationStore.publication ?: return Completable.error(Exception("publication was null"))
        return navigationEntryDao.insert(
            NavigationEntryEntity(System.currentTimeMillis(), to ?: from, from, publication.defaultLocatorUrl, title, excerpt, progress, null)
        )
    }

    /** The entries of each publication opened. */
    override fun getSessionState(): Flowable<List<NavigationEntryItem>> =
        publicationStore.observe()
            .switchMapSingle { loadEntries(it.defaultLocatorUrl).subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())

    /** The entries of the open publication under a header for each day, as the history dialog lists them. */
    @Suppress("UNCHECKED_CAST")
    override fun getCacheState(): Single<List<ReadingItem>> {
        // The publication is read when this method is called, not when the Single is subscribed.
        // If none is open, the result is an empty list rather than an error.
        val publication = publicationStore.publication ?: return Single.just(emptyList())
        return navigationEntryDao.findByDefaultLocatorUrl(publication.defaultLocatorUrl)
            .map { entries: List<NavigationEntryEntity> -> EntityMapper(5)(entries) as List<ReadingItem> }
    }

    /**
     * getSessionState runs this on the io scheduler for each publication. switchMapSingle drops a
     * pending load when a newer publication arrives, so only the newest entries reach the main
     * thread. Type erasure leaves the unchecked cast unverified until an item is read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadEntries(defaultLocatorUrl: String): Single<List<NavigationEntryItem>> =
        navigationEntryDao.findByDefaultLocatorUrl(defaultLocatorUrl)
            .map { entries: List<NavigationEntryEntity> -> ReaderLambdas(7)(entries) as List<NavigationEntryItem> }
}
