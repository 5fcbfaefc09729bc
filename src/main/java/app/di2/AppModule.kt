package app.di2

import C3.k_2
import C3.l_2
import app.accessibility.SettingsViewModel
import app.annotations.list.BaseAnnotationListViewModel
import app.bookmarks.BaseBookmarksViewModel
import app.cache.CacheClient
import app.cache.NavigationManager
import app.library.LibraryViewModel
import app.playback.PlaybackViewModel
import app.reader.data.ReaderMainViewModelImpl
import app.bookmark.repository.SyncMediaEventListener
import app.bookmark.repository.AnnotationManager
import app.reader.support.AnnotationRepository
import app.reader.support.BookmarkRepository
import app.reader.support.NavigationEntrySource
import app.bookmark.repository.PublicationRepository
import app.reader.support.ReaderDialog
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderEventHub
import app.reader.support.ReaderLayoutAutoFit
import app.bookmark.repository.RendererConfigurator
import app.reader.ui2.BaseReaderViewModel
import app.reader.ui2.ReaderUiState
import app.search2.SearchViewModel
import app.theme.DarkMode
import org.koin.core.definition.Definition
import org.koin.core.module.Module

/**
 * Kind 0 declares the module's definitions. Kinds 1 and other are DarkMode accessors.
 */
class AppModule(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg1: Any?): Any? = when (kind) {
        // Registers the factories and singletons of the module.
        0 -> {
            val moduleBuilder = arg1 as Module

            // Factory entries build a new instance on every resolution. Single entries are shared
            // by the Koin container and created on the first get.
            moduleBuilder.factory<LibraryViewModel>(definition = ScreenFactories(1) as Definition<LibraryViewModel>)
            moduleBuilder.factory<SettingsViewModel>(definition = ScreenFactories(2) as Definition<SettingsViewModel>)
            moduleBuilder.factory<PlaybackViewModel>(definition = k_2(3) as Definition<PlaybackViewModel>)
            // This goes through DatabaseFactories(1), which needs ReaderEngine,
            // ReaderLayoutAutoFit and ScopeHolderDefault to be resolvable. The first two are
            // singles below.
            moduleBuilder.factory<BaseReaderViewModel>(definition = DatabaseFactories(1) as Definition<BaseReaderViewModel>)
            moduleBuilder.factory<BaseBookmarksViewModel>(definition = ViewModelFactories(1) as Definition<BaseBookmarksViewModel>)
            moduleBuilder.factory<BaseAnnotationListViewModel>(definition = MiscFactories(2) as Definition<BaseAnnotationListViewModel>)
            moduleBuilder.factory<ReaderUiState>(definition = Q2.c_2(6) as Definition<ReaderUiState>)
            moduleBuilder.factory<SearchViewModel>(definition = Q2.g_2(4) as Definition<SearchViewModel>)

            // The casts are unchecked: the kind number alone picks the branch. Renumbering a
            // branch in a factory class changes what is built here without a compile error, and a
            // type mismatch only fails as a ClassCastException on resolution.
            moduleBuilder.single<CacheClient>(definition = SingleFactories(3) as Definition<CacheClient>)
            moduleBuilder.single<PublicationRepository>(definition = SharedFactories(3) as Definition<PublicationRepository>)
            moduleBuilder.single<RendererConfigurator>(definition = ComponentFactories(1) as Definition<RendererConfigurator>)
            moduleBuilder.single<ReaderDialog>(definition = ServiceFactories(1) as Definition<ReaderDialog>)
            moduleBuilder.single<AnnotationManager>(definition = k_2(2) as Definition<AnnotationManager>)
            moduleBuilder.single<NavigationManager>(definition = l_2(2) as Definition<NavigationManager>)
            moduleBuilder.single<ReaderEventHub>(definition = ViewModelFactories(0) as Definition<ReaderEventHub>)
            moduleBuilder.single<ReaderMainViewModelImpl>(definition = MiscFactories(1) as Definition<ReaderMainViewModelImpl>)
            moduleBuilder.single<SyncMediaEventListener>(definition = Q2.c_2(5) as Definition<SyncMediaEventListener>)
            moduleBuilder.single<ReaderEngine>(definition = Q2.g_2(3) as Definition<ReaderEngine>)
            moduleBuilder.single<BookmarkRepository>(definition = SingleFactories(2) as Definition<BookmarkRepository>)
            moduleBuilder.single<AnnotationRepository>(definition = SharedFactories(2) as Definition<AnnotationRepository>)
            moduleBuilder.single<ReaderLayoutAutoFit>(definition = ComponentFactories(2) as Definition<ReaderLayoutAutoFit>)
            // ServiceFactories(2) resolves ReaderAppDatabase, NavigationManager, CacheClient and
            // TextToSpeechController, so each must be registered in a loaded module.
            moduleBuilder.single<NavigationEntrySource>(definition = ServiceFactories(2) as Definition<NavigationEntrySource>)
            Unit
        }

        1 -> {
            val viewState = arg1 as DarkMode
            viewState.viewState
        }

        else -> {
            val viewState = arg1 as DarkMode
            // True only when a superscript rules layout is set.
            viewState.superscriptRulesLayout != null
        }
    }
}
