package app.di2

import app.api.ReaderApi
import app.cache.FileCatalogueStore
import app.bookmark.repository.NavigationEntryRepository
import com.telnetro.reader.database.ReaderAppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * The kind chooses what is built: 0 the ReaderApi proxy, 2 a NavigationEntryRepository, and any
 * other value a FileCatalogueStore.
 */
class ServiceFactories(val kind: Int) : (Scope, ParametersHolder) -> Any? {
    override fun invoke(holder: Scope, parameters: ParametersHolder): Any? = when (kind) {
        // The catalogue service, built by the catalogue's Retrofit instance.
        0 -> holder.get<Retrofit>(Retrofit::class).create(ReaderApi::class.java)

        2 -> {
            val db = holder.get<ReaderAppDatabase>(ReaderAppDatabase::class)
            NavigationEntryRepository(
                db.navigationEntryDao(),
                holder.get()
            )
        }

        else -> FileCatalogueStore(holder.androidContext())
    }
}
