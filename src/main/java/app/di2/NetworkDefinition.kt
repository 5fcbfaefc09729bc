package app.di2

import android.content.SharedPreferences
import app.bookmark.repository.AnnotationManager
import app.bookmark.repository.ReaderRepository
import app.bookmark.repository.ReaderSettings
import app.bookmark.repository.SyncMediaController
import app.bookmark.repository.SyncMediaPlaybackImpl
import app.reader.support.ReadingPreferences
import app.reader.support.SyncMediaRepository
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Network and dependency definitions; [id] selects which one is created. */
class NetworkDefinition(val id: Int) : (Scope, ParametersHolder) -> Any {

    /**
     * Id 0 gives the Retrofit instance, 1 the book repository and 2 SyncMediaController. Any other
     * id falls through to ReadingPreferences.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return when (id) {
            // The catalogue's Retrofit: RxJava 3 calls, Gson bodies, over the shared OkHttp client.
            // The setting catalogue_base_url points it at another catalogue server.
            0 -> Retrofit.Builder()
                .client(scope.get<OkHttpClient>(OkHttpClient::class))
                .baseUrl(
                    scope.get<SharedPreferences>(SharedPreferences::class)
                        .getString("catalogue_base_url", null) ?: "https://catalog.example/"
                )
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
            // The book repository, which serves the shelf.
            1 -> ReaderRepository(scope.get(), scope.get(), scope.get())
            2 -> {
                val syncMediaPlayback: SyncMediaPlaybackImpl = scope.get(SyncMediaPlaybackImpl::class)
                val annotationManager: AnnotationManager = scope.get(AnnotationManager::class)
                val readerSettings: ReaderSettings = scope.get(ReaderSettings::class)
                val syncMediaRepository: SyncMediaRepository = scope.get(SyncMediaRepository::class)
                SyncMediaController(syncMediaPlayback, annotationManager, readerSettings, syncMediaRepository)
            }
            else -> {
                val preferences: SharedPreferences = scope.get(SharedPreferences::class)
                ReadingPreferences(preferences)
            }
        }
    }
}
