package app.reader.ui

import android.content.SharedPreferences
import app.bookmark.repository.PublicationLoader
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SettingsStore
import app.bookshelf.NavigationViewModel
import app.cache.CatalogueDao
import app.cache.EntryDao
import app.cache.FileCatalogueStore
import app.collector.ListCollector
import app.definitions.BookmarkDefinitions
import app.definitions.CatalogueStoreDefinitions
import app.definitions.DatabaseDefinitions
import app.definitions.LoaderDefinitions
import app.definitions.NavigationDefinitions
import app.definitions.SettingsDefinitions
import app.definitions.SyncMediaDefinitions
import app.di.FactoryDefinitions
import app.di.SingleDefinitions
import app.network.CacheClient
import app.providers.LibraryDefinitions
import app.providers.PreferenceDefinitions
import app.reader.state.NavigationEntryItem
import app.reader.state.PageProgressionState
import app.reader.support.BlurHelper
import app.reader.support.BookmarkRepository
import app.reader.support.DateFormats
import app.reader.support.HighlightRepository
import app.reader.support.LibraryRepository
import app.reader.support.ProgressRepository
import app.reader.support.PublicationRepository
import app.reader.support.ReadingPreferences
import app.reader.support.ShelfRepository
import app.reader.support.SyncMediaRepository
import app.sync.SyncCoordinator
import app.text.TextFormatter
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.NavigationEntryEntity
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.SyncMediaFormat
import org.koin.core.module.Module
import timber.log.Timber
import java.util.Date

/**
 * One function type shared by many call sites; arity picks the branch, and each branch casts value
 * to its own type, so a mismatched value throws ClassCastException.
 */
class ReaderLambdas(val arity: Int) : (Any) -> Any? {
    override fun invoke(value: Any): Any? = when (arity) {
        0 -> i2.r_2.d(value as List<*>)
        1 -> {
            (value as Module).apply {
                single<PublicationRepository>(definition = SingleDefinitions(3))
                factory<NavigationViewModel>(definition = NavigationDefinitions(0))
                factory<ReaderViewModel>(definition = FactoryDefinitions(1))
                single<CatalogueDao>(definition = SingleDefinitions(1))
                single<ReaderAppDatabase>(definition = DatabaseDefinitions(0))
                single<BookmarkRepository>(definition = BookmarkDefinitions(0))
                single<LibraryRepository>(definition = LibraryDefinitions(4))
                factory<SharedPreferences>(definition = PreferenceDefinitions(2))
                single<PublicationLoader>(definition = LoaderDefinitions(1))
                single<ReaderSettings>(definition = SettingsDefinitions(1))
                single<SettingsStore>(definition = NavigationDefinitions(3))
                single<SyncMediaRepository>(definition = SyncMediaDefinitions(3))
                factory<FileCatalogueStore>(definition = CatalogueStoreDefinitions(3))
                factory<HighlightRepository>(definition = FactoryDefinitions(4))
                single<TextFormatter>(definition = SingleDefinitions(4))
                single<ShelfRepository>(definition = DatabaseDefinitions(2))
                single<BlurHelper>(definition = LibraryDefinitions(3))
                single<ReadingPreferences>(definition = PreferenceDefinitions(1))
                single<ProgressRepository>(definition = LoaderDefinitions(0))
                single<EntryDao>(definition = SettingsDefinitions(0))
                single<CacheClient>(definition = SyncMediaDefinitions(0))
                single<SyncCoordinator>(definition = CatalogueStoreDefinitions(0))
            }
            // The module is configured in place, so this branch only returns Unit.
            Unit
        }
        2 -> {
            val e = value as Throwable
            // Logs the throwable; the branch returns whatever Timber.e returns.
            Timber.e(e)
        }
        3 -> {
            val list = value as List<ReaderDocument>
            // True when any document offers EPUB media overlay sync; an empty list gives false.
            list.any { doc ->
                doc.availableSyncMediaFormats.any { it == SyncMediaFormat.EPUB_MEDIA_OVERLAY }
            }
        }
        4 -> {
            val e = value as Throwable
            Timber.e(e)
        }
        5 -> value as ListCollector
        6 -> value as i2.r_2<*>
        7 -> {
            val entries = value as List<NavigationEntryEntity>
            entries.map { entity ->
                NavigationEntryItem(
                    locator = entity.fromPosition,
                    timestamp = entity.timestamp,
                    timeCreatedString = DateFormats.dateFormat.format(Date(entity.timestamp)),
                    title = entity.title,
                    previewText = entity.previewText,
                    visualProgression = entity.progress,
                    pageLabel = entity.pageLabel
                )
            }
        }
        8 -> {
            val d = value as Double
            // Placeholder with no pages and total zero; only the visible percentage is carried
            // over.
            PageProgressionState(welvaVik = emptyList(), totalPages = 0, pageLabel = null, visiblePercentage = d)
        }
        else -> {
            // Returns false only when an attribute named contenteditable has the exact value
            // "true"; a missing target, node data or attribute list gives true.
            val event = value as MouseEngineEventData
            // Clicks on editable content are not handled by the reader.
            (event.target?.nodeData?.attributes?.none {
                it.name == "contenteditable" && it.value == "true"
            }) ?: true
        }
    }
}
