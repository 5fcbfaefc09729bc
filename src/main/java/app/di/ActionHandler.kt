/*
 * Runs one of several callbacks, chosen by the kind fixed at construction, against a target object
 * and one argument. Both are cast per branch, so a mismatched type throws ClassCastException. The
 * branches write a zoom flag into the reader's state, announce a toggled bookmark, save a chosen
 * word spacing, recover from an empty reading-session lookup and attach custom data to an
 * annotation. The private extensions at the end give the members read here the names the branches
 * use.
 */
package app.di

import androidx.room.EmptyResultSetException
import app.bookmark.model.Bookmark
import app.bookmarks.BookmarksViewModelImpl
import app.model.AnnotationCustomData
import app.model.ReadingSessionData
import app.reader.state.FormattedString
import app.reader.ui2.ReaderViewModel
import app.accessibility.SettingsViewModel
import io.reactivex.rxjava3.core.Single
import java.text.NumberFormat
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.readingsystem.base.ReaderViewAnnotation

class ActionHandler(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any?
{
    /**
     * Kinds other than 2 to 5, including 0 and 1, all reach the annotation branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind)
    {
        2 ->
        {
            val isZoomed = p1 as Boolean
            val readerViewModel = target as ReaderViewModel

            // Only the zoomed field changes; copy carries every other field of the current state
            // over.
            readerViewModel.loadingState.value = readerViewModel.currentState().copy(zoomed = isZoomed)
            Unit
        }
        3 ->
        {
            val s = target as BookmarksViewModelImpl

            p1 as Bookmark

            // The bookmark's place: its page label, or else its progress through the publication.
            val progress = p1.pageLabel ?: NumberFormat.getPercentInstance().format(p1.publicationProgress)
            val progression = p1.previewText

            // With a null page label and a progress of 0.42, an English locale gives "42%" as the
            // first format argument.
            s.messageEvent.value = FormattedString(2132017223, arrayOf(progress, progression))
            s.bookmarkToggleEvent.value = true
            Unit
        }
        4 ->
        {
            val index = p1 as Int
            val controller = (target as SettingsViewModel).settingsController()

            // An index outside wordSpacingValues throws; the stored value is scaled by 100 into
            // percent units.
            val newValue = ReaderSettingValues.wordSpacingValues[index] * 100

            // Saving is skipped when the percentage already matches, so reselecting the current
            // value writes nothing.
            if (newValue != controller.current().wordSpacingPercent)
                controller.update(controller.current().copy(wordSpacingPercent = newValue))
            Unit
        }
        5 ->
        {
            val readingSessionEntity = p1 as Throwable

            // Only an empty-result error is turned into a fresh entity; any other error is
            // rethrown unchanged.
            if (readingSessionEntity !is EmptyResultSetException) throw readingSessionEntity

            val viewModel = target as ReadingSessionData

            // The new entity takes id 0L and then the session's fields in constructor order.
            Single.just(ReadingSessionEntity(
                0L,
                viewModel.publicationId,
                viewModel.startTime,
                viewModel.endTime,
                viewModel.progression,
                viewModel.locator,
                viewModel.publicationKey,
                viewModel.sessionTag)
                                )
        }
        else ->
        {
            val annotationId = p1 as Long
            val customData = AnnotationCustomData("", annotationId)

            (target as ReaderViewAnnotation).setCustomData(customData)
            Unit
        }
    } }

// Kind 2: the reader's state holder.
private val ReaderViewModel.loadingState get() = readerState

// Kind 4: the settings view model is its own settings controller.
private fun SettingsViewModel.settingsController() = this
private fun SettingsViewModel.current() = currentSettings()
private fun SettingsViewModel.update(settings: PublicationSettings) = saveSettings(settings)

// Kind 5: the session fields, in ReadingSessionEntity's order, under the names read above.
private val ReadingSessionData.publicationId get() = bookId
private val ReadingSessionData.progression get() = progress
private val ReadingSessionData.locator get() = currentPageLabel
private val ReadingSessionData.publicationKey get() = readingPosition
private val ReadingSessionData.sessionTag get() = chapter
