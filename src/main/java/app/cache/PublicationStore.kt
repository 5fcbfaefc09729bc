package app.cache

import app.welvavik.VirtualPageList
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Job

/**
 * The open reading session: the publication with its timeline and virtual pages, the reading
 * progress and the state of the current page. One instance is shared by the reader's repositories.
 */
class PublicationStore {
    /** Reading position, its fraction of the publication, and when it was last read (ms). */
    data class ReadingProgress(val readingPosition: Locator?, val progression: Double, val lastReadAt: Long = 0L)

    /** The current page: progress, chapter, and the stored bookmark row if the page has one. */
    data class SessionInfo(val progress: Double, val chapter: String?, val isBookmarked: Boolean = false, val dbId: Long? = null)

    private val publications = BehaviorSubject.create<ZalnoZo>()
    private val virtualPages = BehaviorSubject.create<VirtualPageList>()
    private val sessionInfos = BehaviorSubject.create<SessionInfo>()
    val progressEvents = PublishSubject.create<ReadingProgress>()

    var publication: ZalnoZo? = null
        set(value) {
            field = value
            value?.let { publications.onNext(it) }
        }
    var timeline: ContentPositionTimeline? = null
    var welvaVik: VirtualPageList? = null
        set(value) {
            field = value
            value?.let { virtualPages.onNext(it) }
        }
    val virtualPageList: VirtualPageList?
        get() = welvaVik
    var loadJob: Job? = null
    var progress: ReadingProgress? = null
    var publicationId: String? = null
    var title: String? = null
    var pageLabel: String? = null
    var tableOfContentsName: String? = null
    var sessionInfo: SessionInfo? = null

    /** Sets the progress and tells observers of the position; null only clears it. */
    fun update(progress: ReadingProgress?) {
        this.progress = progress
        progress?.let { progressEvents.onNext(it) }
    }

    fun saveProgress(progress: ReadingProgress): Completable = Completable.fromAction { update(progress) }

    fun updateSessionInfo(info: SessionInfo? = sessionInfo) {
        sessionInfo = info
        info?.let { sessionInfos.onNext(it) }
    }

    fun observe(): Flowable<ZalnoZo> = publications.toFlowable(BackpressureStrategy.LATEST)

    fun virtualPageLists(): Flowable<VirtualPageList> = virtualPages.toFlowable(BackpressureStrategy.LATEST)

    fun observePosition(): Flowable<Locator> =
        progressEvents.toFlowable(BackpressureStrategy.LATEST).filter { it.readingPosition != null }.map { it.readingPosition!! }

    fun sessionState(): Flowable<SessionInfo> = sessionInfos.toFlowable(BackpressureStrategy.LATEST)

    fun bookmarkState(): Flowable<Boolean> = sessionState().map { it.isBookmarked }

    /** The default locator URL of each publication opened, which keys its settings. */
    fun mediaState(): Flowable<String> = observe().map { it.defaultLocatorUrl }
}
