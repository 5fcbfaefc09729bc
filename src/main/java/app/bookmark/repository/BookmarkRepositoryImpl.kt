/*
 * Serves the bookmarks of a publication from the bookmark DAO as Rx streams and a coroutine Flow,
 * running database work on the io scheduler and delivering results on the Android main thread. The
 * publication store decides which publication's bookmarks are observed, and the annotation
 * manager's visible annotations decide the in-view list. Loading, deleting and page lookups hand
 * their results to helper callables that receive this repository, so those helpers reach the DAO
 * and stores through its public properties.
 */
package app.bookmark.repository

import app.accessibility.BookmarkCallback
import app.bookmark.model.Bookmark
import app.bookshelf.ForwardingCallback
import app.cache.NavigationManager
import app.cache.PublicationStore
import app.database.dao.BookmarkDao
import app.reader.support.ReadingPreferences
import app.reader.support.isAccessibilityEnabled
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZo
import engine.ReaderEngineHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow

/**
 * Repository for bookmark lookup and bookmark creation.
 *
 * Bookmarks of the annotations that are currently visible are exposed through a [Flow].
 */
class BookmarkRepositoryImpl(
    val annotationManager: AnnotationManager,
    val settings: ReaderSettings,
    val publicationRecord: PublicationStore,
    val readingPositionRecord: NavigationManager,
    val bookmarkDao: BookmarkDao,
    readingPreferences: ReadingPreferences?,
) : LocatorRepository {
    override fun createLoader(publication: ZalnoZo): Completable {
        val loader =
            bookmarkDao.getBookmarksByPublication(publication.defaultLocatorUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The loaded entity list is handed to this callable on the main thread; the returned
        // Completable only signals that loading finished.
        val publicationBookmarks = BookmarkCallback(1, this, publication)
        return loader.doOnSuccess { publicationBookmarks(it) }.ignoreElement()
    }

    override fun updateLabel(
        locator: Locator,
        publicationUrl: String?,
    ): Completable {
        return bookmarkDao.update(locator, publicationUrl).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** The publication's bookmarks, again whenever they or the publication change. */
    override fun getAnnotationHandle(): Flowable<List<Bookmark>> {
        // switchMap drops the previous publication's DAO stream each time the store emits, so only
        // the current publication's bookmarks arrive.
        return publicationRecord.observe()
            .switchMap { bookmarkDao.observeBookmarksBySource(it.defaultLocatorUrl).map { list -> BookmarkEntityListMapper(list) } }
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getStore(): Flow<List<Bookmark>> {
        return BookmarksInViewFlow(annotationManager.debouncedVisibleAnnotations, this)
    }

    override fun createLocatorSession(locator: Locator): Completable {
        // RemoveAnnotationTask2 runs only after the delete completes without error, and on the
        // main thread.
        return bookmarkDao.delete(locator).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(RemoveAnnotationTask2(this, locator))
    }

    override fun getPageSurface(forward: Boolean): Single<Bookmark> {
        val readingPosition: Single<Locator> =
            if (settings.context.isAccessibilityEnabled()) {
                // A missing engine throws right away, when this method is called, instead of
                // becoming an error of the returned Single; a null reading position becomes an
                // error of the Single.
                val engine =
                    ReaderEngineHolder.engine
                        ?: throw Throwable("Reading system was not initialized")
                Single.fromCallable { engine.readerView.readingPosition!! }
            } else {
                @Suppress("UNCHECKED_CAST")
                Single.create(ForwardingCallback(10, this)).map { it as Locator }
            }
        val locatorFunction = LocatorFlowFunction(this, forward)
        return readingPosition.flatMap { locatorFunction(it) }
    }
}
