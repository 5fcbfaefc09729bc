package app.di2

import app.bookmarks.BookmarksViewModelImpl
import app.bookmark.repository.ReaderEventHub
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.ThreadContextElement
import org.koin.core.scope.Scope

class ViewModelFactories(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (kind) {
        0 -> ReaderEventHub()

        1 -> {
            val scope = arg1 as Scope
            // The bookmarks view model; its dependencies are resolved by constructor type.
            BookmarksViewModelImpl(
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
            )
        }

        // Copyable elements are added as copies for the child context.
        2 -> {
            val context = arg1 as CoroutineContext
            val element = arg2 as CoroutineContext.Element
            // copyForChild gives the child context its own copy instead of sharing the parent's
            // element instance.
            if (element is CopyableThreadContextElement<*>) context.plus(element.copyForChild()) else context.plus(element)
        }

        // Keeps the first thread context element found.
        else -> {
            val found = arg1 as ThreadContextElement<*>?
            val element = arg2 as CoroutineContext.Element
            // Once an element is found, later ones are ignored. The result stays null if no
            // element is a ThreadContextElement.
            found ?: if (element is ThreadContextElement<*>) element else null
        }
    }
}
