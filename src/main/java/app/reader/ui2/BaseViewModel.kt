/*
 * Gives subclasses one shared container for Rx subscriptions, which is emptied when the ViewModel
 * is cleared.
 */
package app.reader.ui2

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * View model base whose Rx subscriptions end with it: everything added to compositeDisposable is
 * disposed when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // clear() disposes every subscription but leaves the container usable, unlike dispose().
        compositeDisposable.clear()
        super.onCleared()
    }
}
