package app.bookmark.repository

import app.cache.PublicationStore
import app.database.dao.NavigationEntryDao
import app.reader.state.NavigationEntryItem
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

    override fun updateLabel(pageLabel: String, timestamp: Long): Completable =
        navigationEntryDao.updatePageLabel(pageLabel, timestamp)

    /**
     * Stores a jump to [to], made from [from] (or from [to] itself when there was no earlier
     * position). The page label is filled in later, once the virtual pages exist.
     */
    override fun insertHistoryEntry(to: Locator, progress: Double, title: String, from: Locator?, excerpt: String): Completable {
        val publication = publicationStore.publication ?: return Completable.error(Exception("publication was null"))
        return navigationEntryDao.insert(
            NavigationEntryEntity(System.currentTimeMillis(), to, from ?: to, publication.defaultLocatorUrl, title, excerpt, progress, null)
        )
    }

    /** The entries of each publication opened. */
    override fun getSessionState(): Flowable<List<NavigationEntryItem>> =
        publicationStore.observe()
            .switchMapSingle { loadEntries(it.defaultLocatorUrl).subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())

    override fun getCacheState(): Single<List<NavigationEntryItem>> {
        val publication = publicationStore.publication ?: return Single.just(emptyList())
        return loadEntries(publication.defaultLocatorUrl)
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadEntries(defaultLocatorUrl: String): Single<List<NavigationEntryItem>> =
        navigationEntryDao.findByDefaultLocatorUrl(defaultLocatorUrl)
            .map { entries: List<NavigationEntryEntity> -> ReaderLambdas(7)(entries) as List<NavigationEntryItem> }
}
