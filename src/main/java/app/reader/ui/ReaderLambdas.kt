/*
 * Dispatches one of several unrelated conversions by an integer kind, so one function class can
 * stand in wherever a lambda is needed; CatalogueViewModel's refresh uses kind 0. Each call casts
 * its argument to the type its branch expects and returns that branch's value, with Unit for
 * side-effect branches. Kind 1 fills a Koin module with the app's definitions. The other kinds log
 * errors, test documents, map navigation entities, build progress state or filter mouse events.
 * Only kind is kept, so an instance can be reused.
 */
package app.reader.ui

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.api.ReaderApi
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SettingsStore
import app.bookshelf.BookshelfViewModel
import app.cache.CatalogueDao
import app.cache.CatalogueRepository
import app.cache.EntryDao
import app.cache.FileCatalogueStore
import app.di.CoreDefinition
import app.di.RegistryDefinition
import app.di2.DatabaseFactories
import app.di2.NetworkDefinition
import app.di2.ReaderCoreDefinition
import app.di2.ReaderServicesDefinition
import app.di2.ServiceFactories
import app.di2.ViewModelDefinition
import app.reader.state.NavigationEntryItem
import app.reader.state.PageProgressionState
import app.reader.support.BlurHelper
import app.reader.support.DateFormats
import app.reader.support.HighlightRepository
import app.reader.support.LibraryRepository
import app.reader.support.PublicationRepository
import app.reader.support.ReadingPreferences
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.SyncMediaFormat
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import retrofit2.Retrofit
import timber.log.Timber
import java.util.Date

/**
 * One function type shared by many call sites; kind picks the branch, and each branch casts value
 * to its own type, so a mismatched value throws ClassCastException.
 */
class ReaderLambdas(val kind: Int) : (Any) -> Any? {
    /**
     * The when is an expression, so each branch's last value is the result; any kind not listed,
     * including 5 and negatives, takes the last branch.
     */
    override fun invoke(value: Any): Any? = when (kind) {
        // A non-list value throws inside CatalogueViewModel's flatMap, which RxJava turns into an
        // error that the refresh replaces with the error row.
        0 -> Single.just(value as List<*>)
        1 -> {
            (value as Module).apply {
                single<PublicationRepository>(definition = CoreDefinition(3) as Definition<PublicationRepository>)
                viewModel<BookshelfViewModel>(definition = ViewModelDefinition(0) as Definition<BookshelfViewModel>)
                viewModel<ReaderViewModel>(definition = RegistryDefinition(1) as Definition<ReaderViewModel>)
                single<CatalogueDao>(definition = CoreDefinition(1) as Definition<CatalogueDao>)
                single<ReaderAppDatabase>(definition = DatabaseFactories(0) as Definition<ReaderAppDatabase>)
                single<LibraryRepository>(definition = DatabaseFactories(2) as Definition<LibraryRepository>)
                // androidContext() needs Koin started with an Android context, or resolving this
                // and BlurHelper throws.
                factory<SharedPreferences> { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
                single<ReaderRepository>(definition = ReaderServicesDefinition(1) as Definition<ReaderRepository>)
                single<ReaderSettings>(definition = ReaderCoreDefinition(1) as Definition<ReaderSettings>)
                single<SettingsStore>(definition = ViewModelDefinition(3) as Definition<SettingsStore>)
                factory<FileCatalogueStore>(definition = ServiceFactories(3) as Definition<FileCatalogueStore>)
                factory<HighlightRepository>(definition = RegistryDefinition(4) as Definition<HighlightRepository>)
                single<OkHttpClient>(definition = CoreDefinition(4) as Definition<OkHttpClient>)
                single<CatalogueRepository>(definition = CoreDefinition(2) as Definition<CatalogueRepository>)
                single<BlurHelper> { BlurHelper(androidContext()) }
                single<ReadingPreferences>(definition = NetworkDefinition(3) as Definition<ReadingPreferences>)
                single<EntryDao>(definition = ReaderCoreDefinition(0) as Definition<EntryDao>)
                single<Retrofit>(definition = NetworkDefinition(0) as Definition<Retrofit>)
                single<ReaderApi>(definition = ServiceFactories(0) as Definition<ReaderApi>)
            }
            Unit
        }
        2 -> {
            // Logs the throwable and returns Timber's Unit; kind 4 does the same.
            val e = value as Throwable
            Timber.e(e)
        }
        3 -> {
            val list = value as List<ReaderDocument>
            // True when any document offers a media overlay format; an empty list gives false.
            list.any { doc ->
                doc.availableSyncMediaFormats.any { it == SyncMediaFormat.EPUB_MEDIA_OVERLAY }
            }
        }
        4 -> {
            val e = value as Throwable
            Timber.e(e)
        }
        // Returns the same Single, cast only to check its type.
        6 -> value as Single<*>
        7 -> {
            val entries = value as List<NavigationEntryEntity>
            // Keeps list order; time reads timestamp as epoch milliseconds and formats it with
            // DateFormats.dateFormat, and the other fields copy across.
            entries.map { entity ->
                NavigationEntryItem(
                    locator = entity.fromPosition,
                    timestamp = entity.timestamp,
                    time = DateFormats.dateFormat.format(Date(entity.timestamp)),
                    chapterTitle = entity.title,
                    contentText = entity.previewText,
                    progress = entity.progress,
                    pageLabel = entity.pageLabel
                )
            }
        }
        8 -> {
            // Value must be a boxed Double, so an Int such as 1 throws; the state carries only
            // this progress.
            val d = value as Double
            PageProgressionState(pages = emptyList(), currentPageIndex = 0, currentVisiblePagesString = null, timelineBuildProgress = d)
        }
        else -> {
            // Attributes [contenteditable=true] give false and [contenteditable=false] give true.
            // A null target, nodeData or attribute list gives true through the elvis.
            val event = value as MouseEngineEventData
            // Clicks on editable content are not handled by the reader.
            (event.target?.nodeData?.attributes?.none {
                it.name == "contenteditable" && it.value == "true"
            }) ?: true
        }
    }
}
