/*
 * Builds objects for a dependency container, with the numeric kind fixed at construction deciding
 * what each call returns, so one class can serve several definitions. Kinds 1 to 4 create the
 * catalogue, publication and HTTP objects, and kind 2 reads its two dependencies from the Koin
 * Scope passed first. Kind 5 turns two nullable flags into an Int, and every other kind acts as a
 * fold step over coroutine context elements.
 */
package app.di

import app.api.ReaderApi
import app.cache.CatalogueDao
import app.cache.CatalogueRepository
import app.reader.support.PublicationRepository
import com.telnetro.reader.database.ReaderAppDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

class CoreDefinition(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        var visibility = 0
        return when (kind) {
            1 -> CatalogueDao()
            2 -> {
                val scope = p1 as Scope
                CatalogueRepository(scope.get<ReaderApi>(ReaderApi::class), scope.get<ReaderAppDatabase>(ReaderAppDatabase::class).readingDao())
            }
            3 -> PublicationRepository()
            4 -> OkHttpClient()
            5 -> {
                // Maps the two flags to a visibility value (0, 4 or 8)
                val first = p1 as Boolean?
                val second = p2 as Boolean?
                if (first == false && second == true) {
                    visibility = 4
                } else if (first == false && second == false) {
                    visibility = 8
                } else if (first == true && second == true) {
                    visibility = 4
                } else if (first != true || second != false) {
                    visibility = 8
                }
                visibility
            }
            else -> {
                // Called as (accumulator, element): once the accumulator is true it stays true, so
                // folding a whole context tells whether any element is a
                // CopyableThreadContextElement.
                val result = p1 as Boolean
                val element = p2 as CoroutineContext.Element
                result || element is CopyableThreadContextElement<*>
            }
        }
    }
}
