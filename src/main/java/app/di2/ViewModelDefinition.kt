package app.di2

import android.content.SharedPreferences
import app.bookmark.repository.LocatorRepository
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderEventHub
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.ReadingSystemFactory
import app.bookmark.repository.SettingsRepositoryImpl
import app.bookmark.repository.SettingsStore
import app.bookmark.repository.SyncMediaEventListener
import app.bookshelf.BookListViewModel
import app.cache.EntryDao
import app.reader.support.LibraryRepository
import app.reader.support.ReadingPreferences
import app.reader.support.SettingsDataSource
import app.reader.ui2.ReaderMainViewModelImpl
import com.telnetro.reader.database.ReaderAppDatabase
import toc.ui.TocViewModel
import app.parameter.ParametersHolder
import y4.Scope

/** View model and dependency definitions; [id] selects which one is created. */
class ViewModelDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives BookListViewModel, 1 ReaderMainViewModelImpl and 2 TocViewModel. Any other id
     * falls through to SettingsRepositoryImpl and never fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> BookListViewModel(scope.a(PublicationRepository::class))
            // The eleven dependencies are passed by position, so their order must match the
            // constructor; swapping two of the same type would not be caught.
            1 -> ReaderMainViewModelImpl(
                scope.a(ReaderSettings::class),
                scope.a(EntryDao::class),
                scope.a(ReaderEventHub::class),
                scope.a(LocatorRepository::class),
                scope.a(PublicationRepository::class),
                scope.a(ReadingSystemFactory::class),
                scope.a(SettingsStore::class),
                scope.a(SyncMediaEventListener::class),
                scope.a(ReadingPreferences::class),
                scope.a(ReaderEngine::class),
                scope.a(LibraryRepository::class)
            )
            2 -> TocViewModel(scope.a(ReaderEventHub::class))
            else -> SettingsRepositoryImpl(
                scope.a<ReaderAppDatabase>(ReaderAppDatabase::class).settingsDao(),
                scope.a(SharedPreferences::class),
                scope.a(SettingsDataSource::class)
            )
        }
    }
}
