/*
 * Turns the navigator's table-of-contents stream into LiveData for the fragment. Its init
 * subscribes once, computes on the computation scheduler, delivers on the main thread and passes
 * each emission to ReaderStateHandler and errors to ValueMapper.
 */
package toc.ui

import androidx.lifecycle.MutableLiveData
import app.bookmark.repository.ReaderEngine
import app.bookshelf.ReaderStateHandler
import app.navigation.model.NavigationListItem
import app.reader.ui2.BaseViewModel
import app.reader.ui2.ValueMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class TocViewModel(
    val navigator: ReaderEngine
) : BaseViewModel() {
    val navigationItems = MutableLiveData<List<NavigationListItem>>()

    init {
        val observable = navigator.tocItems
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        val onNext = ReaderStateHandler(this, 4)
        val onError = ValueMapper(1)

        val disposable = observable.subscribe({ onNext(it) }, { onError(it) })
        // Held in BaseViewModel's compositeDisposable, so the subscription's lifetime follows the
        // view model's.
        compositeDisposable.add(disposable)
    }
}
