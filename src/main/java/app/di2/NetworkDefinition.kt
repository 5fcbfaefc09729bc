package app.di2

import G4.BuiltInConverters
import G4.Platform
import G4.Retrofit
import H4.f_2
import I4.GsonConverterFactory
import M3.HttpUrl
import M3.OkHttpClient
import android.content.SharedPreferences
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.PublicationLoader
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SyncMediaController
import app.bookmark.repository.SyncMediaPlaybackImpl
import app.reader.support.ReadingPreferences
import app.reader.support.SyncMediaRepository
import com.google.gson.Gson
import app.parameter.ParametersHolder
import y4.Scope
import java.util.Collections

/** Network and dependency definitions; [id] selects which one is created. */
class NetworkDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives the Retrofit instance, 1 PublicationLoader and 2 SyncMediaController. Any other
     * id falls through to ReadingPreferences.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            0 -> {
                val converterFactories = ArrayList<Any>()
                val callAdapterFactories = ArrayList<Any>()
                val client: OkHttpClient = scope.a(OkHttpClient::class)
                callAdapterFactories.add(f_2())
                val gson = Gson()
                converterFactories.add(GsonConverterFactory(gson))
                val urlBuilder = HttpUrl.Builder()
                // With a null base the string must be an absolute URL.
                urlBuilder.parse(null, "https://catalog.example/")
                val baseUrl = urlBuilder.build()
                val pathSegments = baseUrl.pathSegments
                if ("" != pathSegments[pathSegments.size - 1]) {
                    throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
                }
                val callbackExecutor = Platform.callbackExecutor
                val builtInFactories = Platform.builtInFactories
                // The custom call adapter factory is placed ahead of the platform defaults, so it
                // is asked first.
                val allCallAdapterFactories = ArrayList<Any>(callAdapterFactories)
                val defaultCallAdapterFactories = builtInFactories.createDefaultCallAdapterFactories(callbackExecutor)
                allCallAdapterFactories.addAll(defaultCallAdapterFactories)
                val defaultConverterFactories = builtInFactories.createDefaultConverterFactories()
                val defaultConverterCount = defaultConverterFactories.size
                // The capacity is custom + 1 + defaults, for example 1 + 1 + 1 = 3.
                // BuiltInConverters goes first and Gson before the platform defaults; Retrofit
                // uses the first factory that handles a type.
                val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + defaultConverterCount)
                allConverterFactories.add(BuiltInConverters())
                allConverterFactories.addAll(converterFactories)
                allConverterFactories.addAll(defaultConverterFactories)
                // Read-only views keep the factory lists handed to Retrofit from being changed
                // through it.
                val unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories)
                val unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories)
                defaultCallAdapterFactories.size
                Retrofit(
                    client,
                    baseUrl,
                    unmodifiableConverterFactories,
                    unmodifiableCallAdapterFactories,
                    callbackExecutor
                )
            }
            1 -> PublicationLoader()
            2 -> {
                val syncMediaPlayback: SyncMediaPlaybackImpl = scope.a(SyncMediaPlaybackImpl::class)
                val annotationManager: AnnotationManager = scope.a(AnnotationManager::class)
                val readerSettings: ReaderSettings = scope.a(ReaderSettings::class)
                val syncMediaRepository: SyncMediaRepository = scope.a(SyncMediaRepository::class)
                SyncMediaController(syncMediaPlayback, annotationManager, readerSettings, syncMediaRepository)
            }
            else -> {
                val preferences: SharedPreferences = scope.a(SharedPreferences::class)
                ReadingPreferences(preferences)
            }
        }
    }
}
