package app.di2

import android.content.SharedPreferences
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SettingsRepositoryImpl
import app.bookshelf.BookListViewModel
import app.reader.ui2.ReaderViewModel
import com.telnetro.reader.database.ReaderAppDatabase
import toc.ui.TocViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** View model and dependency definitions; [id] selects which one is created. */
class ViewModelDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives BookListViewModel, 1 the reader's ReaderViewModel and 2 TocViewModel. Any other id
     * falls through to SettingsRepositoryImpl and never fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> BookListViewModel(scope.get(ReaderRepository::class))
            // The eleven dependencies are passed by position, so their order must match the
            // constructor; swapping two of the same type would not be caught.
            // The reader screen's view model; its dependencies are resolved by constructor type.
            1 -> ReaderViewModel(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get()
            )
            2 -> TocViewModel(scope.get(ReaderEngine::class))
            else -> SettingsRepositoryImpl(
                scope.get<ReaderAppDatabase>(ReaderAppDatabase::class).settingsDao(),
                scope.get(SharedPreferences::class),
                scope.get(ReaderSettings::class)
            )
        }
    }
}
