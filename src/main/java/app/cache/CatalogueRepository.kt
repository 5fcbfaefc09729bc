/*
 * Turns the catalogue API response into list items and answers whether the shelf already has a
 * book with a given source URL.
 */
package app.cache

import app.api.ReaderApi
import app.database.dao.ReadingDao
import app.reader.ui.TypedItem
import com.telnetro.reader.api.model.CatalogueEntryMapper
import io.reactivex.rxjava3.core.Single

/**
 * The catalogue sheet's data: the books of the catalogue feed, and whether a book of the feed is
 * already on the shelf.
 */
class CatalogueRepository(private val api: ReaderApi, private val readingDao: ReadingDao) {

    /**
     * Maps the entries in feed order; API errors pass through the Single unchanged.
     */
    fun getLoaderState(): Single<List<TypedItem>> =
        api.getCatalogue().map { response -> response.entries.map(CatalogueEntryMapper::map) }

    /**
     * True when a book with this source URL is on the shelf already.
     */
    fun openEntry(sourceUrl: String): Single<Boolean> = readingDao.hasBookWithUrl(sourceUrl)
}
