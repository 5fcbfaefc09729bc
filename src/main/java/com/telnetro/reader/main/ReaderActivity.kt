/*
 * Runs the reading screen: a reading view with a bottom sheet that holds a slider and a content
 * pager, plus floating buttons and playback controls. onCreate builds everything in a fixed order.
 * It sets system bar styles and theme, inflates the binding, and adds fragments and accessibility
 * actions. It then configures the bottom sheet, opens a document from the intent and connects
 * LiveData from four view models to the views. The bottom sheet state is the shared hub: it
 * decides whether navigation bars show, which view state the reader view model receives, and what
 * back does. A theme change rebuilds the task with an "activity_restarted" extra, so the next
 * onCreate skips loading the Koin reader module again.
 */
package com.telnetro.reader.main

import accessibility.ReaderAccessibilityActions
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import app.annotations.list.AnnotationBaseViewModel
import app.accessibility.AccessibilitySettingsFragment
import app.accessibility.Dialogs
import app.bookmarks.BaseViewModel
import com.telnetro.reader.R
import com.telnetro.reader.bookshelf.BookshelfActivity
import com.telnetro.reader.main.controls.SyncMediaPlaybackControls
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.reader.main.model.MediaPlaybackState
import com.telnetro.reader.main.model.ReaderAnnouncement
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.ViewPagerBottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import content.ContentFragmentHost
import app.binding.CoordinatorMainBinding
import di.readerModule
import engine.ReaderEngineHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.playback.PlaybackListener
import app.playback.PlaybackViewModel
import app.playback.SliderFragment
import player.ReaderPlayerListener
import app.reader.ui2.AccessibilityToastHandler
import app.reader.ui2.BottomSheetSlideCallback
import app.reader.ui2.ChapterListDialogHandler
import app.reader.ui2.ContentController
import app.reader.ui2.ContentListDialogHandler
import app.bookshelf.DispatchFunction1
import app.reader.ui2.FragmentAttachListener
import app.reader.ui2.FullscreenVideoClient
import app.reader.ui2.PlaybackPanelHandler
import app.reader.ui2.ReaderEventHandler
import app.reader.ui2.ReaderFilters
import app.reader.ui2.ReaderNavigationHandler
import app.reader.ui2.ReaderStateHandler
import app.reader.ui2.ReaderStateAction
import app.reader.state.ReaderViewState
import app.reader.ui2.ReaderViewModel
import app.accessibility.SettingsViewModel
import app.cache.ParcelFileDataSource
import app.reader.support.PaddingInsetsListener
import app.reader.support.PublicationRepository
import app.reader.support.isAccessibilityEnabled
import app.reader.support.resolveDocumentType
import util.ReaderCallbacks
import util.ReaderThemeState
import support.ReturnTarget
import timber.log.Timber
import app.reader.support.SearchStatusView
import app.reader.support.ViewUtils

/**
 * Reader activity that also serves as the playback, reader-callback and search-status host. Other
 * components reach it through the overridden methods below.
 */
class ReaderActivity : AppCompatActivity(), PlaybackListener, ReaderCallbacks, SearchStatusView {
    lateinit var binding: CoordinatorMainBinding
    private val readingSessionState: PublicationRepository by inject()

    /**
     * Document sources read from the intent in onCreate. A data URI is tried first, and a
     * catalogue URL with its id is used only when there is no URI.
     */
    private var currentSourceUri: Uri? = null
    private var currentSourceUrl: String? = null
    private var fileSize: Long = 0

    private var catalogueId: String? = null

    /**
     * Assigned in onCreate from the fragment container. updateSystemBars and all back handling
     * read it, so any call that reaches them before the assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: ViewPagerBottomSheetBehavior<View>

    // Ids returned when registering accessibility actions
    private var showBookmarksActionId = 0
    /**
     * Id returned when registering the play-from-bookmark action.
     */
    var activeBookmarksActionId = 0
    // The screen shift action, whose label follows whether the overlay is on
    var toggleActionId = 0
    /**
     * Id of the move-to-reading-position action, kept from its addAction call.
     */
    private var readingPositionActionId = 0

    // Extra height added to the slider height when computing the bottom sheet peek height
    var peekHeightOffset = 0

    /**
     * Koin creates the view model lazily on first access and scopes it to this activity.
     */
    val readerViewModel: ReaderViewModel by viewModel()

    /**
     * Accessor for callers that need the reader view model through a method rather than the
     * property.
     */
    fun getViewModel() = readerViewModel

    val bookmarkViewModel: BaseViewModel by viewModel()

    val annotationViewModel: AnnotationBaseViewModel by viewModel()

    val mediaPlaybackViewModel: PlaybackViewModel by viewModel()

    private val settingsViewModel: SettingsViewModel by viewModel()

    /**
     * Custom action list, separate from the actions put directly on the root coordinator. Each
     * addAction call returns an id that some fields keep.
     */
    val accessibilityActions = ReaderAccessibilityActions()

    /**
     * Recomputes bar visibility from the bottom sheet. It runs on fragment attach, on every sheet
     * state change, on resume and on view model request, so the bars always follow the current
     * sheet state.
     */
    fun updateSystemBars() {
        // Let the layout manage edge-to-edge and insets
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Get insets controller to manage system bars
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)

        // The status bar is hidden in every sheet state. Swiping shows it transiently, and it
        // hides again by itself.
        insetsController.hide(WindowInsetsCompat.Type.statusBars())
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Handle nav bar depending on bottom sheet state
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            // With the sheet hidden the content fills the screen, so the navigation bar is hidden
            // too.
            hideNavigationBars()
        } else {
            // With the sheet collapsed or expanded, the navigation bar stays visible so it does
            // not cover the controls.
            WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.navigationBars())
        }
    }

    /**
     * Order matters: bar styles and edge-to-edge come before super.onCreate. The theme is set
     * before inflation so the layout takes its attributes. The binding and fragments exist before
     * any observer or listener touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is transparent; it is hidden in updateSystemBars anyway.
        val statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        // The navigation bar colour follows the reading theme. LIGHT gets a light style with a
        // light and a dark scrim, HIGH_CONTRAST gets its own dark colour, and every other theme
        // gets the dark colour.
        val navigationBarStyle =
            when (ReaderThemeState.theme) {
                ReadingSystemTheme.LIGHT -> SystemBarStyle.light(
                    getColor(R.color.light_system_bar_bg_color),
                    getColor(R.color.dark_system_bar_bg_color)
                )

                ReadingSystemTheme.HIGH_CONTRAST -> SystemBarStyle.dark(
                    getColor(R.color.high_contrast_system_bar_bg_color)
                )

                else -> {
                    SystemBarStyle.dark(
                        getColor(R.color.dark_system_bar_bg_color),
                    )
                }
            }

        enableEdgeToEdge(
            statusBarStyle = statusBarStyle,
            navigationBarStyle = navigationBarStyle,
        )

        super.onCreate(savedInstanceState)

        // Keep the screen on while reading
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The theme is set after super.onCreate but before inflating, so views created below
        // resolve attributes from the reading theme.
        setTheme(ReaderThemeState.themeResource())
        // Inflated without a parent and then bound; setContentView attaches the root.
        val contentView = layoutInflater.inflate(R.layout.coordinator_main, null, false)
        binding = CoordinatorMainBinding.bind(contentView)

        setContentView(binding.root)

        // A new fragment may change what covers the screen, so bars are recomputed on every
        // attach. commit() below runs later, after bottomSheetBehavior is assigned.
        supportFragmentManager.addFragmentOnAttachListener { _, _ -> updateSystemBars() }
        supportFragmentManager.addFragmentOnAttachListener(FragmentAttachListener(this))

        // replace, not add, so a fragment restored on recreation is swapped for a fresh one
        // instead of stacking. The "ContentFragment" tag is how showContentFragment finds the host
        // again.
        supportFragmentManager.commit {
            replace(R.id.slider_container, SliderFragment())
            replace(R.id.fragmentContainer, ContentFragmentHost(), "ContentFragment")
        }

        val readingSystemEngine = binding.readingSystemView.readingSystemEngine
        // The engine is published globally so code outside this activity can reach the current
        // reading engine; each onCreate overwrites it.
        ReaderEngineHolder.engine = readingSystemEngine

        // The reader module is still loaded when the activity is recreated after a theme change
        if (!intent.hasExtra("activity_restarted")) {
            // The module is loaded once per reading session. onDestroy unloads it only when
            // shouldUnloadModules agrees, which keeps the two calls paired across theme restarts.
            loadKoinModules(readerModule)
        }

        currentSourceUrl = intent.getStringExtra("source_url_key")
        catalogueId = intent.getStringExtra("catalogue_id")
        // A missing size reads as 0.
        fileSize = intent.getLongExtra("file_size_key", 0)
        currentSourceUri = intent.data

        // The web view must be focusable in both modes for requestFocus in focusWebViewAfterDelay
        // to take effect.
        binding.readingSystemView.webView?.isFocusable = true
        binding.readingSystemView.webView?.isFocusableInTouchMode = true

        val actionNextPage = getString(R.string.catalogue_next_page)
        // Actions on the root coordinator appear in the screen reader's action menu; returning
        // true reports the action as handled.
        ViewCompat.addAccessibilityAction(binding.rootCoordinator, actionNextPage) { _, _ ->
            a11yGoToNextPage()
            true
        }

        val actionPreviousPage = getString(R.string.catalogue_previous_page)
        ViewCompat.addAccessibilityAction(binding.rootCoordinator, actionPreviousPage) { _, _ ->
            a11yGoToPreviousPage()
            true
        }

        val actionReturnToBookShelf = getString(R.string.return_to_book_shelf)
        ViewCompat.addAccessibilityAction(binding.rootCoordinator, actionReturnToBookShelf) { _, _ ->
            a11yReturnToBookShelf()
            true
        }

        // The list of the reader's own actions registered below
        ViewCompat.addAccessibilityAction(binding.rootCoordinator, getString(R.string.reader_actions_title)) { _, _ ->
            ChapterListDialogHandler(this, 1)(null)
            true
        }

        // The same page-turn and bookshelf actions are registered here again, alongside playback,
        // bookmark, navigation and settings actions.
        accessibilityActions.addAction(getString(R.string.catalogue_next_page), this::a11yGoToNextPage)
        accessibilityActions.addAction(getString(R.string.catalogue_previous_page), this::a11yGoToPreviousPage)
        accessibilityActions.addAction(getString(R.string.reader_action_stop_speech)) { mediaPlaybackViewModel.stop() }
        accessibilityActions.addAction(getString(R.string.player_action_play_pause)) { mediaPlaybackViewModel.togglePlayPause() }
        // The returned id is kept so the action can be referred to later.
        readingPositionActionId = accessibilityActions.addAction(getString(R.string.player_action_move_to_current_reading_position)) { launchFocusOnReadingPosition() }
        accessibilityActions.addAction(getString(R.string.action_save_bookmark), bookmarkViewModel::saveBookmark)
        showBookmarksActionId = accessibilityActions.addAction(getString(R.string.action_show_bookmarks), bookmarkViewModel::showActiveBookmarksDialogRequested)
        accessibilityActions.addAction(getString(R.string.navigation_history)) { readerViewModel.showNavigationHistory() }
        accessibilityActions.addAction(getString(R.string.close)) { finish() }
        accessibilityActions.addAction(getString(R.string.settings)) { readerViewModel.openSettings() }
        toggleActionId = accessibilityActions.addAction(getString(R.string.outline_screen_shift)) { readerViewModel.shiftScreen() }
        accessibilityActions.addAction(getString(R.string.outline_available_media_types)) { readerViewModel.showMediaDrawer() }
        accessibilityActions.addAction(getString(R.string.outline_media_synchronization)) { readerViewModel.showMediaSynchronization() }
        activeBookmarksActionId = accessibilityActions.addAction(getString(R.string.action_active_bookmarks)) { mediaPlaybackViewModel.playFromBookmark() }
        accessibilityActions.addAction(getString(R.string.return_to_book_shelf), this::a11yReturnToBookShelf)

        // The behavior is attached to the fragment container's root, so the slider and the content
        // pager move as one sheet.
        bottomSheetBehavior = ViewPagerBottomSheetBehavior.from<View>(binding.fragmentContainer.root)
        bottomSheetBehavior.isHideable = true
        // The sheet starts hidden, which puts the content in front and, through updateSystemBars,
        // hides the navigation bar.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Every state change, whether from a drag, back, a button or bottomSheetState, passes
            // through here. Bars and the reader view state therefore cannot drift apart from the
            // sheet.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                updateSystemBars()
                // The content is in front while the sheet is hidden, the controls otherwise.
                ReaderStateAction(0, readerViewModel)(if (newState == BottomSheetBehavior.STATE_HIDDEN) ReaderViewState.Content else ReaderViewState.MenuOverlay)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // A second callback added after the first; both are called on each change.
        bottomSheetBehavior.addBottomSheetCallback(BottomSheetSlideCallback(this))

        // The peek height depends on the measured slider height
        val sliderContainer = binding.fragmentContainer.fragmentSecond
        // The slider height is known only after layout. The listener removes itself on the first
        // pass with a non-zero size, so the peek height is computed once here; later changes come
        // from the insets listener.
        sliderContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (sliderContainer.measuredWidth > 0 && sliderContainer.measuredHeight > 0) {
                    sliderContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updatePeekHeight()
                }
            }
        })

        binding.playbackControls.listener = ReaderPlayerListener(this)

        binding.fabSecond.setOnClickListener { mediaPlaybackViewModel.togglePlayPause() }
        binding.fab.setOnClickListener { bookmarkViewModel.saveBookmark() }
        binding.fabThird.setOnClickListener { readerViewModel.openSettings() }
        // A normal tap only collapses the sheet to its peek height, showing the slider. An
        // accessibility click opens it fully, so a screen reader user goes straight to the
        // content.
        binding.button.setOnClickListener { bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED }
        ViewUtils.setOnAccessibilityClickListener(binding.button) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // A long press opens the content pager directly and consumes the event.
        binding.button.setOnLongClickListener {
            showContentFragment()
            true
        }
        // Tapping the accessibility overlay sends focus back to the reading position.
        binding.overlayLayout.setOnClickListener { launchFocusOnReadingPosition() }

        // prepare runs before either openDocument or loadFromCatalogue below.
        readerViewModel.prepare()

        // For handling document coming from other apps
        currentSourceUri?.let { startUri ->
            val parcelFileDescriptor = try {
                // Opened read-only. A content provider can throw, for example on revoked
                // permission or a missing file; that is caught and treated like a null descriptor.
                contentResolver?.openFileDescriptor(startUri, "r")
            } catch (e: Exception) {
                Timber.e(e, "Could not open file descriptor")
                null
            }

            if (parcelFileDescriptor != null) {
                val source = ParcelFileDataSource(parcelFileDescriptor, startUri)
                // The document type is resolved from the URI before handing the source to the view
                // model.
                readerViewModel.openDocument(source, startUri.resolveDocumentType(this))
            } else {
                Timber.e("File descriptor was null")
            }
        } ?: currentSourceUrl?.let { currentSourceUrl ->
            catalogueId?.let { catalogueId ->
                readerViewModel.loadFromCatalogue(
                    fileSize = fileSize,
                    sourceUrl = currentSourceUrl,
                    catalogueId = catalogueId
                )
            } ?: run {
                Timber.e("catalogue Entry was null")
            }
        } ?: run {
            Timber.e("sourceUrl was null")
        }

        // Observers are bound to this activity's lifecycle, so they stop on destroy and get the
        // latest value again when the activity is recreated.
        readerViewModel.readerState.observe(this) { state -> binding.fabSecond.isEnabled = state.isLoaded }
        // The header shows the publication's title over the chapter being read.
        readerViewModel.readerState.observe(this) { state ->
            ReaderStateHandler(this, 0)(state)
            binding.subtitleText.text = state.currentChapterName
        }
        readerViewModel.accessibilityOverlayEnabled.observe(this) { enabled -> binding.overlayLayout.isVisible = enabled }
        readerViewModel.navigateBackRequest.observe(this) { navigateBack() }
        // Setting the state here goes through the sheet callback above, so bars and view state
        // follow a request from the view model too.
        readerViewModel.bottomSheetState.observe(this) { state -> bottomSheetBehavior.state = state }
        readerViewModel.focusRequest.observe(this) { launchFocusOnReadingPosition() }
        readerViewModel.message.observe(this) { message -> showToast(message) }
        readerViewModel.playbackControlsVisible.observe(this) { visible -> binding.playbackControls.isVisible = visible }
        // A docked player (ReaderEventAction: the bottom percentage chip, an audiobook, a media
        // overlay, a fixed layout or a screen reader) keeps the playback controls at the bottom.
        readerViewModel.readerState.map { it.isPlayerDocked }.distinctUntilChanged().observe(this) { docked -> binding.playbackControls.isVisible = docked }
        readerViewModel.showContentRequest.observe(this) { showContentFragment() }
        readerViewModel.itemsEvent.observe(this) { DispatchFunction1(this, 1)(it) }
        readerViewModel.hideControlsRequest.observe(this) { hideControlsAndSettle() }
        readerViewModel.openBookshelfRequest.observe(this) { a11yReturnToBookShelf() }
        readerViewModel.sliderRequest.observe(this) { bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED }
        // While the view model is busy, the sheet button is disabled, so the sheet cannot be
        // opened mid-operation.
        readerViewModel.isBusy.observe(this) { isBusy -> binding.button.isEnabled = !isBusy }
        readerViewModel.finishRequest.observe(this) { finish() }
        // Settings open as a dialog fragment tagged "PublicationSettingsFragment".
        readerViewModel.settingsRequest.observe(this) { AccessibilitySettingsFragment().show(supportFragmentManager, "PublicationSettingsFragment") }
        readerViewModel.systemBarsRequest.observe(this) { updateSystemBars() }
        readerViewModel.toggleEvent.observe(this) { PlaybackPanelHandler(this, 1)(it) }
        readerViewModel.urlEvent.observe(this) { ReaderNavigationHandler(this, 1)(it) }
        readerViewModel.messageEvent.observe(this) { ReaderEventHandler(this, 0)(it) }
        readerViewModel.bytesEvent.observe(this) { ReaderEventHandler(this, 1)(it) }
        readerViewModel.pageEvent.observe(this) { AccessibilityToastHandler(this, 1)(it) }
        readerViewModel.themeResId.observe(this) { AccessibilityToastHandler(this, 1)(it) }
        readerViewModel.viewState.observe(this) { AccessibilityToastHandler(this, 0)(it) }
        readerViewModel.pageProgressionState.observe(this) { ReaderStateHandler(this, 1)(it) }
        readerViewModel.accessibilityOverlayEnabled.observe(this) { ContentController(this, 0)(it) }

        annotationViewModel.message.observe(this) { message -> showToast(message) }
        annotationViewModel.navigationRequest.observe(this) { hideControlsAndSettle() }
        // A text selection is offered as a highlight until it is cleared.
        val highlightOffer = Snackbar.make(binding.coordinatorSecond, "", Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.highlight_action) { annotationViewModel.loadBookmarks() }
        readerViewModel.selection.observe(this) {
            // Each selection update either re-shows the snackbar with the selected text or
            // dismisses it, depending on the filter result.
            if (ReaderFilters(0)(it) as Boolean) highlightOffer.setText(it.selectionText).show() else highlightOffer.dismiss()
        }
        // A new or tapped highlight, and one chosen in a list, opens in the editor.
        annotationViewModel.editRequests.observe(this) { annotationViewModel.onAnnotationSelected(it) }
        annotationViewModel.selectedAnnotation.observe(this) { ChapterListDialogHandler(this, 0)(it) }

        bookmarkViewModel.message.observe(this) { message -> showToast(message) }
        bookmarkViewModel.showBookmarksRequest.observe(this) { ContentListDialogHandler(this, 0)(it) }
        // The bookmark button's selected state mirrors whether the current position has a
        // bookmark.
        bookmarkViewModel.hasBookmark.observe(this) { hasBookmark -> binding.fab.isSelected = hasBookmark }

        // Announcements from all four view models go to the same handler, which speaks them
        // through the root view.
        val announcements = listOf(
            bookmarkViewModel.announcement,
            readerViewModel.announcement,
            mediaPlaybackViewModel.announcement,
            annotationViewModel.announcement,
        )

        announcements.forEach {
            it.observe(this, ::handleAnnouncement)
        }

        mediaPlaybackViewModel.mediaPlaybackState.observe(this, ::renderMediaState)

        // Combine reader and playback state into a single visibility value
        val isPublicationLoaded = readerViewModel.readerState.map { it.isLoaded }.distinctUntilChanged()
        val isMediaActive = mediaPlaybackViewModel.mediaPlaybackState.map { it.isActive }.distinctUntilChanged()
        val combiner: (Boolean?, Boolean?) -> Boolean = { loaded, active -> loaded == true && active == true }
        // The mediator recomputes from both sources whenever either one changes.
        // distinctUntilChanged upstream skips repeats of the same value.
        val playbackButtonVisible = MediatorLiveData<Boolean>()
        playbackButtonVisible.addSource(isPublicationLoaded) {
            playbackButtonVisible.value = combiner(isPublicationLoaded.value, isMediaActive.value)
        }
        playbackButtonVisible.addSource(isMediaActive) {
            playbackButtonVisible.value = combiner(isPublicationLoaded.value, isMediaActive.value)
        }
        playbackButtonVisible.observe(this) { visible -> binding.fabSecond.isVisible = visible }

        // The restart happens only when the emitted theme differs from ReaderThemeState.theme, so
        // an emission of the current theme does nothing.
        settingsViewModel.theme.observe(this) { theme -> applyThemeAndRestart(theme) }

        val mediaControlsMeasurement = binding.playbackControls
        val onMove = SyncControlsLayoutListener(mediaControlsMeasurement, this)
        // A one-shot layout listener on the playback controls.
        mediaControlsMeasurement.viewTreeObserver.addOnGlobalLayoutListener(onMove)

        ViewUtils.showSnackbar(binding.button, R.string.catalogue_next_page)

        // The web chrome client is given the frame layout to use for fullscreen video.
        val mediaWebChrome = FullscreenVideoClient(binding.frameLayout)
        binding.readingSystemView.setWebChromeClient(mediaWebChrome)

        readerViewModel.setReaderView(binding.readingSystemView.readingSystemEngine.readerView)

        // The callback is always enabled, so back never falls through to the default finish.
        // Expanded goes to collapsed, collapsed goes to hidden, and any other state asks for
        // confirmation before finishing.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val playerState = bottomSheetBehavior.state

                when (playerState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        hideControlsAndSettle()
                    }

                    else -> {
                        Dialogs.showConfirmDialog(this@ReaderActivity) {
                            finish()
                        }
                    }
                }
            }
        })

        // Only display-cutout insets pad the overlay, so it avoids a notch but still draws under
        // the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.overlayLayout,
            PaddingInsetsListener(WindowInsetsCompat.Type.displayCutout())
        )

        // Keep the slider visible above the navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(binding.fragmentContainer.root) { _, insets ->
            peekHeightOffset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            updatePeekHeight()
            insets
        }
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed during
     * the delays.
     */
    fun launchFocusOnReadingPosition() {
        lifecycleScope.launch {
            focusWebViewAfterDelay()
        }
    }

    /**
     * Waits 600 ms, requests web view focus, and waits another 600 ms before telling the view
     * model. The view model is notified about 1.2 s after the call.
     */
    suspend fun focusWebViewAfterDelay() {
        delay(600)
        binding.readingSystemView.webView?.requestFocus()
        delay(600)
        readerViewModel.onReadingPositionFocused()
    }

    /**
     * The reading view is destroyed before super.onDestroy, while the binding is still valid.
     */
    override fun onDestroy() {
        binding.readingSystemView.destroy()

        if (readerViewModel.shouldUnloadModules()) {
            // Unloading is skipped when the view model reports the module is still needed, for
            // example across a theme restart.
            unloadKoinModules(readerModule)
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        mediaPlaybackViewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        // The system may have shown bars while the activity was away, so they are recomputed on
        // return.
        updateSystemBars()
        // Records this screen as the place to return to.
        readingSessionState.target = ReturnTarget.ReaderActivity
    }

    fun hideNavigationBars() {
        WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.navigationBars())
    }

    /**
     * The bars are hidden first. Setting the state is posted to the container's queue so it runs
     * after the inset change has been applied, not in the same pass.
     */
    fun hideControlsAndSettle() {
        hideNavigationBars()
        // Schedule state update after insets are finished
        binding.fragmentContainer.root.post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Opens the sheet fully and selects page index 1 of the content pager. If the tagged fragment
     * is absent or of another type, only the sheet opens.
     */
    override fun showContentFragment() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        val fragment = supportFragmentManager.findFragmentByTag("ContentFragment")

        if (fragment != null && fragment is ContentFragmentHost) {
            fragment.binding.viewPager.currentItem = 1
        }
    }

    override fun showToast(text: String) {
        // Toasts appear only when isAccessibilityEnabled returns true. Otherwise the
        // message is dropped.
        if (isAccessibilityEnabled()) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Used by callers that want bars hidden only in content mode, without touching them while
     * controls are up.
     */
    override fun hideNavigationBarsIfSheetHidden() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            hideNavigationBars()
        }
    }

    override fun requestClose() {
        // Finishes only after the user confirms.
        Dialogs.showConfirmDialog(this) {
            finish()
        }
    }

    /**
     * Routes through the dispatcher, so this runs the same sheet steps as the system back gesture.
     */
    override fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * The header is shown or hidden as a whole. A null title makes the title INVISIBLE rather than
     * GONE, which keeps its space in the header.
     */
    override fun showTitle(title: String?, showHeader: Boolean) {
        if (showHeader) {
            ViewUtils.show(binding.contentLayout) {}
        } else {
            ViewUtils.hide(binding.contentLayout, View.GONE)
        }
        binding.titleText.text = title
        if (title == null) {
            binding.titleText.visibility = View.INVISIBLE
        } else {
            binding.titleText.visibility = View.VISIBLE
        }
    }

    /**
     * The lint warning is suppressed because updateScrollingChild is meant for tests. It is called
     * here so the sheet tracks the current scrolling child when the pager page changes.
     */
    @SuppressLint("VisibleForTests")
    override fun updateScrollingChild() {
        bottomSheetBehavior.updateScrollingChild()
    }

    // The slider saves the volume it is moved to itself; the reader screen has nothing to add.
    override fun onValueChanged(index: Int, fromUser: Boolean) {
    }

    private fun a11yGoToNextPage() {
        readerViewModel.goToNextPage()
    }

    private fun a11yGoToPreviousPage() {
        readerViewModel.goToPreviousPage()
    }

    private fun a11yReturnToBookShelf() {
        // Finishing returns to whatever activity is below in the task.
        finish()
    }

    private fun handleAnnouncement(announcement: ReaderAnnouncement) {
        // The text is spoken by an active screen reader without moving focus.
        binding.root.announceForAccessibility(announcement.text)
    }

    private fun renderMediaState(state: MediaPlaybackState) {
        binding.playbackControls.setPlaybackState(state)
    }

    /**
     * The peek height is the slider's current height plus the navigation bar offset. For example,
     * 200 px of slider and a 48 px bar give 248 px. While the offset is 0, the peek height is left
     * unchanged.
     */
    fun updatePeekHeight() {
        if (peekHeightOffset > 0) {
            bottomSheetBehavior.peekHeight = binding.fragmentContainer.fragmentSecond.height + peekHeightOffset
        }
    }

    /**
     * Playback is released and the reading position is saved before the reader closes, so the
     * rebuilt activity can resume from the same place.
     */
    fun applyThemeAndRestart(theme: ReadingSystemTheme) {
        // Set the new theme
        if (ReaderThemeState.theme != theme) {
            ReaderThemeState.theme = theme
            mediaPlaybackViewModel.release()
            readerViewModel.saveReadingPosition()
            readerViewModel.close()
            // Recreate the activity
            TaskStackBuilder.create(this)
                .addNextIntent(Intent(this, BookshelfActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
                .addNextIntent(intent.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    putExtra("activity_restarted", true)
                })
                .startActivities()

            // Disable the transition animation when recreating the activity
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Waits for the first layout in which the playback controls have a non-zero size, then
     * detaches itself so it runs only once.
     */
    private inner class SyncControlsLayoutListener(private val controls: SyncMediaPlaybackControls, private val activity: ReaderActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (controls.measuredWidth > 0 && controls.measuredHeight > 0) {
                controls.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val top = activity.binding.playbackControls.top
            }
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}
