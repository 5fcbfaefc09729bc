package app.bookmark.repository

import R.Locator
import app.bookmark.model.Bookmark
import app.bookshelf.ForwardingCallback
import app.cache.NavigationManager
import app.cache.PublicationRecord
import app.database.dao.BookmarkDao
import app.publication.PublicationBookmarksFunction
import app.reader.support.ReadingPreferences
import app.reader.support.isAccessibilityEnabled
import app.serialization.Lazies
import com.telnetro.readingsystem.base.ZalnoZo
import kotlinx.coroutines.flow.Flow

/**
 * Repository for bookmark lookup and bookmark creation.
 *
 * Bookmarks of the annotations that are currently visible are exposed through a [Flow].
 */
class BookmarkRepositoryImpl(
    val database: AnnotationManager,
    val settings: ReaderSettings,
    val publicationRecord: PublicationRecord,
    val readingPositionRecord: NavigationManager,
    val bookmarkDao: BookmarkDao,
    readingPreferences: ReadingPreferences?,
) : LocatorRepository {
    /**
     * This loads the bookmarks stored under the publication's default locator URL.
     */
    override fun createLoader(publication: ZalnoZo): s2.e_2<*> {
        val loader =
            bookmarkDao.getBookmarksByPublication(publication.defaultLocatorUrl)
                .g(F2.a_2.c)
                .e(j2.a_2.a())
        val publicationBookmarks = PublicationBookmarksFunction(1, this, publication)
        return s2.e_2(x2.g_2(loader) { publicationBookmarks(it) })
    }

    /**
     * This updates the stored bookmark for the locator. A null publicationUrl is passed to the DAO
     * unchanged.
     */
    override fun getLocatorText(
        locator: Locator,
        publicationUrl: String?,
    ): s2.g_2 {
        return s2.g_2(
            bookmarkDao.update(locator, publicationUrl).d(F2.a_2.c),
            j2.a_2.a(),
        )
    }

    override fun getAnnotationHandle(): t2.u_2<*> {
        val mapper = M2.d_2(this, 9)
        return publicationRecord.observe()
            .m { mapper(it) }
            .g(j2.a_2.a())
    }

    /**
     * A new bookmark list is produced for every emission of the database's
     * debouncedVisibleAnnotations.
     */
    override fun getBookmarksInView(): Flow<List<Bookmark>> {
        return BookmarksInViewFlow(database.debouncedVisibleAnnotations, this)
    }

    /**
     * This deletes the stored bookmark for the locator and chains SyncMediaTimelineBase with the
     * same repository and locator.
     */
    override fun createLocatorSession(locator: Locator): s2.i {
        return s2.g_2(
            bookmarkDao.delete(locator).d(F2.a_2.c),
            j2.a_2.a(),
        ).b(SyncMediaTimelineBase(this, locator))
    }

    /**
     * With accessibility enabled, the reading position comes directly from the shared engine's
     * reader view. That path throws if the engine was never set.
     */
    override fun getPageSurface(forward: Boolean): x2.i<*, *> {
        val readingPosition: i2.r_2<*> =
            if (settings.context.isAccessibilityEnabled()) {
                val engine =
                    Lazies.readingSystemEngine
                        ?: throw Throwable("Reading system was not initialized")
                i2.r_2.d(engine.readerView.readingPosition)
            } else {
                val actionHandler = ForwardingCallback(this, 10)
                x2.a_2(actionHandler)
            }
        val locatorFunction = LocatorFlowFunction(this, forward)
        return x2.i(readingPosition) { locatorFunction(it) }
    }
}
