package app.bookmark.repository

import app.bookshelf.MultiCallback
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.readingsystem.base.ContentBlockTargetFetchMode
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ReaderViewAnnotation
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import app.database.dao.AnnotationDao
import model.AnnotationModel
import app.cache.NavigationManager
import state.ReaderState
import support.isAccessibilityEnabled
import app.welvavik.VirtualPageLabelResolver
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Keeps stored annotation rows and the annotations drawn on the selection layer in step.
 */
class AnnotationRepositoryImpl(
    val readerState: ReaderState,
    val readerViewHolder: AnnotationManager,
    val locatorSource: ReaderEventHub,
    val highlightStyles: NavigationManager,
    val annotationsDao: AnnotationDao,
    val readerOptions: ReaderSettings,
    val publicationProvider: ReaderEngine
) : PublicationRepository {
    /**
     * Loads this publication's rows by default locator URL and draws each on the selection layer.
     * Rows are skipped without error while the layer is null.
     */
    override fun createLoader(publication: ZalnoZo): s2.e_2<*> {
        val annotations = annotationsDao
            .findByDefaultLocatorUrl(publication.defaultLocatorUrl)
            .g(F2.a_2.c)
            .e(j2.a_2.a())

        // Show the stored annotations in the reader view
        val restoredAnnotations = x2.c_2(annotations) { entities: List<ViewAnnotationEntity> ->
            entities.forEach { entity ->
                readerViewHolder
                    .selectionLayer
                    ?.createAnnotation(entity.viewAnnotation)
                    ?.options = entity.additionalData
            }
        }

        return s2.e_2(restoredAnnotations)
    }

    override fun openResource(title: String, id: Long): s2.g_2 {
        return s2.g_2(
            annotationsDao
                .updatePageLabel(title, id)
                .d(F2.a_2.c),
            j2.a_2.a()
        )
    }

    /**
     * Each annotation event from the view is turned into its stored row, looked up by locator URL.
     */
    override fun getAnnotationHandle(): t2.u_2<*> {
        val annotationEvents = readerViewHolder.annotationEvents.f(i2.a_2.LATEST)

        val entities = v2.a_2(annotationEvents) { annotation: ReaderViewAnnotation ->
            annotationsDao.findByLocatorUrl(annotation.locator.a)
        }

        return t2.t_2(entities) { entity: ViewAnnotationEntity -> AnnotationModel(entity) }
            .g(j2.a_2.a())
    }

    /**
     * The 100 ms debounce turns a burst of intersection changes while paging or scrolling into one
     * database query.
     */
    override fun getTocList(): i2.f_2<List<AnnotationModel>> {
        return readerViewHolder.intersectionChanges
            .f(i2.a_2.LATEST)
            .d(100, TimeUnit.MILLISECONDS, readerViewHolder.debounceScheduler)
            .m { locators: List<R.a_2> ->
                annotationsDao.observeByLocatorUrls(locators.map { it.a })
            }
    }

    /**
     * With accessibility on, the pending position is used instead of a text selection. If neither
     * gives a locator, the result fails with "no text selected".
     */
    override fun getBookmarkFlow(): i2.r_2<AnnotationModel> {
        val locator: R.a_2? = if (
            isAccessibilityEnabled(readerOptions.context)
        ) {
            locatorSource.pendingPositions.g()
        } else {
            locatorSource.selectionChanges.g()?.locator
        }

        return if (locator != null) {
            val annotationSaving = x3.c_2.a<i2.r_2<AnnotationModel>>(EmptyCoroutineContext) {
                val pageLabel = VirtualPageLabelResolver.resolveLabel(readerState.virtualPageList, locator)

                // Highlight the selected text in the reader view
                val annotation = readerViewHolder
                    .selectionLayer
                    ?.createAnnotation(locator)
                    ?.apply {
                        options = ReaderViewAnnotationOptions(
                            styles = mapOf(
                                "background-color" to "#d35fbc"
                            )
                        )
                    }

                // Null when the selection layer is missing. In that case nothing is written to the
                // database.
                if (annotation == null) {
                    i2.r_2.c(Throwable("there was a problem creating annotation"))
                } else {
                    // The title is the current TOC item's title, else the page label, else empty.
                    // Progress defaults to 0.0. The selected text is read again at insert time.
                    val newAnnotation = annotationsDao
                        .insert(
                            ViewAnnotationEntity(
                                0L,
                                annotation.locator,
                                annotation.locator.a,
                                annotation.options,
                                "",
                                highlightStyles.tocItem?.title ?: readerState.pageLabel ?: "",
                                readerState.sessionInfo?.progress ?: 0.0,
                                pageLabel,
                                locatorSource.selectionChanges.g()?.selectionText ?: ""
                            )
                        )

                    val savedAnnotation = x2.g_2(newAnnotation) { annotation }

                    // The row is read back by locator URL after the insert, so the returned model
                    // reflects what was stored.
                    val savedEntity = x2.i(savedAnnotation) { saved: ReaderViewAnnotation ->
                        annotationsDao.findByLocatorUrl(saved.locator.a)
                    }

                    x2.m_2(savedEntity) { entity: ViewAnnotationEntity -> AnnotationModel(entity) }
                }
            }

            x2.i(annotationSaving) { saving: i2.r_2<AnnotationModel> -> saving }
        } else {
            i2.r_2.c(
                IllegalStateException("no text selected")
            )
        }
    }

    override fun addBookmark(annotation: AnnotationModel): s2.i {
        return s2.g_2(
            annotationsDao
                .deleteById(annotation.id)
                .d(F2.a_2.c),
            j2.a_2.a()
        )
            .b {
                readerState.updateSessionInfo()
            }
    }

    override fun getSessionState(): t2.u_2<*> {
        return readerState
            .observePosition()
            .m { locator: R.a_2 ->
                annotationsDao.observeByLocatorUrls(listOf(locator.a))
            }
            .g(j2.a_2.a())
    }

    /**
     * The stored row is fetched first because its locator is needed to find the matching
     * annotation on the selection layer. That annotation is removed only after the row is deleted.
     */
    override fun removeBookmark(readerAnnotation: AnnotationModel): s2.i {
        val storedAnnotation = annotationsDao.findById(readerAnnotation.id)

        val deletion = x2.j(storedAnnotation) { entity: ViewAnnotationEntity ->
            annotationsDao
                .deleteById(readerAnnotation.id)
                .b {
                    readerViewHolder
                        .selectionLayer
                        ?.annotations
                        ?.find {
                            it.locator == entity.viewAnnotation
                        }?.let {
                            readerViewHolder.selectionLayer?.removeAnnotation(it)
                        }
                }
        }
            .d(F2.a_2.c)

        return s2.g_2(deletion, j2.a_2.a())
            .b {
                // A null sessionInfo stays null. Otherwise the page is marked unbookmarked and its
                // row id is cleared.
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
     * Looks up the row for the first content block that intersects or follows the reading
     * position. A null at any step means no locator is found and no lookup runs.
     */
    override fun getContentStore(): x2.i<*, *> {
        // Resolves the locator of the first content block at the current reading position
        val fetchCurrentLocator: suspend () -> R.a_2? = {
            locatorSource.readingPositions
                .g()
                ?.let { locator: R.a_2 ->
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

        val currentLocator = x2.a_2(MultiCallback(fetchCurrentLocator))
            .e(F2.a_2.c)

        return x2.i(currentLocator) { locator: R.a_2 ->
            annotationsDao.findByLocatorUrl(locator.a)
        }
    }

}
