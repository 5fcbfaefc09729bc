package app.publication.loading

import app.bookmark.repository.LocatorRepository
import app.bookmark.repository.PublicationRepository
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.ReadingSystemFactory
import app.bookmark.repository.SettingsStore
import app.reader.support.getFirstTitle
import app.reader.ui2.DocumentOpenHandler
import app.reader.ui2.ErrorStateHandler
import app.reader.ui2.ReaderEventAction
import app.reader.ui2.ReaderStateAction
import app.reader.ui2.ReaderStateFactory
import app.reader.ui2.ReaderViewModel
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.sync.Mutex
import timber.log.Timber

/**
 * Kind 0 releases the lock held in [first]; any other kind sets up the
 * view model in [first] for the opened publication, reading from the data source in [second].
 */
public class PublicationInitializer(
    public val kind: Int,
    public val first: Any?,
    public val second: Any?,
) : (Any?) -> Any {
    /**
     * Both kinds return Unit. The casts throw ClassCastException when an argument has an
     * unexpected type.
     */
    override fun invoke(p1: Any?): Any {
        when (this.kind) {
            0 -> {
                (first as Mutex).unlock(null)
                return Unit
            }
            else -> {
                val publication = p1 as ZalnoZo
                val viewModel = first as ReaderViewModel
                val readerState = viewModel.readerState
                val currentState = viewModel.currentReaderState()
                val title = publication.getFirstTitle()
                // The title is copied into the current state, so other fields are kept. A missing
                // title becomes an empty string.
                readerState.setValue(currentState.copy(title = title ?: ""))

                val io = Schedulers.io()
                // The events subscription goes into compositeDisposable so that it is disposed
                // with the view model's other work.
                val eventsDisposable = viewModel.eventRepository.observeEvents().subscribeOn(io)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = Timber.Forest::e, onNext = { ReaderEventAction(1, viewModel)(it) })
                val compositeDisposable = viewModel.compositeDisposable
                compositeDisposable.add(eventsDisposable)

                val readerEngine = viewModel.readerEngine
                val engineStates = readerEngine.observeState()
                val highlightRepository = viewModel.highlightRepository
                val highlights = highlightRepository.observeHighlights()
                val bookmarkRepository = viewModel.bookmarkRepository
                val bookmarks = bookmarkRepository.observeBookmarks()
                val progress = viewModel.progressRepository.observeProgress()
                // The combiner gets the latest values in the order of the sources, so reordering
                // the sources changes its inputs.
                val combiner = ReaderStateFactory()
                val combined = Flowable.combineLatest(engineStates, highlights, bookmarks, progress,
                    Function4<Any, Any, Any, Any, Any> { a, b, c, d -> combiner(a, b, c, d) })
                compositeDisposable.add(combined.subscribeBy(onError = Timber.Forest::e, onNext = { DocumentOpenHandler(viewModel, 1)(it) }))

                // Start from the last known position if there is one, else from the publication's default locator
                val publicationLoader = viewModel.bookRepository
                // hasLastLocator() alone is not enough, because a null lastLocator still falls
                // back to the default locator.
                val locator = if (readerEngine.hasLastLocator()) {
                    val lastLocator = readerEngine.lastLocator()
                    if (lastLocator != null) {
                        Single.just(lastLocator)
                    } else {
                        publicationLoader.loadLocator(publication.defaultLocatorUrl)
                    }
                } else {
                    publicationLoader.loadLocator(publication.defaultLocatorUrl)
                }
                val observedLocator = locator.subscribeOn(io).observeOn(AndroidSchedulers.mainThread())
                val withState = observedLocator.doOnSuccess { ReaderStateAction(1, viewModel)(it) }
                val withErrorHandling = withState.doOnError { ErrorStateHandler(viewModel, 1)(it) }
                // The locator, highlights, engine and bookmarks tasks are merged into one
                // completion. Its observer is added to compositeDisposable so that it can be
                // cancelled.
                val locatorTask = withErrorHandling.ignoreElement().onErrorComplete()
                val highlightsTask = highlightRepository.loadHighlights(publication).onErrorComplete()
                val engineTask = readerEngine.preparePublication(publication).onErrorComplete()
                val bookmarksTask = bookmarkRepository.loadBookmarks(publication).onErrorComplete()
                val merged = Completable.mergeArray(locatorTask, highlightsTask, engineTask, bookmarksTask)
                compositeDisposable.add(merged.subscribe())

                // Attaching the data source runs on the io scheduler. Failures are logged instead
                // of reaching the merged tasks.
                compositeDisposable.add(
                    publicationLoader.attachDataSource(publication, second as RandomAccessDataSource).subscribeOn(io)
                        .subscribeBy(onError = Timber.Forest::e)
                )
                return Unit
            }
        }
    }
}

// The view model's parts and their streams, under the names the set-up above gives them.
private fun ReaderViewModel.currentReaderState() = currentState()
private val ReaderViewModel.readerEngine get() = engine
private val ReaderViewModel.highlightRepository get() = highlights
private val ReaderViewModel.bookmarkRepository get() = progressStore
private val ReaderViewModel.progressRepository get() = publicationLoader

// Display settings are shared by all publications (SettingsRepositoryImpl), so no book id is given.
private fun SettingsStore.observeEvents() = observeSettings(null)

// The engine keeps the position reached in this run of the app; isLoaded tells whether it has one.
private fun ReaderEngine.hasLastLocator() = isLoaded
private fun ReaderEngine.lastLocator() = currentPosition
private fun ReaderEngine.preparePublication(publication: ZalnoZo) = loadNavigation(publication)

// The publication's bookmarks, annotations and reading-history entries, each loaded from the database.
private fun LocatorRepository.observeHighlights() = annotationHandle
private fun LocatorRepository.loadHighlights(publication: ZalnoZo) = createLoader(publication)
private fun PublicationRepository.observeBookmarks() = sessionState
private fun PublicationRepository.loadBookmarks(publication: ZalnoZo) = createLoader(publication)
private fun ReadingSystemFactory.observeProgress() = sessionState
