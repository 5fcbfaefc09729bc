/*
 * Subclasses supply the search state as LiveData and the paged results as a Flow. This base class
 * keeps only the position of the opened result: selectResult writes it and activeIndex reads it.
 */
package app.search2

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import app.reader.state.SearchResultListItem
import kotlinx.coroutines.flow.Flow

/**
 * Full-text search of the open publication: the query and its option, the paged results, the
 * result the user opened, and the list's scroll state kept while the sheet is closed.
 */
abstract class SearchViewModel : ViewModel() {
    abstract val searching: LiveData<Boolean>
    abstract val ignoreWhitespace: LiveData<Boolean>
    abstract val query: LiveData<String>
    abstract val count: LiveData<Int>

    /** A string resource explaining why nothing is searched, or null. */
    abstract val messageResId: LiveData<Int?>
    abstract var savedState: Parcelable?

    private val activeIndexData = MutableLiveData<Int>()

    /** Position of the result last opened. */
    val activeIndex: LiveData<Int>
        get() = activeIndexData

    abstract fun getPagingData(): Flow<PagingData<SearchResultListItem>>

    abstract fun setIgnoreWhitespace(ignoreWhitespace: Boolean)

    abstract fun setQuery(query: String?)

    abstract fun setCount(count: Int)

    /**
     * LiveData.setValue must be called on the main thread and throws from any other. Observers are
     * told even when the same position is selected twice.
     */
    fun selectResult(position: Int) {
        activeIndexData.value = position
    }
}
