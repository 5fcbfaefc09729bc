package toc.ui

import androidx.lifecycle.MutableLiveData
import app.bookmark.repository.ReaderEngine
import app.bookshelf.ForwardingListener2
import app.bookshelf.ReaderStateHandler
import app.navigation.model.NavigationListItem
import app.reader.ui.WrappedCallback
import app.reader.ui2.BaseViewModel
import app.reader.ui2.ValueMapper

class TocViewModel(
    val navigator: ReaderEngine
) : BaseViewModel() {
    /**
     * TocFragment observes this for as long as its view exists.
     */
    val navigationItems = MutableLiveData<List<NavigationListItem>>()

    /**
     * The subscription starts as soon as the view model is built; the returned disposable is
     * handed to compositeDisposable and is not kept anywhere else.
     */
    init {
        val observable = navigator.tocItems
            .l(F2.a_2.b)
            .g(j2.a_2.a())

        val onNext = ForwardingListener2(ReaderStateHandler(this, 4), 5)
        val onError = WrappedCallback(ValueMapper(1), 11)

        val disposable = observable.i(onNext, onError, p2.a_2.c)
        compositeDisposable.c(disposable)
    }
}
