package com.telnetro.reader

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.annotations.list.AnnotationListFragment
import app.annotations.list.LabelPickerDialog
import app.bookmark.repository.AnnotationManager
import app.playback.DialogHostFragment
import app.reader.state.ReaderAnnotationCustomData
import app.search2.SearchFragment
import com.google.android.material.R as MaterialR
import com.telnetro.reader.database.ReaderAppDatabase
import com.telnetro.reader.database.model.ViewAnnotationEntity
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.base.Locator
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Highlights made from a text selection, their editor and list, and the search sheet, reached
 * from the reader's own views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class HighlightsAndSearchTest {

    private val annotationManager get() = GlobalContext.get().get<AnnotationManager>()

    private fun rows(): List<ViewAnnotationEntity> =
        GlobalContext.get().get<ReaderAppDatabase>().annotationDao().findByDefaultLocatorUrl("%")
            .subscribeOn(Schedulers.io()).blockingGet()

    private fun openBook(): ReaderActivity = openReader(smallEpub()).also { reader ->
        waitFor { reader.readerViewModel.engine.currentPosition != null && annotationManager.selectionLayer != null }
    }

    /** Characters [start, end) of the first chapter's text ("The Start It was a long night. ..."). */
    private fun ReaderActivity.inFirstChapter(start: Int, end: Int): Locator {
        val href = readerViewModel.engine.getPublication()!!.spine[0].sourceContentDocument.url
        return Locator.forOffsets(href, start, end)
    }

    /** Selects the text as a long press and drag would, then taps the offered highlight. */
    private fun ReaderActivity.highlight(locator: Locator) {
        binding.readingSystemView.readingSystemEngine.readerView.selectContent(locator)
        waitFor { snackbarAction()?.isShown == true }
        snackbarAction()!!.performClick()
        waitFor { editor() != null }
    }

    private fun ReaderActivity.snackbarAction() =
        binding.coordinatorSecond.findViewById<TextView>(MaterialR.id.snackbar_action)

    private fun ReaderActivity.editor() =
        supportFragmentManager.fragments.filterIsInstance<LabelPickerDialog>().firstOrNull { it.isResumed }

    private fun ReaderActivity.closeEditor() {
        editor()!!.requireView().findViewById<View>(R.id.label_close_button).performClick()
        waitFor { editor() == null }
    }

    private fun ReaderActivity.openSearch(): SearchFragment {
        findViewById<View>(R.id.option_two_button).performClick()
        waitFor { supportFragmentManager.findFragmentByTag("SearchFragment")?.isResumed == true }
        return supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
    }

    private fun SearchFragment.pressSearchKey(query: String) {
        binding.inputField.setText(query)
        binding.inputField.onEditorAction(binding.inputField.imeOptions and EditorInfo.IME_MASK_ACTION)
    }

    @Test
    fun aSelectionIsOfferedAsAHighlight() {
        val reader = openBook()
        reader.highlight(reader.inFirstChapter(10, 30))
        reader.closeEditor()
        reader.highlight(reader.inFirstChapter(31, 51))
        waitFor { rows().size == 2 }
        assertEquals(listOf("It was a long night.", "It was a long night."), rows().map { it.selectedText })
        assertEquals(2, annotationManager.selectionLayer!!.annotations.size)

        // Clearing the selection takes the offer away.
        reader.closeEditor()
        reader.binding.readingSystemView.readingSystemEngine.readerView.clearContentSelection()
        waitFor { reader.snackbarAction()?.isShown != true }
    }

    @Test
    fun aHighlightIsStoredWithTheChapterAndProgressOfTheReadingPosition() {
        val reader = openBook()
        reader.readerViewModel.goToNextPage()
        waitFor { reader.readerViewModel.engine.progression > 0.0 }
        reader.highlight(reader.inFirstChapter(600, 620))
        waitFor { rows().size == 1 }
        assertEquals("The Start", rows().single().chapter)
        assertEquals(reader.readerViewModel.engine.progression, rows().single().progress, 1e-9)
    }

    @Test
    fun theEditorOpensOnANewHighlightAndClosesOnSave() {
        val reader = openBook()
        reader.highlight(reader.inFirstChapter(10, 30))
        val editor = reader.editor()!!.requireView()
        editor.findViewById<TextView>(R.id.label_note_input).text = "Dark"
        val colours = editor.findViewById<RecyclerView>(R.id.label_color_list)
        waitFor { colours.findViewHolderForAdapterPosition(0) != null }
        colours.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.color_button).performClick()
        editor.findViewById<View>(R.id.label_save_button).performClick()

        waitFor { reader.editor() == null && rows().single().notes == "Dark" }
        assertEquals("#ffdd55", rows().single().options!!.rangeStyles!!["background-color"])

        // The same words highlighted again open the new highlight's editor, not the first one's.
        reader.highlight(reader.inFirstChapter(10, 30))
        assertEquals("", reader.editor()!!.requireView().findViewById<TextView>(R.id.label_note_input).text.toString())

        // Deleting the new one takes its own highlight off the page; the first one stays.
        reader.editor()!!.requireView().findViewById<View>(R.id.label_delete_button).performClick()
        waitFor { rows().size == 1 && annotationManager.selectionLayer!!.annotations.size == 1 }
        assertEquals(rows().single().id, (annotationManager.selectionLayer!!.annotations.single().customData as ReaderAnnotationCustomData).id)
    }

    @Test
    fun theEditorAndTheListOutliveTurningTheDevice() {
        val controller = readerController(smallEpub())
        waitFor { annotationManager.selectionLayer != null }
        controller.get().highlight(controller.get().inFirstChapter(10, 30))
        controller.recreate()
        waitFor { controller.get().editor() != null }

        controller.get().closeEditor()
        controller.get().findViewById<View>(R.id.option_one_button).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.list_first_button)!!.performClick()
        waitForList(controller.get())
        controller.recreate()
        waitForList(controller.get())
    }

    @Test
    fun theAnnotationsListOpensFromTheReaderAndFollowsChanges() {
        val reader = openBook()
        reader.findViewById<View>(R.id.option_one_button).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.list_first_button)!!.performClick()
        val list = waitForList(reader)
        assertEquals(View.VISIBLE, list.binding.textView.visibility)
        assertEquals(reader.getString(R.string.annotation_list_empty), list.binding.textView.text)

        reader.highlight(reader.inFirstChapter(10, 30))
        reader.closeEditor()
        reader.highlight(reader.inFirstChapter(31, 51))
        waitFor { list.adapter.itemCount == 2 }
        assertEquals(View.GONE, list.binding.textView.visibility)

        // Deleting one in the editor takes it off the list.
        reader.editor()!!.requireView().findViewById<View>(R.id.label_delete_button).performClick()
        waitFor { list.adapter.itemCount == 1 && reader.editor() == null }
    }

    private fun waitForList(reader: ReaderActivity): AnnotationListFragment {
        var list: AnnotationListFragment? = null
        waitFor {
            val host = reader.supportFragmentManager.fragments.filterIsInstance<DialogHostFragment>().firstOrNull()
            list = host?.childFragmentManager?.fragments?.filterIsInstance<AnnotationListFragment>()?.firstOrNull { it.isResumed }
            list != null
        }
        return list!!
    }

    @Test
    fun tappingAHighlightOnThePageOpensItsEditorEachTime() {
        val reader = openBook()
        val words = reader.inFirstChapter(10, 30)
        reader.highlight(words)
        reader.closeEditor()
        val view = reader.binding.readingSystemView.readingSystemEngine.readerView

        repeat(2) {
            view.dispatchClick(reader.inFirstChapter(15, 16), 0.5, 0.5)
            waitFor { reader.editor() != null }
            assertEquals(words, reader.annotationViewModel.selectedAnnotation.value!!.locator)
            reader.closeEditor()
        }
    }

    @Test
    fun theSearchSheetOpensFromTheReader() {
        val controller = readerController(smallEpub())
        val search = controller.get().openSearch()
        assertEquals(View.VISIBLE, search.binding.inputField.visibility)

        // Turning the device builds the sheet again.
        controller.recreate()
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("SearchFragment")?.isResumed == true }
    }

    @Test
    fun theKeyboardsSearchKeySearches() {
        val search = openBook().openSearch()
        search.pressSearchKey("lighthouse")
        waitFor { search.adapter.itemCount == 1 }
        assertEquals("lighthouse", search.adapter.snapshot().items.single().textToHighlight)
    }

    @Test
    fun theHitsShowOnThePage() {
        val search = openBook().openSearch()
        assertFalse(annotationManager.overlayLayer!!.isVisible)
        search.pressSearchKey("night")
        waitFor { search.adapter.itemCount > 0 }
        assertTrue(annotationManager.overlayLayer!!.isVisible)
        assertEquals(search.adapter.itemCount, annotationManager.overlayLayer!!.annotations.size)
    }

    @Test
    fun noResultsIsWrittenOnTheSheet() {
        val search = openBook().openSearch()
        search.pressSearchKey("dragon")
        waitFor { search.binding.statusText.text.isNotEmpty() }
        assertEquals(View.VISIBLE, search.binding.statusText.visibility)
        assertEquals(search.getString(R.string.result_not_found, "dragon"), search.binding.statusText.text.toString())
    }

    @Test
    fun theClearIconClearsTheSearch() {
        val search = openBook().openSearch()
        search.pressSearchKey("lighthouse")
        waitFor { search.adapter.itemCount == 1 }
        search.binding.inputField.requestFocus()
        waitFor { search.binding.inputLayout.isEndIconVisible }

        search.binding.inputLayout.findViewById<View>(MaterialR.id.text_input_end_icon).performClick()
        waitFor { search.adapter.itemCount == 0 }
        assertEquals("", search.binding.inputField.text.toString())
        assertEquals("", search.getSearchViewModel().query.value)
    }

    @Test
    fun theSwitchIgnoresSpacesAsItsTextSays() {
        val search = openBook().openSearch()
        assertEquals("Ignore spaces", search.binding.toggleSwitch.text)
        search.pressSearchKey("light house")
        waitFor { search.binding.statusText.text.isNotEmpty() }

        search.binding.overlay.performClick()
        waitFor { search.adapter.itemCount == 1 }
        assertEquals("lighthouse", search.adapter.snapshot().items.single().textToHighlight)
    }
}
