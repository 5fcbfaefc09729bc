package app.di2

import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.BookmarkRepositoryImpl
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReaderSettings
import app.api.ReaderApi
import app.cache.CatalogueRepository
import app.cache.FileCatalogueStore
import app.cache.NavigationManager
import app.reader.support.BlurHelper
import com.telnetro.reader.database.ReaderAppDatabase
import app.cache.PublicationStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Dependency definitions; [id] selects which one is created. */
class ReaderServicesDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives CatalogueRepository, 1 ReaderRepository and 2 BookmarkRepositoryImpl. Any other id
     * falls through to NavigationManager and never fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> CatalogueRepository(
                scope.get(ReaderApi::class),
                scope.get<ReaderAppDatabase>(ReaderAppDatabase::class).readingDao()
            )
            1 -> ReaderRepository(
                scope.get(ReaderAppDatabase::class),
                scope.get(BlurHelper::class),
                scope.get(FileCatalogueStore::class)
            )
            2 -> {
                val annotationManager: AnnotationManager = scope.get(AnnotationManager::class)
                val readerSettings: ReaderSettings = scope.get(ReaderSettings::class)
                val publicationStore: PublicationStore = scope.get(PublicationStore::class)
                // The DAO comes from the database instance, not directly from scope.
                val bookmarkDao = scope.get<ReaderAppDatabase>(ReaderAppDatabase::class).bookmarkDao()
                val navigationManager: NavigationManager = scope.get(NavigationManager::class)
                // The arguments follow the constructor's order, not the order the locals were
                // fetched in: navigationManager comes before bookmarkDao. The reading preferences
                // are optional.
                BookmarkRepositoryImpl(
                    annotationManager,
                    readerSettings,
                    publicationStore,
                    navigationManager,
                    bookmarkDao,
                    scope.getOrNull()
                )
            }
            else -> NavigationManager()
        }
    }
}
