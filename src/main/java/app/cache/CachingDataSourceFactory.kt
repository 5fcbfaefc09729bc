/*
 * Binds a book's URL and catalogue id so a CachingDataSource can be built from just a size, taking
 * the store and HTTP client from the given EntryDao.
 */
package app.cache

class CachingDataSourceFactory(
    private val sourceUrl: String,
    private val catalogueEntryId: String,
    private val dependencies: EntryDao
) : (Long) -> CachingDataSource {

    override fun invoke(size: Long): CachingDataSource {
        return CachingDataSource(
            sourceUrl,
            catalogueEntryId,
            cache = dependencies.catalogueStore,
            client = dependencies.client,
            size = size
        )
    }
}
