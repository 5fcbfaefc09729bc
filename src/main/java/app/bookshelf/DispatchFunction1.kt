/*
 * Turns a single-argument call into one of several UI or view-model actions chosen by kind, with
 * target cast to whatever that kind expects. Most branches return Unit, but kind 7 returns a
 * Boolean. Kind 1 is the largest: it builds a navigation dialog whose entry clicks and dismissal
 * share one mutable flag. Kinds that are not listed, 4 among them, fall to the last branch, which
 * expects a Double and pushes it into a Flowable emitter.
 */
package app.bookshelf

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.accessibility.BackClickListener
import app.accessibility.DialogResultHandler
import app.accessibility.DialogShowListener
import app.accessibility.SettingsViewModel
import app.annotations.list.AnnotationListViewModel
import app.annotations.model.AnnotationModel
import app.binding.ButtonListBinding
import app.bookmark.repository.ReaderSessionController
import app.bookmarks.BookmarksFragment
import app.bookmark.model.Bookmark
import app.playback.NavigationAdapter
import app.playback.TtsSettingsFragment
import app.reader.state.NavigationEntryItem
import app.reader.state.PositionUpdate
import app.reader.support.PublicationInfo
import app.reader.support.isAccessibilityEnabled
import app.reader.ui2.EntrySelectionHandler
import app.reader.ui2.NavigationDialogDismissListener
import com.telnetro.reader.R
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.MouseEngineEventData
import com.telnetro.readingsystem.base.PublicationLayout
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.NumberFormat
import java.util.Locale
import io.reactivex.rxjava3.core.FlowableEmitter
import kotlin.jvm.internal.Ref

// Single-argument callback whose behaviour is selected by [kind].
class DispatchFunction1(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> with(target as BookListFragment) {
            // p1 is the number of books found, which is put into the announced status message;
            // nothing is shown when there is no search status view.
            val count = p1 as Int
            searchStatusView?.showToast(getString(R.string.a11y_book_search_status_found_books, count))
            Unit
        }
        1 -> {
            val items = p1 as List<*>
            with(target as ReaderActivity) {
                // The same BooleanRef, starting true, goes to both the entry selection handler and
                // the dismiss listener, so any change one of them makes is what the other reads.
                val shouldResume = Ref.BooleanRef()
                shouldResume.element = true
                val onEntrySelected = EntrySelectionHandler(this, shouldResume)

                // Only the first NavigationEntryItem fills the second button; without one, that
                // button keeps its layout defaults.
                val frontEntry = items
                    .filterIsInstance<NavigationEntryItem>()
                    .firstOrNull()

                val dialog = MaterialAlertDialogBuilder(
                    this,
                    R.style.DialogCustomStyle
                ).setBackground(
                    ContextCompat.getDrawable(this, R.drawable.roundbackground)
                ).create()

                val dialogBinding =
                    ButtonListBinding.inflate(LayoutInflater.from(this)).apply {
                        emptyText.setText(R.string.bookmark_list_empty)
                        frontEntry?.let {
                            // For example, a page label with progress 0.42 gives the page text, a
                            // comma, then "42%" in an English locale; with no page label, only the
                            // percentage is shown.
                            val details = buildList {
                                it.pageLabel?.let { pageLabel ->
                                    add(
                                        getString(
                                            R.string.annotation_view_locator_page_label,
                                            pageLabel
                                        )
                                    )
                                }
                                add(NumberFormat.getPercentInstance().format(it.progress))
                            }.joinToString(", ")

                            secondButton.text = details
                            secondButton.contentDescription = "Back Button $details"
                            // The listener receives the selection handler, the dialog and this
                            // entry.
                            secondButton.setOnClickListener(BackClickListener(onEntrySelected, dialog, it))
                        }
                        firstButton.setOnClickListener { dialog.dismiss() }

                        // Every item of p1 is listed, and a row choice goes to the same selection
                        // handler and dialog.
                        recyclerView.adapter = NavigationAdapter(
                            items,
                            DialogResultHandler(onEntrySelected, dialog)
                        )

                        recyclerView.layoutManager = LinearLayoutManager(this@with)
                    }

                val root = dialogBinding.root
                dialog.setOnShowListener(DialogShowListener(root, dialogBinding))
                dialog.setView(root)
                dialog.show()
                dialog.setOnDismissListener(NavigationDialogDismissListener(this, shouldResume))
            }
            Unit
        }
        2 -> {
            (target as TtsSettingsFragment).viewModel.selectLocale(p1 as Locale)
            Unit
        }
        3 -> {
            (target as AnnotationListViewModel).editRequests.value = p1 as AnnotationModel
            Unit
        }
        5 -> (target as BookmarksFragment).run {
            bookmarksViewModel.onBookmarkSelected(p1 as Bookmark)
            Unit
        }
        6 -> (target as SettingsViewModel).run {
            val publication1 = p1 as ZalnoZo
            // initialLoad is the negation of (special publication, or has an EPUB media overlay,
            // or pre-paginated by default); for example, a reflowable publication that is not
            // special and has no overlay gives false, then true.
            initialLoad = if (PublicationInfo.isSpecialPublication(publication1)) {
                true
            } else {
                val hasMediaOverlay =
                    publication1.availableSyncMediaFormats.any { it == SyncMediaFormat.EPUB_MEDIA_OVERLAY }
                if (!hasMediaOverlay) {
                    publication1.sourcePublication.defaultLayout == PublicationLayout.PRE_PAGINATED
                } else {
                    true
                }
            }.not()
            Unit
        }
        7 -> (target as ReaderSessionController).run {
            // The argument is only type-checked; the result is whether accessibility is enabled
            // for the held context.
            p1 as MouseEngineEventData
            appContextHolder.context.isAccessibilityEnabled()
        }
        else -> {
            // The Double becomes the second PositionUpdate value, with null as the first, and is
            // emitted to the Flowable.
            val update = PositionUpdate(null, p1 as Double)
            @Suppress("UNCHECKED_CAST")
            (target as FlowableEmitter<PositionUpdate>).onNext(update)
            Unit
        }
    }
}

// Kind 2: the TTS settings view model chooses the language with setLocale.
private fun app.playback.ReaderViewModel.selectLocale(locale: Locale) = setLocale(locale)
