/*
 * Creates view models and repositories for a dependency container, the numeric kind picking which
 * one; kinds 1, 3 and the fallback read their constructor arguments from the Koin Scope passed
 * first, so those types must be registered there, and any kind other than 1 to 3 builds a
 * HighlightRepository.
 */
package app.di

import app.accessibility.SettingsViewModel
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.RendererConfigurator
import app.bookmark.repository.SettingsStore
import app.cache.CatalogueRepository
import app.reader.support.HighlightRepository
import app.reader.ui.CatalogueViewModel
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

class RegistryDefinition(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        1 -> {
            val scope = p1 as Scope
            CatalogueViewModel(scope.get<CatalogueRepository>(CatalogueRepository::class))
        }
        2 -> RendererConfigurator()
        3 -> {
            val scope = p1 as Scope
            SettingsViewModel(scope.get<SettingsStore>(SettingsStore::class), scope.get<ReaderEngine>(ReaderEngine::class))
        }
        else -> {
            val scope = p1 as Scope
            HighlightRepository(scope.get<OkHttpClient>(OkHttpClient::class))
        }
    }
}
