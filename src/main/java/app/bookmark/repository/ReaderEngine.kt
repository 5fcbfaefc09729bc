/*
 * Declares the contract between the reader UI and one reading-system session. openSession starts a
 * session from a data source and a FileFormat. The lifecycle calls (initialize, stop, release) and
 * the navigation calls act on the session. RxJava Flowables, coroutine Flows and suspend functions
 * report its state. The default arguments declared on goToLocator apply to every implementation,
 * since Kotlin overrides cannot redeclare defaults.
 */
package app.bookmark.repository

import app.navigation.model.NavigationItem
import app.navigation.model.NavigationListItem
import app.reader.state.PageProgressionState
import app.virtualpage.VirtualPageList
import com.telnetro.core.io.RandomAccessDataSource
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.SelectionColors
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.Locator
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.ReaderViewGotoOptions
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import java.io.Serializable

/**
 * One reading-system session: lifecycle calls, navigation, selection and the state streams the UI
 * observes.
 */
interface ReaderEngine {
  val progression: Double

  /**
   * Several streams here are star-projected, so subscribers receive untyped items and must cast
   * them to whatever the implementation emits.
   */
  val selectionState: Flowable<*>

  val licenseEvents: Flowable<LicenseEngineEventData>

  val navigationIntents: Flowable<NavigationIntentEngineEventData>

  fun clearSelection()

  fun observeSelection(): Flowable<*>

  fun getSearchState(): Flowable<Boolean>

  fun requestRefresh()

  fun initialize()

  fun resetTransform()

  fun release()

  fun applySettings(settings: PublicationSettings)

  fun getMediaState(): Flowable<String>

  val isLoaded: Boolean

  fun highlightAt(locator: Locator)

  val pages: Flowable<*>

  fun next()

  val currentPosition: Locator?

  fun previous()

  fun observePageState(): Flowable<*>

  fun observeRefresh(): Flowable<*>

  fun focusOnPosition(options: FocusOnReadingPositionOptions)

  fun navigationStates(): Flowable<*>

  fun observeSelectionRange(): Flowable<*>

  fun getPublication(): ZalnoZo?

  fun observeTransforms(): Flowable<*>

  val publicationId: String

  fun setPageIndex(index: Int)

  val bookmarkState: Flowable<*>

  fun goToStart()

  fun getPageProgressionState(): Flowable<PageProgressionState>

  /**
   * Unlike most streams here, this one is a coroutines Flow, which is collected from a coroutine
   * rather than subscribed to.
   */
  fun observeNavigation(): Flow<String>

  fun stop()

  /**
   * The callback is separate from the options; callers may omit both.
   */
  fun goToLocator(
    locator: Locator,
    options: ReaderViewGotoOptions = ReaderViewGotoOptions(false),
    onNavigationSuccess: () -> Unit = {},
  )

  fun loadNavigation(publication: ZalnoZo): Completable

  /** The virtual page list of each publication opened, once it is built. */
  fun observeState(): Flowable<VirtualPageList>

  /**
   * Suspend functions like this one must be called from a coroutine. A null result means there is
   * no title for the locator.
   */
  suspend fun getNavigationTitle(locator: Locator): String?

  val tocItems: Flowable<List<NavigationListItem>>

  fun getSyncState(): Flow<Locator>

  fun pageIndexChanges(): Flowable<*>

  fun toggle(item: NavigationItem)

  suspend fun getPageLabels(locator: Locator): Serializable

  /**
   * Returning a Result lets a failed page jump come back as a value instead of an exception.
   */
  suspend fun goToPage(pageIndex: Int): Result<Locator>

  suspend fun getProgressForLocator(locator: Locator): Double?

  suspend fun gotoLocatorSuspend(locator: Locator, options: ReaderViewGotoOptions)

  suspend fun getLocator(item: ZalnoZoNavigationItem): Locator?

  fun openSession(
    options: ReadingSessionOptions,
    dataSource: RandomAccessDataSource,
    fileFormat: FileFormat,
    selectionColors: SelectionColors,
  ): Single<*>
}

/** Property form of [ReaderEngine.getPublication] used by callers. */
val ReaderEngine.publication: ZalnoZo?
  get() = getPublication()
