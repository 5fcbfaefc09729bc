/*
 * Backs the annotation list with LiveData fed from repository Rx streams, and keeps every
 * subscription in compositeDisposable. Construction subscribes to the session state, to tapped
 * highlight handles and to the deduplicated list of annotations in view. Each call to reload,
 * loadBookmarks, addAnnotation or removeAnnotation adds one more subscription. Stream errors are
 * logged through Timber and are not written to any LiveData. The in-view stream is subscribed on
 * the io scheduler and delivered on the main thread, while sessionState and annotationHandle are
 * subscribed without schedulers.
 */
package app.annotations.list

import androidx.lifecycle.MutableLiveData
import app.annotations.model.AnnotationModel
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import app.bookshelf.DispatchFunction1
import app.lifecycle.SingleLiveEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class AnnotationListViewModel(
    private val repository: PublicationRepository,
    private val preferences: ReaderEngine,
) : AnnotationBaseViewModel() {
    override val annotations = MutableLiveData<List<AnnotationModel>>()
    override val activeAnnotations = MutableLiveData<List<AnnotationModel>>()
    override val selectedAnnotation = SingleLiveEvent<AnnotationModel>()
    override val editRequests = SingleLiveEvent<AnnotationModel>()
    override val errorMessages = MutableLiveData<List<AnnotationModel>>()
    /**
     * This exposes the base class's navigationEvents, which reload writes into.
     */
    override val navigation = navigationEvents

    init {
        compositeDisposable.add(
            repository.sessionState.subscribe(
                { annotations.value = it },
                { Timber.e(it) },
            ),
        )
        // A tapped highlight opens in the editor.
        compositeDisposable.add(
            repository.annotationHandle.subscribeBy(
                { Timber.e(it) },
                onNext = { editRequests.value = it },
            ),
        )
        // The annotations in view, once for each change.
        compositeDisposable.add(
            repository.tocList.distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    Timber.Forest::e,
                    onNext = { activeAnnotations.value = it },
                ),
        )
    }

    /**
     * On subscribe it resets errorMessages to an empty list, then reads contentStore on the io
     * scheduler and posts the result's locator to navigationEvents on the main thread.
     */
    override fun reload() {
        val content =
            repository.contentStore
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(
            content.doOnSubscribe { errorMessages.value = emptyList() }.subscribeBy(
                { Timber.e(it) },
                { result ->
                    navigationEvents.value = result.locator
                },
            ),
        )
    }

    /**
     * Errors go to AnnotationMapper(0), which casts them to Throwable and logs them, and each
     * value goes to a DispatchFunction1 built from this view model and 3.
     */
    override fun loadBookmarks() {
        val bookmarks =
            repository.bookmarkFlow
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(
            bookmarks.subscribeBy(
                { AnnotationMapper(0)(it) },
                { DispatchFunction1(this, 3)(it) },
            ),
        )
    }

    override fun onAnnotationSelected(value: AnnotationModel) {
        selectedAnnotation.value = value
    }

    override fun addAnnotation(annotationModel: AnnotationModel) {
        // Each call gets its own subscription, kept in compositeDisposable with the other
        // subscriptions.
        compositeDisposable.add(repository.addBookmark(annotationModel).subscribeBy(onError = Timber.Forest::e))
    }

    override fun removeAnnotation(annotationModel: AnnotationModel) {
        // Like addAnnotation, each call adds its own subscription to compositeDisposable.
        compositeDisposable.add(repository.removeBookmark(annotationModel).subscribeBy(onError = Timber.Forest::e))
    }
}
