/*
 * Registers the reader app's dependency graph into a Koin module. Kind 0 of AppModule receives the
 * Module and adds view models as factories, which are built anew on each resolution. It adds
 * repositories, stores and engines as singles, which are shared for the container's life. Most
 * definitions come from kind-indexed builder objects such as DatabaseFactories, MiscFactories and
 * ViewModelFactories, cast to Koin's Definition type. Others use constructor references, which
 * Koin fills by resolving each parameter's type. Singles that other builders resolve, such as
 * PublicationRepository and ReaderEngine, must stay registered here for those builders to succeed.
 */
package app.di2

import app.accessibility.SettingsViewModel
import app.annotations.list.AnnotationBaseViewModel
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.LocatorRepository
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderDismissListener
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReaderEventHub
import app.bookmark.repository.ReaderSessionController
import app.bookmark.repository.ReadingSystemFactory
import app.bookmark.repository.RendererConfigurator
import app.bookmark.repository.SyncMediaEventListener
import app.bookmark.repository.SyncMediaRepositoryImpl
import app.bookmark.repository.TextToSpeechController
import app.bookmarks.BaseViewModel
import app.cache.FunctionReferenceAdapter
import app.cache.NavigationManager
import app.cache.PublicationStore
import app.di.RegistryDefinition
import app.playback.PlaybackViewModel
import app.playback.PlaybackSettingsViewModel
import app.reader.support.TtsEngine
import app.reader.ui2.ReaderViewModel
import app.search2.SearchViewModel
import app.search2.SearchViewModelImpl
import com.telnetro.reader.database.ReaderAppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import toc.ui.TocViewModel

/**
 * Kind 0 declares the module's definitions.
 */
class AppModule(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg1: Any?): Any? = when (kind) {
        // Registers the factories and singletons of the module.
        0 -> {
            // A non-Module argument fails this cast with a ClassCastException.
            val moduleBuilder = arg1 as Module

            moduleBuilder.factory<TocViewModel>(definition = ViewModelDefinition(2) as Definition<TocViewModel>)
            moduleBuilder.factory<SettingsViewModel>(definition = RegistryDefinition(3) as Definition<SettingsViewModel>)
            moduleBuilder.factoryOf(::PlaybackViewModel)
            // DatabaseFactories(1) forwards to ViewModelDefinition(1) and substitutes an empty
            // ParametersHolder when none is passed.
            moduleBuilder.factory<ReaderViewModel>(definition = DatabaseFactories(1) as Definition<ReaderViewModel>)
            moduleBuilder.factory<BaseViewModel>(definition = ViewModelFactories(1) as Definition<BaseViewModel>)
            // MiscFactories(2) builds an AnnotationListViewModel from the PublicationRepository
            // and ReaderEngine singles below, so each new instance shares them.
            moduleBuilder.factory<AnnotationBaseViewModel>(definition = MiscFactories(2) as Definition<AnnotationBaseViewModel>)
            moduleBuilder.factoryOf(::SearchViewModelImpl) { bind<SearchViewModel>() }
            // The name is written in full because the imported ReaderViewModel is a different type
            // from the one in the reader UI package.
            moduleBuilder.factoryOf(::PlaybackSettingsViewModel) { bind<app.playback.ReaderViewModel>() }

            moduleBuilder.single<PublicationStore> { PublicationStore(FunctionReferenceAdapter(get<ReaderAppDatabase>().readingDao())) }
            moduleBuilder.single<PublicationRepository>(definition = ReaderCoreDefinition(2) as Definition<PublicationRepository>)
            moduleBuilder.single<RendererConfigurator>(definition = RegistryDefinition(2) as Definition<RendererConfigurator>)
            moduleBuilder.single<AnnotationManager> { AnnotationManager() }
            moduleBuilder.single<NavigationManager>(definition = ReaderServicesDefinition(3) as Definition<NavigationManager>)
            // One ReaderEventHub serves the whole container, so every resolver sees the same hub.
            moduleBuilder.single<ReaderEventHub>(definition = ViewModelFactories(0) as Definition<ReaderEventHub>)
            moduleBuilder.single<SyncMediaEventListener> { SyncMediaEventListener() }
            moduleBuilder.single<ReaderDismissListener> { ReaderDismissListener() }
            // bind makes the same ReaderSessionController instance resolvable as ReaderEngine too.
            moduleBuilder.singleOf(::ReaderSessionController) { bind<ReaderEngine>() }
            // androidContext() needs the Android context supplied when Koin starts.
            moduleBuilder.single<TtsEngine> { TtsEngine(androidContext()) }
            moduleBuilder.singleOf(::SyncMediaRepositoryImpl) { bind<TextToSpeechController>() }
            moduleBuilder.single<LocatorRepository>(definition = ReaderServicesDefinition(2) as Definition<LocatorRepository>)
            // ServiceFactories(2) resolves ReaderAppDatabase and PublicationStore, so each must be
            // registered in a loaded module.
            moduleBuilder.single<ReadingSystemFactory>(definition = ServiceFactories(2) as Definition<ReadingSystemFactory>)
            // A registration pass returns Unit, and every other kind registers nothing.
            Unit
        }

        else -> Unit
    }
}
