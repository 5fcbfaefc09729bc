package app.di2

import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.AnnotationRepositoryImpl
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderEventHub
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SyncMediaPlaybackImpl
import app.cache.EntryDao
import app.cache.FileCatalogueStore
import app.cache.NavigationManager
import app.reader.support.HighlightRepository
import com.telnetro.reader.database.ReaderAppDatabase
import app.cache.PublicationStore
import app.parameter.ParametersHolder
import y4.Scope

/** Dependency definitions; [id] selects which one is created. */
class ReaderCoreDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives EntryDao, 1 ReaderSettings and 2 AnnotationRepositoryImpl. Any other id falls
     * through to SyncMediaPlaybackImpl and never fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> EntryDao(
                scope.a(FileCatalogueStore::class),
                scope.a(HighlightRepository::class)
            )
            1 -> ReaderSettings(C2.e_2.b(scope))
            // The annotation DAO is taken from the database instance. The seven arguments must
            // stay in constructor order.
            2 -> AnnotationRepositoryImpl(
                scope.a(PublicationStore::class),
                scope.a(AnnotationManager::class),
                scope.a(ReaderEngine::class),
                scope.a(NavigationManager::class),
                scope.a<ReaderAppDatabase>(ReaderAppDatabase::class).annotationDao(),
                scope.a(ReaderSettings::class),
                scope.a(ReaderEventHub::class)
            )
            else -> SyncMediaPlaybackImpl()
        }
    }
}
