package app.annotations.list

import androidx.lifecycle.MutableLiveData
import app.annotations.model.AnnotationModel
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import app.livedata.SingleLiveEvent

class AnnotationListViewModel(
    private val repository: PublicationRepository,
    private val preferences: ReaderEngine,
) : AnnotationBaseViewModel() {
    override val annotations = MutableLiveData<List<AnnotationModel>>()
    override val selectedAnnotation = SingleLiveEvent<AnnotationModel>()
    override val editRequests = SingleLiveEvent<AnnotationModel>()
    override val errorMessages = MutableLiveData<List<AnnotationModel>>()
    override val navigation = navigationEvents

    init {
        // These handlers assign LiveData values directly. LiveData's setValue throws off the main
        // thread, so they must be delivered there.
        compositeDisposable.c(
            repository.sessionState.i(
                { annotations.value = it },
                { M4.a_2.a.d(it) },
                p2.a_2.c,
            ),
        )
        compositeDisposable.c(
            E2.c_2.c(
                repository.annotationHandle,
                { M4.a_2.a.d(it) },
                { errorMessages.value = it },
                2, // the completion handler keeps its default
            ),
        )
        // Titles are tested with isNotEmpty, so an empty title never passes that step.
        compositeDisposable.c(
            E2.c_2.c(
                t2.t_2(
                    t2.h(t2.f_2(repository.tocList)) { tocItem -> tocItem.title },
                ) { title -> title.isNotEmpty() }
                    .l(F2.a_2.c)
                    .g(j2.a_2.a()),
                M4.a_2.a::d,
                { },
                2, // the completion handler keeps its default
            ),
        )
    }

    override fun loadContent() {
        val content =
            repository.contentStore
                .g(F2.a_2.c)
                .e(j2.a_2.a())
        compositeDisposable.c(
            E2.c_2.b(
                x2.d_2(content) { errorMessages.value = emptyList() },
                { M4.a_2.a.d(it) },
                { result ->
                    navigationEvents.value = result.getOrNull()?.publicationLocator
                },
            ),
        )
    }

    override fun loadBookmarks() {
        val bookmarks =
            repository.bookmarkFlow
                .g(F2.a_2.c)
                .e(j2.a_2.a())
        compositeDisposable.c(
            E2.c_2.b(
                x2.d_2(bookmarks) { annotations.value = it },
                AnnotationMapper(0),
                { errorMessages.value = it },
            ),
        )
    }

    override fun selectAnnotation(value: AnnotationModel) {
        selectedAnnotation.value = value
    }

    override fun addAnnotation(annotationModel: AnnotationModel) {
        // Each call gets its own observer, kept in compositeDisposable with the other
        // subscriptions.
        val observer = r2.d_2()
        s2.h(repository.addBookmark(annotationModel)).a(observer)
        compositeDisposable.c(observer)
    }

    override fun removeAnnotation(annotationModel: AnnotationModel) {
        val observer = r2.d_2()
        s2.h(repository.removeBookmark(annotationModel)).a(observer)
        compositeDisposable.c(observer)
    }
}
