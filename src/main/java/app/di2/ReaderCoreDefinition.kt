/*
 * A Koin definition that builds one of four objects from the scope, chosen by id. Id 0 gives
 * EntryDao from FileCatalogueStore and HighlightRepository, and 1 gives ReaderSettings from the
 * Android context. Id 2 gives AnnotationRepositoryImpl, and any other id gives
 * SyncMediaPlaybackImpl, which needs no dependencies.
 */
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Dependency definitions; [id] selects which one is created. */
class ReaderCoreDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * parameters are not read; each case resolves everything it needs from scope, so the caller
     * chooses the object only through id.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> EntryDao(
                scope.get(FileCatalogueStore::class),
                scope.get(HighlightRepository::class)
            )
            1 -> ReaderSettings(scope.androidContext())
            // The annotation DAO is taken from the database instance; the other arguments are
            // resolved by their constructor types.
            2 -> AnnotationRepositoryImpl(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get<ReaderAppDatabase>(ReaderAppDatabase::class).annotationDao(),
                scope.get(),
                scope.get()
            )
            else -> SyncMediaPlaybackImpl()
        }
    }
}
