package app.di2

import G4.K_2
import G4.L_2
import app.api.ReaderApi
import app.cache.CacheClient
import app.cache.FileCatalogueStore
import app.cache.NavigationManager
import app.bookmark.repository.TextToSpeechController
import app.bookmark.repository.NavigationEntryRepository
import app.reader.support.ReaderDialog
import com.telnetro.reader.database.ReaderAppDatabase
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Collections
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The kind chooses what is built: 0 the ReaderApi proxy, 1 a ReaderDialog, 2 a
 * NavigationEntryRepository, and any other value a FileCatalogueStore.
 */
class ServiceFactories(val kind: Int) : (Scope, ParametersHolder) -> Any? {
    override fun invoke(holder: Scope, parameters: ParametersHolder): Any? = when (kind) {
        0 -> {
            val retrofit = holder.get<L_2>(L_2::class)
            // Validates the service interface before building its proxy.
            if (!ReaderApi::class.java.isInterface) {
                throw IllegalArgumentException("API declarations must be interfaces.")
            }
            // Breadth-first walk over ReaderApi and all of its superinterfaces. Any generic
            // interface is rejected here, so the failure shows up when the definition is resolved
            // rather than on the first API call.
            val deque = ArrayDeque<Class<*>>(1)
            deque.add(ReaderApi::class.java)
            while (!deque.isEmpty()) {
                val candidate = deque.removeFirst()
                if (candidate.typeParameters.isNotEmpty()) {
                    val builder = StringBuilder("Type parameters are unsupported on ")
                    builder.append(candidate.name)
                    // The "interface of" suffix is added only when the generic type is a
                    // superinterface, not ReaderApi itself.
                    if (candidate != ReaderApi::class.java) {
                        builder.append(" which is an interface of ")
                        builder.append(ReaderApi::class.java.name)
                    }
                    throw IllegalArgumentException(builder.toString())
                }
                Collections.addAll(deque, *candidate.interfaces)
            }
            // Calls on the returned proxy go to the K_2 handler built from the resolved L_2.
            Proxy.newProxyInstance(
                ReaderApi::class.java.classLoader,
                arrayOf(ReaderApi::class.java),
                K_2(retrofit)
            ) as ReaderApi
        }

        1 -> ReaderDialog(0)

        2 -> {
            val db = holder.get<ReaderAppDatabase>(ReaderAppDatabase::class)
            NavigationEntryRepository(
                db.navigationEntryDao(),
                holder.get<NavigationManager>(NavigationManager::class),
                holder.get<CacheClient>(CacheClient::class),
                holder.get<TextToSpeechController>(TextToSpeechController::class)
            )
        }

        else -> FileCatalogueStore(holder.androidContext())
    }
}
