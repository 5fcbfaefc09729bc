package app.reader.ui

import androidx.lifecycle.MutableLiveData
import app.bookshelf.MultiCallback
import app.bookshelf.OpenCatalogueEntry
import app.cache.CatalogueRepository
import app.lifecycle.SingleLiveEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class CatalogueViewModel(
    val repository: CatalogueRepository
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

    val disposables = CompositeDisposable()

    val entries: MutableLiveData<List<TypedItem>> = MutableLiveData()
    val events: SingleLiveEvent<OpenCatalogueEntry> = SingleLiveEvent()

    override fun onLoad() {
        onRefresh()
    }

    /**
     * Every call adds a new subscription to disposables, so repeated refreshes add further
     * subscriptions.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onRefresh() {
        val loaderState = repository.getLoaderState()
        // The loading row shows while the feed is fetched.
        val withState = loaderState.doOnSubscribe { entries.postValue(ensureDefaultItems(listOf(LoadingItem()))) }
        val flattened = withState.flatMap { ReaderLambdas(0).invoke(it) as Single<List<TypedItem>> }
        // A failed fetch shows the error row, whose retry refreshes again.
        val withFallback = flattened.onErrorReturnItem(listOf(ErrorItem()))
        val observable = withFallback.map(MultiCallback(ViewLambdas(this, 0), 3) as io.reactivex.rxjava3.functions.Function<List<TypedItem>, List<TypedItem>>)

        // Errors are logged through Timber; results go to the entries.
        val result = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e, onSuccess = { entries.value = it })

        disposables.add(result)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    override fun getLiveData(): MutableLiveData<List<TypedItem>> = entries

    override fun getRepository(): SingleLiveEvent<OpenCatalogueEntry> = events

    override fun setCatalogue(catalogueEntry: CatalogueListItem) {
        // Opens the entry by its book's URL; the subscription is kept in disposables like the
        // refresh one.
        val result = repository.openEntry(catalogueEntry.sourceUrl.orEmpty())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e, onSuccess = { events.value = OpenCatalogueEntry(catalogueEntry, it) })

        disposables.add(result)
    }
}
