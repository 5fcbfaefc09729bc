/*
 * Builds, by kind, a NavigationEntryRepository, the reader view model, or an
 * AnnotationListViewModel from a Koin scope, and for any other kind adds one to an Int.
 */
package app.di2

import app.annotations.list.AnnotationListViewModel
import app.bookmark.repository.NavigationEntryRepository
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import com.telnetro.reader.database.ReaderAppDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MiscFactories(val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * Unlike DatabaseFactories(1), kind 1 casts the parameters without a fallback, so a null
     * holder fails here.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        // The reading history (the ReadingSystemFactory implementation).
        0 -> NavigationEntryRepository(
            (arg1 as Scope).get<ReaderAppDatabase>(ReaderAppDatabase::class).navigationEntryDao(),
            (arg1 as Scope).get()
        )

        // The reader's main view model, built as ViewModelDefinition builds it.
        1 -> ViewModelDefinition(1).invoke(arg1 as Scope, arg2 as ParametersHolder)

        2 -> {
            val scope = arg1 as Scope
            // Both dependencies are AppModule singles.
            AnnotationListViewModel(
                scope.get<PublicationRepository>(PublicationRepository::class),
                scope.get<ReaderEngine>(ReaderEngine::class),
            )
        }

        else -> {
            // A non-Int argument throws here, and 4 returns 5.
            val value = arg1 as Int
            value + 1
        }
    }
}
