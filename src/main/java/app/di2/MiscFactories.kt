package app.di2

import app.annotations.list.AnnotationListViewModel
import app.reader.data.ReaderMainViewModelImpl
import app.bookmark.repository.ReadingSystemFactory
import app.reader.support.AnnotationRepository
import app.bookmark.repository.ReaderEngine
import kotlinx.coroutines.ThreadContextElement
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import v3.A_2

class MiscFactories(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        0 -> ReadingSystemFactory((arg1 as Scope).androidContext())

        1 -> ReaderMainViewModelImpl((arg1 as Scope).androidContext())

        2 -> {
            val scope = arg1 as Scope
            AnnotationListViewModel(
                scope.get<AnnotationRepository>(AnnotationRepository::class),
                scope.get<ReaderEngine>(ReaderEngine::class),
            )
        }

        3 -> {
            // Any non-Int argument fails here with a ClassCastException.
            val value = arg1 as Int
            value + 1
        }

        // Updates each thread context element and records its previous state.
        else -> {
            val acc = arg1 as A_2
            if (arg2 is ThreadContextElement<*>) {
                // The element's state is installed for acc.a, and the value it replaced is
                // returned. The b and c arrays are filled at the same index d so they stay paired,
                // and d counts the stored pairs. The arrays must hold one slot per element.
                val previous = arg2.updateThreadContext(acc.a)
                val index = acc.d
                acc.b[index] = previous
                acc.d = index + 1
                acc.c[index] = arg2
            }
            acc
        }
    }
}
