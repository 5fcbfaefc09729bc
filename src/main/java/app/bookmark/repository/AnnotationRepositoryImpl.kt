/*
 * Keeps the reader view's annotations and their stored rows in step. Stored rows are drawn on the
 * selection layer when a publication loads, new highlights are drawn and then inserted, and edits
 * and deletes change the row before the view. Each row id is kept in the view annotation's
 * ReaderAnnotationCustomData, which is how taps, edits and deletes find the matching row or view
 * annotation. Database calls run on the io scheduler, and results come back on the main thread,
 * where the selection layer is touched. Streams of taps, visible annotations and the open
 * publication are exposed as Flowables that switch to the newest event.
 */
package app.bookmark.repository

import app.bookmarks.BookmarkActionHandler
import app.bookshelf.ListActionFunction
import app.bookshelf.MultiCallback
import app.reader.state.ReaderAnnotationCustomData
import app.reader.ui.ViewLambdas
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import app.database.dao.AnnotationDao
import app.annotations.model.AnnotationModel
import app.cache.NavigationManager
import app.cache.PublicationStore
import app.reader.support.isAccessibilityEnabled
import app.virtualpage.VirtualPageLabelResolver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import kotlinx.coroutines.rx3.rxSingle
import java.util.concurrent.TimeUnit

class AnnotationRepositoryImpl(
    val readerState: PublicationStore,
    @JvmField
    val readerViewHolder: AnnotationManager,
    val locatorSource: ReaderEventHub,
    val highlightStyles: NavigationManager,
    val annotationsDao: AnnotationDao,
    val readerOptions: ReaderSettings,
    val publicationProvider: ReaderEngine
) : PublicationRepository {
    /**
     * Reads every row whose url matches the publication's default locator url and draws each one
     * with its stored options. If there is no selection layer, the rows are still read but nothing
     * is drawn.
     */
    override fun createLoader(publication: ZalnoZo): Completable {
        val annotations = annotationsDao
            .findByDefaultLocatorUrl(publication.defaultLocatorUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Show the stored annotations in the reader view, each tagged with its row id
        val restoredAnnotations = annotations.doOnSuccess { entities: List<ViewAnnotationEntity> ->
            entities.forEach { entity ->
                readerViewHolder
                    .selectionLayer
                    ?.createAnnotation(entity.locator)
                    ?.apply {
                        options = entity.options
                        // A null note becomes an empty string, and the row id stored here is what
                        // later lookups match on.
                        setCustomData(ReaderAnnotationCustomData(entity.notes.orEmpty(), entity.id))
                    }
            }
        }

        // Only completion or failure reaches the caller; the list of rows is dropped.
        return restoredAnnotations.ignoreElement()
    }

    /**
     * Writes the new label to the row with this id on io, and completion is delivered on the main
     * thread.
     */
    override fun updateLabel(title: String, id: Long): Completable {
        return annotationsDao
            .updatePageLabel(title, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each annotation event from the view is turned into its stored row, looked up by the row id
     * kept in the annotation's custom data.
     */
    override fun getAnnotationHandle(): Flowable<AnnotationModel> {
        // LATEST keeps only the newest tap while a lookup is still running.
        val annotationEvents = readerViewHolder.annotationClicks.toFlowable(BackpressureStrategy.LATEST)

        // The row is read off the main thread; a tap on a highlight without a row is dropped, so
        // later taps still arrive.
        val entities = annotationEvents.switchMapMaybe { annotation: ReaderViewAnnotation ->
            annotationsDao.findById((annotation.customData as? ReaderAnnotationCustomData)?.id).subscribeOn(Schedulers.io()).toMaybe().onErrorComplete()
        }

        // Because of switchMapMaybe, a new tap cancels the lookup still running for the previous
        // one. Each row found is wrapped as a model and delivered on the main thread.
        return entities.map { entity: ViewAnnotationEntity -> AnnotationModel(entity) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    @Suppress("UNCHECKED_CAST")
    override fun getTocList(): Flowable<List<AnnotationModel>> {
        // Changes to the set of annotations intersecting the view are debounced for 100 ms on the
        // holder's scheduler, so a burst while scrolling gives one list. switchMap drops the
        // mapping of a list once a newer one arrives.
        return readerViewHolder.intersectionChanges
            .toFlowable(BackpressureStrategy.LATEST)
            .debounce(100, TimeUnit.MILLISECONDS, readerViewHolder.debounceScheduler)
            .switchMap { annotations: List<ReaderViewAnnotation> ->
                ViewLambdas(this, 8)(annotations) as Flowable<List<AnnotationModel>>
            }
    }

    override fun getBookmarkFlow(): Single<AnnotationModel> {
        // With accessibility on, the pending position is used; otherwise the locator of the
        // current text selection is used. Either may be null, which leads to the error below.
        val locator: Locator? = if (
            readerOptions.context.isAccessibilityEnabled()
        ) {
            locatorSource.pendingPositions.value
        } else {
            locatorSource.selectionChanges.value?.locator
        }

        return if (locator != null) {
            // The body runs on the main thread because it draws on the selection layer. It yields
            // an inner Single, so the insert and the read-back run only when that Single is
            // subscribed.
            val annotationSaving = rxSingle<Single<AnnotationModel>>(AndroidSchedulers.mainThread().asCoroutineDispatcher()) {
                // The page label is worked out from the virtual page list before anything is
                // drawn.
                val pageLabel = VirtualPageLabelResolver.resolveLabel(readerState.virtualPageList, locator)

                // Highlight the selected text in the reader view
                val annotation = readerViewHolder
                    .selectionLayer
                    ?.createAnnotation(locator)
                    ?.apply {
                        // Every new highlight starts with this same single range style.
                        options = ReaderViewAnnotationOptions(
                            rangeStyles = mapOf(
                                "background-color" to "#d35fbc"
                            )
                        )
                    }

                // A null here means there was no selection layer or nothing was created, so no row
                // is inserted and the caller gets an error.
                if (annotation == null) {
                    Single.error(Throwable("there was a problem creating annotation"))
                } else {
                    // The id passed is 0, and the id to use comes back from insert. The note
                    // starts empty, the title falls back from the table-of-contents item to the
                    // page label and then to an empty string, and progress falls back to 0.0.
                    val newAnnotation = annotationsDao
                        .insert(
                            ViewAnnotationEntity(
                                0L,
                                annotation.locator,
                                readerState.publication?.defaultLocatorUrl ?: "",
                                annotation.options,
                                "",
                                highlightStyles.tocItem?.title ?: readerState.pageLabel ?: "",
                                readerState.sessionInfo?.progress ?: 0.0,
                                pageLabel,
                                locatorSource.selectionChanges.value?.selectionText ?: ""
                            )
                        )
                        .subscribeOn(Schedulers.io())

                    // The new row id goes into the annotation's custom data, where edits and
                    // deletes look for it.
                    val savedAnnotation = newAnnotation.map { id ->
                        annotation.setCustomData(ReaderAnnotationCustomData("", id))
                        id
                    }

                    // The row is read back by its new id after the insert, so the returned model
                    // reflects what was stored.
                    val savedEntity = savedAnnotation.flatMap { id ->
                        annotationsDao.findById(id)
                    }

                    savedEntity.map { entity: ViewAnnotationEntity -> AnnotationModel(entity) }
                }
            }

            // Flattening the Single of a Single makes the result emit the stored model directly.
            annotationSaving.flatMap { saving: Single<AnnotationModel> -> saving }
        } else {
            // Without a locator there is nothing to highlight, so neither the view nor the
            // database is touched.
            Single.error(
                IllegalStateException("no text selected")
            )
        }
    }

    /**
     * Stores the edited note and colour in the annotation's row, then on its view annotation.
     */
    override fun addBookmark(annotation: AnnotationModel): Completable {
        // The row is read first and the handler is applied to it. The view's custom data is
        // updated and session info is refreshed only after that write completes, on the main
        // thread.
        return annotationsDao
            .findById(annotation.id)
            .flatMap { BookmarkActionHandler(3, this, annotation)(it) as Single<*> }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(AnnotationCustomDataUpdater(this, annotation))
            .doOnComplete {
                readerState.updateSessionInfo()
            }
    }

    /** All annotations of the open publication, again after each change. */
    @Suppress("UNCHECKED_CAST")
    override fun getSessionState(): Flowable<List<AnnotationModel>> {
        // switchMap drops the list of a publication once another publication is emitted.
        return readerState
            .observe()
            .switchMap { publication: ZalnoZo ->
                ListActionFunction(this, 5)(publication) as Flowable<List<AnnotationModel>>
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The stored row is fetched first; the annotation on the selection layer that carries its id
     * is removed only after the row is deleted.
     */
    override fun removeBookmark(readerAnnotation: AnnotationModel): Completable {
        val storedAnnotation = annotationsDao.findById(readerAnnotation.id)

        val deletion = storedAnnotation.flatMapCompletable { entity: ViewAnnotationEntity ->
            annotationsDao
                .deleteById(readerAnnotation.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // The view annotation is found by the row id in its custom data. If none
                    // carries that id, or there is no selection layer, nothing is removed.
                    readerViewHolder
                        .selectionLayer
                        ?.annotations
                        ?.find {
                            (it.customData as? ReaderAnnotationCustomData)?.id == entity.id
                        }?.let {
                            readerViewHolder.selectionLayer?.destroyAnnotation(it)
                        }
                }
        }
            .subscribeOn(Schedulers.io())

        return deletion.observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The cached session info loses its bookmark flag and row id. When there is no
                // session info, it stays null.
                val state = readerState.sessionInfo?.copy(
                    isBookmarked = false,
                    dbId = null
                )

                // cache current page state
                readerState.sessionInfo = state
                readerState.updateSessionInfo()
            }
    }

    /**
     * Finds the stored row whose locator url equals the href of the first content block
     * intersecting or after the current reading position.
     */
    override fun getContentStore(): Single<AnnotationModel> {
        // Resolves the locator of the first content block at the current reading position
        val fetchCurrentLocator: suspend () -> Locator? = {
            locatorSource.readingPositions
                .value
                ?.let { locator: Locator ->
                    publicationProvider
                        .getPublication()
                        ?.getContentLocation(locator)
                }
                ?.fetchContentBlockTargets(ContentBlockTargetFetchMode.INTERSECTING_OR_NEAREST_AFTER)
                ?.getOrNull()
                ?.firstOrNull()
                ?.contentBlock
                ?.fetchLocator()
                ?.getOrNull()
        }

        val currentLocator = Single.create(MultiCallback(fetchCurrentLocator))
            .subscribeOn(Schedulers.io())

        // The emitted value is cast to Locator, and its href is the key for the row lookup.
        return currentLocator.flatMap { locator: Any? ->
            annotationsDao.findByLocatorUrl((locator as Locator).href)
        }.map { entity: ViewAnnotationEntity -> AnnotationModel(entity) }
    }

}
