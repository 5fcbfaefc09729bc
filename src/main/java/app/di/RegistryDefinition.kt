package app.di

import app.accessibility.SettingsViewModel
import app.bookmark.repository.PublicationLoader
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.RendererConfigurator
import app.bookmark.repository.SettingsStore
import app.reader.support.HighlightRepository
import app.reader.ui.CatalogueViewModel
import kotlin.reflect.KClass
import kotlin.reflect.KType
import org.koin.core.scope.Scope

class RegistryDefinition(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val clazz = p1 as KClass<Any>
            val types = p2 as List<KType>
            val serializers = SerializerUtils.resolveTypeArguments(H3.c_2.a, types, true)!!
            SerializerUtils.createSerializer(clazz, serializers) { types[0].classifier }
        }
        1 -> {
            val scope = p1 as Scope
            CatalogueViewModel(scope.get<PublicationLoader>(PublicationLoader::class))
        }
        2 -> RendererConfigurator()
        3 -> {
            val scope = p1 as Scope
            SettingsViewModel(scope.get<SettingsStore>(SettingsStore::class), scope.get<ReaderEngine>(ReaderEngine::class))
        }
        else -> {
            val scope = p1 as Scope
            HighlightRepository(scope.get<M3.v_2>(M3.v_2::class))
        }
    }
}
