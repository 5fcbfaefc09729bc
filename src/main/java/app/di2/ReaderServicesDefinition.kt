package app.di2

import W.SyncCoordinator
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.BookmarkRepositoryImpl
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReaderSettings
import app.cache.CatalogueDao
import app.cache.FileCatalogueStore
import app.cache.NavigationManager
import app.reader.support.AudioRepository
import app.reader.support.BlurHelper
import app.reader.support.LibraryRepository
import app.reader.support.ProgressRepository
import com.telnetro.reader.database.ReaderAppDatabase
import app.cache.PublicationStore
import app.parameter.ParametersHolder
import y4.Scope

/** Dependency definitions; [id] selects which one is created. */
class ReaderServicesDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives ProgressRepository, 1 ReaderRepository and 2 BookmarkRepositoryImpl. Any other id
     * falls through to NavigationManager and never fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> ProgressRepository(scope.a(AudioRepository::class))
            1 -> ReaderRepository(
                scope.a(ReaderAppDatabase::class),
                scope.a(ProgressRepository::class),
                scope.a(SyncCoordinator::class),
                scope.a(BlurHelper::class),
                scope.a(FileCatalogueStore::class),
                scope.a(CatalogueDao::class)
            )
            2 -> {
                val annotationManager: AnnotationManager = scope.a(AnnotationManager::class)
                val readerSettings: ReaderSettings = scope.a(ReaderSettings::class)
                val publicationStore: PublicationStore = scope.a(PublicationStore::class)
                // The DAO comes from the database instance, not directly from scope.
                val bookmarkDao = scope.a<ReaderAppDatabase>(ReaderAppDatabase::class).bookmarkDao()
                val navigationManager: NavigationManager = scope.a(NavigationManager::class)
                val libraryRepository: LibraryRepository = scope.a(LibraryRepository::class)
                // The arguments follow the constructor's order, not the order the locals were
                // fetched in: navigationManager comes before bookmarkDao.
                BookmarkRepositoryImpl(
                    annotationManager,
                    readerSettings,
                    publicationStore,
                    navigationManager,
                    bookmarkDao,
                    libraryRepository
                )
            }
            else -> NavigationManager()
        }
    }
}
