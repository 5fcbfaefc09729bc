package app.reader.ui

import androidx.lifecycle.MutableLiveData
import app.bookmark.repository.PublicationLoader
import app.bookshelf.MultiCallback
import app.bookshelf.OpenCatalogueEntry
import app.callbacks.ForwardingCallback
import app.events.SingleLiveEvent
import app.loading.LoaderStateCallback
import app.observers.CatalogueEntriesObserver
import app.serialization.CompositeCallback
import timber.log.Timber

class CatalogueViewModel(
    val repository: PublicationLoader
) : ReaderViewModel() {

    companion object {
        // Prepends the add item and the sample header to the given entries.
        @JvmStatic
        fun ensureDefaultItems(list: List<TypedItem>): List<TypedItem> {
            val items = ArrayList<TypedItem>()
            items.add(AddItem())
            items.add(SampleHeaderItem())
            items.addAll(list)
            // Returns a read-only copy, so later changes to items are not seen by callers.
            return items.toList()
        }
    }

    val disposables = k2.b_2()

    val entries: MutableLiveData<List<TypedItem>> = MutableLiveData()
    val events: SingleLiveEvent<OpenCatalogueEntry> = SingleLiveEvent()

    override fun onLoad() {
        onRefresh()
    }

    /**
     * Every call adds a new subscription to disposables, so repeated refreshes add further
     * subscriptions.
     */
    override fun onRefresh() {
        val loaderState = repository.getLoaderState()
        val withState = x2.f_2(loaderState, FunctionAdapter(LoaderStateCallback(this, 2), 0))
        val flattened = x2.i(withState, ForwardingCallback(ReaderLambdas(0), 3))
        val withFallback = x2.o_2(flattened, listOf(SelectedBookBottomSheetFragment()))
        val observable = x2.m_2(withFallback, MultiCallback(ViewLambdas(this, 0), 3))

        // Errors are logged through Timber; results go to CatalogueEntriesObserver.
        val result = E2.c_2.b(
            observable.g(F2.a_2.c).e(j2.a_2.a()),
            Timber.Forest::e,
            CatalogueEntriesObserver(this, 1)
        )

        disposables.c(result)
    }

    override fun getLiveData(): MutableLiveData<List<TypedItem>> = entries

    override fun getRepository(): SingleLiveEvent<OpenCatalogueEntry> = events

    override fun setCatalogue(catalogueEntry: CatalogueListItem) {
        // Opens the entry by id; the subscription is kept in disposables like the refresh one.
        val result = E2.c_2.b(
            repository.openEntry(catalogueEntry.id).g(F2.a_2.c).e(j2.a_2.a()),
            Timber.Forest::e,
            CompositeCallback(2, this, catalogueEntry)
        )

        disposables.c(result)
    }
}
