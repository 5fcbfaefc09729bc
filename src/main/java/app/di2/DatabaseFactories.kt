/*
 * Builds, by kind, the Room database with its 8-to-11 migrations, the reader view model, a
 * LibraryRepository, or one step of a context fold.
 */
package app.di2

import androidx.room.Room
import app.database.dao.ReaderMigrations
import app.reader.support.LibraryRepository
import com.telnetro.reader.database.ReaderAppDatabase
import kotlinx.coroutines.ThreadContextElement
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DatabaseFactories(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        0 -> {
            val context = (arg1 as Scope).androidContext()
            // Chains the steps 8→9, 9→10 and 10→11 so older database files can be upgraded
            // stepwise.
            Room.databaseBuilder(
                context,
                ReaderAppDatabase::class.java,
                "reader_app_database",
            ).addMigrations(ReaderMigrations.migration8To9)
                .addMigrations(ReaderMigrations.migration9To10)
                .addMigrations(ReaderMigrations.migration10To11)
                .build()
        }

        // The reader screen's view model, as ViewModelDefinition(1) builds it.
        1 -> ViewModelDefinition(1).invoke(arg1 as Scope, arg2 as? ParametersHolder ?: ParametersHolder())

        2 -> LibraryRepository((arg1 as Scope).androidContext())

        // Counts the thread context elements while folding a coroutine context.
        else -> if (arg2 is ThreadContextElement<*>) {
            // A missing or non-Int accumulator counts as 1, so the first element yields 2, while
            // an accumulator of 0 returns the element itself.
            val safeInt = arg1 as? Int
            (safeInt ?: 1).let { if (it == 0) arg2 else it + 1 }
        } else {
            arg1
        }
    }
}
