package app.publication.loading

import A3.d_2

import adapters.CombinerAdapter

import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.readingsystem.base.ZalnoZo

import consumers.DelegatingConsumer
import consumers.ForwardingConsumer

import handlers.DelegatingHandler
import handlers.ErrorHandler

import i2.r_2

import app.reader.support.PublicationInfo

import app.reader.ui2.DocumentOpenHandler
import app.reader.ui2.ErrorStateHandler
import reader.ReaderErrorAction
import app.reader.ui2.ReaderEventAction
import reader.ReaderMainViewModelImpl
import app.reader.ui2.ReaderPredicates
import app.reader.ui2.ReaderStateAction
import app.reader.ui2.ReaderStateFactory

import t2.G_2
import t2.L_2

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
                (first as d_2).b(null)
                return Unit
            }
            else -> {
                val publication = p1 as ZalnoZo
                val viewModel = first as ReaderMainViewModelImpl
                val readerState = viewModel.readerState
                val currentState = viewModel.currentReaderState()
                val title = PublicationInfo.title(publication)
                // The title is copied into the current state, so other fields are kept. A missing
                // title becomes an empty string.
                readerState.setValue(currentState.copy(title = title ?: ""))

                val io = F2.a_2.c
                // The events subscription goes into compositeDisposable so that it is disposed
                // with the view model's other work.
                val eventsDisposable = E2.c_2.c(
                    viewModel.eventRepository.observeEvents().l(io).g(j2.a_2.a()),
                    ReaderErrorAction(0),
                    ReaderEventAction(viewModel, 1),
                    2
                )
                val compositeDisposable = viewModel.compositeDisposable
                compositeDisposable.c(eventsDisposable)

                val readerEngine = viewModel.readerEngine
                val engineStates = readerEngine.observeState()
                val highlightRepository = viewModel.highlightRepository
                val highlights = highlightRepository.observeHighlights()
                val bookmarkRepository = viewModel.bookmarkRepository
                val bookmarks = bookmarkRepository.observeBookmarks()
                val progress = viewModel.progressRepository.observeProgress()
                // The combiner gets the latest values in the order of the sources array, so
                // reordering the sources changes its inputs.
                val combiner = p2.a_2.b_2(CombinerAdapter(ReaderPredicates(), 9))
                val sources = arrayOf<C4.a_2<*>>(engineStates, highlights, bookmarks, progress)
                val bufferSize = i2.f_2.a
                // The buffer size is validated before the combined stream is built.
                p2.b_2.c(bufferSize, "bufferSize")
                val combined = G_2(L_2(sources, combiner, bufferSize))
                compositeDisposable.c(
                    combined.i(ForwardingConsumer(DocumentOpenHandler(viewModel, 1), 8), p2.a_2.e, p2.a_2.c)
                )

                // Start from the last known position if there is one, else from the publication's default locator
                val publicationLoader = viewModel.publicationLoader
                // hasLastLocator() alone is not enough, because a null lastLocator still falls
                // back to the default locator.
                val locator = if (readerEngine.hasLastLocator()) {
                    val lastLocator = readerEngine.lastLocator()
                    if (lastLocator != null) {
                        r_2.d(lastLocator)
                    } else {
                        publicationLoader.loadLocator(publication.defaultLocatorUrl)
                    }
                } else {
                    publicationLoader.loadLocator(publication.defaultLocatorUrl)
                }
                val observedLocator = locator.g(io).e(j2.a_2.a())
                val withState = x2.g_2(observedLocator, DelegatingHandler(ReaderStateAction(viewModel, 1), 9))
                val withErrorHandling = x2.e_2(withState, DelegatingConsumer(ErrorStateHandler(viewModel, 1), 10))
                // The locator, highlights, engine and bookmarks tasks are merged into one
                // completion. Its observer is added to compositeDisposable so that it can be
                // cancelled.
                val locatorTask = s2.h(s2.e_2(withErrorHandling))
                val highlightsTask = s2.h(highlightRepository.loadHighlights(publication))
                val engineTask = s2.h(readerEngine.preparePublication(publication))
                val bookmarksTask = s2.h(bookmarkRepository.loadBookmarks(publication))
                val merged: i2.b_2 = s2.f_2(arrayOf<i2.d_2>(locatorTask, highlightsTask, engineTask, bookmarksTask))
                val observer = r2.d_2()
                merged.a(observer)
                compositeDisposable.c(observer)

                // Attaching the data source runs on the io scheduler. Failures go to ErrorHandler
                // instead of the merged tasks.
                compositeDisposable.c(
                    E2.c_2.a(
                        publicationLoader.attachDataSource(publication, second as RandomAccessDataSource).d(io),
                        ErrorHandler(2),
                        ReaderStateFactory(0)
                    )
                )
                return Unit
            }
        }
    }
}
