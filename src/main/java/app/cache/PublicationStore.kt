/*
 * Keeps the reader's publication, progress and page state in plain fields and republishes changes
 * through Rx subjects that the repositories observe. Only the publication and virtualPageList
 * setters, update and updateSessionInfo push to subscribers; assigning progress or sessionInfo
 * directly notifies no one. A session runs from startSession, which inserts a row with its start
 * time, to saveProgress, which finds that row by the start time and completes it. New subscribers
 * get the latest value replayed, except on observePosition, which only sees later progress.
 */
package app.cache

import app.bookmarks.BookmarkActionHandler
import app.di.ActionHandler
import app.reader.state.ReadingSessionInfo
import app.reader.support.getFirstTitle
import app.virtualpage.VirtualPageList
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.readingsystem.base.ContentPositionTimeline
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.ZalnoZo
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * The open reading session: the publication with its timeline and virtual pages, the reading
 * progress and the state of the current page. One instance is shared by the reader's repositories.
 * Each opened publication is read in a reading session, kept in the reading-session table.
 */
class PublicationStore(private val sessionTable: FunctionReferenceAdapter) {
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
            // Null is stored but not emitted, since Rx subjects reject null; observers keep the
            // last publication.
            value?.let { publications.onNext(it) }
        }
    var timeline: ContentPositionTimeline? = null
    var virtualPageList: VirtualPageList? = null
        set(value) {
            field = value
            value?.let { virtualPages.onNext(it) }
        }
    var loadJob: Job? = null
    var progress: ReadingProgress? = null
    var publicationId: String? = null
    var title: String? = null
    var pageLabel: String? = null
    var tableOfContentsName: String? = null
    var sessionInfo: SessionInfo? = null

    // The reading session under way: its book and when it started (ms)
    private var sessionBookId: String? = null
    /**
     * 0 until startSession; saveProgress finds the session's row by this value.
     */
    private var sessionStart = 0L

    /** Sets the progress, also the session's, and tells observers of the position; null only clears it. */
    fun update(progress: ReadingProgress?) {
        this.progress = progress
        // Only the progress of an existing sessionInfo changes, without emitting to sessionState:
        // (0.2, "Ch 3") with progression 0.45 becomes (0.45, "Ch 3"); with none it stays null.
        progress?.let { sessionInfo = sessionInfo?.copy(progress = it.progression) }
        progress?.let { progressEvents.onNext(it) }
    }

    /**
     * Starts the reading session of an opened publication: its row holds the book and the start
     * time until the session ends.
     */
    fun startSession(publication: ZalnoZo) {
        title = publication.getFirstTitle()
        // Emits a fresh page state, so sessionState observers see progress 0.0 and no bookmark for
        // the new book.
        updateSessionInfo(SessionInfo(0.0, null))
        sessionBookId = publication.defaultLocatorUrl
        sessionStart = System.currentTimeMillis()
        // The insert runs on the IO scheduler without being waited for; a failure is only logged.
        sessionTable.readingDao.insertSession(ReadingSessionEntity(0L, publication.defaultLocatorUrl, sessionStart, 0L, 0.0, null, null, null))
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = Timber.Forest::e)
    }

    /**
     * Keeps the progress and ends the reading session with it: the session's row gets the end time
     * (lastReadAt), progress, page label, position and chapter; a row not found is written anew.
     */
    @Suppress("UNCHECKED_CAST")
    fun saveProgress(progress: ReadingProgress): Completable {
        // With no session under way, the Completable only updates the progress.
        val bookId = sessionBookId ?: return Completable.fromAction { update(progress) }
        // Cleared before the returned Completable runs, so a second call only updates progress and
        // never ends the same session twice.
        sessionBookId = null
        // pageLabel and the chapter are taken now, at call time, not when the write runs.
        val session = ReadingSessionInfo(bookId, sessionStart, progress.lastReadAt, progress.progression, pageLabel, progress.readingPosition, sessionInfo?.chapter)
        return Completable.fromAction { update(progress) }
            .andThen(sessionTable.readingDao.getSessionByStartTime(session.startTime))
            .onErrorResumeNext { ActionHandler(session, 5)(it) as Single<ReadingSessionEntity> }
            .flatMapCompletable { BookmarkActionHandler(2, sessionTable, session)(it) as Completable }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Defaults to re-emitting the current value; null is stored without being emitted.
     */
    fun updateSessionInfo(info: SessionInfo? = sessionInfo) {
        sessionInfo = info
        info?.let { sessionInfos.onNext(it) }
    }

    fun observe(): Flowable<ZalnoZo> = publications.toFlowable(BackpressureStrategy.LATEST)

    fun virtualPageLists(): Flowable<VirtualPageList> = virtualPages.toFlowable(BackpressureStrategy.LATEST)

    fun observePosition(): Flowable<Locator> =
        progressEvents.toFlowable(BackpressureStrategy.LATEST).filter { it.readingPosition != null }.map { it.readingPosition!! }

    fun sessionState(): Flowable<SessionInfo> = sessionInfos.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Emits on every page state, also when the flag is unchanged.
     */
    fun bookmarkState(): Flowable<Boolean> = sessionState().map { it.isBookmarked }

    /** The default locator URL of each publication opened, which keys its settings. */
    fun mediaState(): Flowable<String> = observe().map { it.defaultLocatorUrl }
}
