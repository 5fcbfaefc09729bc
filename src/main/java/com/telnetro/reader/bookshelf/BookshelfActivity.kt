/*
 * Runs the bookshelf screen, which hosts a book list fragment and a floating action button that
 * opens book search. Fragments wire themselves to this activity as they attach, so it acts as
 * their selection listener, status view and presenter. A book opens in ReaderActivity from three
 * paths: a selection in the list, an incoming intent that carries data, or a new intent without
 * data while the publication repository's target is ReaderActivity. Remote books need a usable
 * network first. onResume sets that target back to BookshelfActivity.
 */
package com.telnetro.reader.bookshelf

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import app.reader.ui.CatalogueFragment
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import format.describe
import app.list.BookItem
import app.list.MostRecentBookListItem
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.bookshelf.BookListFragment
import shelf.BookSelectionListener
import shelf.FabTouchListener
import app.bookshelf.NavigationViewModel
import app.bookshelf.OptionsBottomSheetFragment
import app.reader.support.BookmarkRepository
import support.InsetsPaddingListener
import app.reader.support.PublicationRepository
import support.ReturnTarget
import app.reader.support.SearchStatusView
import support.ThemeResolver
import support.attachClick
import support.attachListener
import support.dpToPx
import support.isAccessibilityEnabled
import app.binding.ConstraintFabBinding
import java.io.File

/**
 * Implements the book selection and search status callbacks, so fragments can be handed this
 * activity directly.
 */
class BookshelfActivity : AppCompatActivity(), BookSelectionListener, SearchStatusView {
    private val viewModel: NavigationViewModel by viewModel()
    private val publicationRepository by inject<PublicationRepository>()
    private val bookmarkRepository by inject<BookmarkRepository>()

    /**
     * Built from this activity when the instance is created, and attached to the FAB in onCreate.
     */
    private val fabTouchListener = FabTouchListener(this)

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ConstraintFabBinding

    /**
     * The network check runs only for books with a remote URL, so local books open even when the
     * device is offline.
     */
    override fun onBookSelected(book: BookItem) {
        val remoteUrl = book.remoteUrl
        if (remoteUrl != null) {
            // The connectivity service is taken from the bookmark repository's context rather than
            // from this activity.
            val connectivityManager =
                bookmarkRepository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val network = connectivityManager.activeNetwork
            if (network == null) {
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show()
                return
            }

            val capabilities = connectivityManager.getNetworkCapabilities(network)
            // A network counts only if it reports Wi-Fi, cellular or Ethernet transport; missing
            // capabilities or any other transport shows the same no-internet toast.
            if (capabilities == null || (!capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) && !capabilities.hasTransport(
                    android.net.NetworkCapabilities.TRANSPORT_CELLULAR
                ) && !capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET))
            ) {
                Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show()
                return
            }
        }

        // For example, a chapter of "Chapter 3" yields "Chapter 3, " plus the book's description;
        // with a null chapter only the description is used.
        val chapterContext = book.chapter?.let {
            it + ", " + book.describe(this)
        } ?: book.describe(this)
        val bookOpenedMessage = getString(R.string.book_opened, book.title, chapterContext)
        // This goes through showToast, so the message is shown only while accessibility is
        // enabled.
        showToast(bookOpenedMessage)

        val readerActivityIntent = Intent(this, ReaderActivity::class.java)
        // A local file path takes precedence and the remote extras are skipped; if both filePath
        // and remoteUrl are null, the reader starts with neither data nor extras.
        book.filePath?.let {
            val htmlUri = it.let { file ->
                File(file).toUri()
            }
            readerActivityIntent.data = htmlUri
        } ?: run {
            if (remoteUrl != null) {
                // The extra keys are plain string literals, so the receiving side must read
                // exactly these names.
                readerActivityIntent.putExtra("source_url_key", remoteUrl)
                readerActivityIntent.putExtra("catalogue_id", book.catalogueEntryIdMd5)
                readerActivityIntent.putExtra("file_size_key", book.fileSize)
            }
        }
        startActivity(readerActivityIntent)

        // Reset the search query after opening the reader
        viewModel.setSearchQuery("")
    }

    /**
     * Shows nothing when accessibility is off.
     */
    override fun showToast(message: String) {
        if (isAccessibilityEnabled(this)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun showCatalogue() {
        CatalogueFragment().show(supportFragmentManager, "CatalogueBottomSheet")
    }

    /**
     * A down event outside the focused EditText's on-screen bounds clears focus and hides the
     * keyboard. The event is still dispatched afterwards, so the tap also reaches the view under
     * it.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val currentFocusView = currentFocus
            if (currentFocusView is EditText) {
                val outRect = Rect()
                currentFocusView.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, which match the global visible rect.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    currentFocusView.clearFocus()
                    val inputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate. The navigation bar scrim picks its dark variant when the
        // night-mode bits of uiMode say yes.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                android.graphics.Color.TRANSPARENT
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = getColor(R.color.scrim_light_mode),
                darkScrim = getColor(R.color.scrim_dark_mode),
            ) { resources ->
                (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            }
        )
        super.onCreate(savedInstanceState)

        // Applied before inflation so the inflated views pick up the resolved theme.
        setTheme(ThemeResolver.resolve())
        val inflatedView = layoutInflater.inflate(R.layout.activity_bookshelf, null, false)
        // The layout is bound by hand, and each required child that is missing throws
        // NullPointerException naming the resource.
        val fab = ViewBindings.findChildViewById<FloatingActionButton>(inflatedView, R.id.activity_bookshelf_fab)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    inflatedView.resources.getResourceName(R.id.activity_bookshelf_fab)
            )
        // Looked up only to confirm the container exists; the result is not kept.
        ViewBindings.findChildViewById<FragmentContainerView>(
            inflatedView,
            R.id.activity_bookshelf_fragment_container_view
        ) ?: throw NullPointerException(
            "Missing required view with ID: " +
                inflatedView.resources.getResourceName(R.id.activity_bookshelf_fragment_container_view)
        )
        // Assumes the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException.
        val root = inflatedView as ConstraintLayout
        binding = ConstraintFabBinding(root, fab)
        setContentView(root)

        binding.fab.attachClick {
            BookSearchBottomSheet().show(
                supportFragmentManager,
                "BookSearchBottomSheet"
            )
        }
        // Returning true consumes the long press, so the click handler does not also run.
        binding.fab.setOnLongClickListener {
            Toast.makeText(it.context, R.string.FloatingActionButton, Toast.LENGTH_SHORT).show()
            true
        }
        binding.fab.attachListener(fabTouchListener)

        // Registered before the commit below, so the new BookListFragment is wired when it
        // attaches.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is BookListFragment) {
                fragment.setBookSelectionListener(this)
                fragment.searchStatusView = this
            }
            if (fragment is OptionsBottomSheetFragment) {
                // This activity fills both the presenter and messenger roles for the options
                // sheet.
                fragment.presenter = this
                fragment.messenger = this
            }
        }

        // This runs on every onCreate, including recreation, so a fresh BookListFragment replaces
        // any restored one.
        val fragmentContainer = supportFragmentManager.beginTransaction()
        val fragment = BookListFragment()
        fragmentContainer.replace(R.id.activity_bookshelf_fragment_container_view, fragment)
        fragmentContainer.commit()

        viewModel.load()

        // Only on first creation, so recreating the activity does not reopen the reader for the
        // same intent data.
        if (savedInstanceState == null) intent.data?.let {
            val readerActivityIntent = Intent(this, ReaderActivity::class.java)
            readerActivityIntent.data = it
            startActivity(readerActivityIntent)
        }

        // Handle window insets for the FAB on edge-to-edge layouts
        val fabOffset = dpToPx(
            this,
            16f
        ).toInt()
        // The insets listener receives a fixed 16 dp offset, converted to pixels for this display.
        ViewCompat.setOnApplyWindowInsetsListener(binding.fab, InsetsPaddingListener(fabOffset))
    }

    /**
     * Intent data always opens the reader. Without data, the most recent book is reopened only
     * when the repository target is ReaderActivity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let {
            val readerActivityIntent = Intent(this, ReaderActivity::class.java)
            readerActivityIntent.data = it
            startActivity(readerActivityIntent)
        } ?: run {
            // onNewIntent runs before onResume, so the target still holds whatever value it had
            // before onResume resets it.
            if (publicationRepository.target == ReturnTarget.ReaderActivity) {
                val mostRecentBook =
                    viewModel.items().value?.firstOrNull { it is MostRecentBookListItem }
                if (mostRecentBook is MostRecentBookListItem) {
                    // Going through onBookSelected applies the same network check and extras as a
                    // manual tap.
                    mostRecentBook.book?.let { this.onBookSelected(it) }
                }
            }
        }
        // A value of 0 means no animation for the transition.
        overridePendingTransition(NO_TRANSITION, NO_TRANSITION)
    }

    override fun onResume() {
        super.onResume()
        // Marks the bookshelf as the return point every time the screen comes to the front.
        publicationRepository.target = ReturnTarget.BookshelfActivity
    }

    private companion object {
        private const val NO_TRANSITION = 0
    }
}
