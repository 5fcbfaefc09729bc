package app.di

import G3.J0_2
import G3.l0_2
import androidx.room.EmptyResultSetException
import app.bookmark.Bookmark
import app.bookmarklist.BookmarkListViewModel
import app.model.AnnotationCustomData
import app.model.ReadingSessionData
import app.model.UiMessage
import app.reader.ui2.ReaderViewModel
import app.accessibility.SettingsViewModel
import app.text.ByteCodec
import com.telnetro.reader.database.model.ReadingSessionEntity
import com.telnetro.reader.main.controls.settings.model.ReaderSettingValues
import com.telnetro.readingsystem.base.ReaderViewAnnotation

class ActionHandler(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any?
{
    /**
     * kind fixes the types of both target and p1. A mismatch throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (kind)
    {
        0 ->
        {
            p1 as E3.a_2

            E3.a_2.a(p1, "type", J0_2.b)

            val s = target as SubtypeSerializer<*>

            // The name embeds the base class simple name, e.g.
            // "kotlinx.serialization.Polymorphic<Shape>".
            E3.a_2.a(
                    p1,
                    "value",
                    E3.l_2.b("kotlinx.serialization.Polymorphic<" + s.baseKClass.simpleName + '>', E3.m_2.a_2.a, emptyArray<E3.e_2>(), E3.k_2(0))
                    )

            p1.b = s.annotationList
            Unit
        }
        1 ->
        {
            p1 as E3.a_2

            target as l0_2<*>

            p1.b = listOf()
            Unit
        }
        2 ->
        {
            val isZoomed = p1 as Boolean
            val readerViewModel = target as ReaderViewModel

            // Only zoomed changes; the other fields are copied from the current state.
            readerViewModel.loadingState.value = readerViewModel.currentState().copy(zoomed = isZoomed)
            Unit
        }
        3 ->
        {
            val s = target as BookmarkListViewModel

            p1 as Bookmark

            val index = p1.position

            val readableManager = s.readingPreferences
            val chapterIndex = p1.chapter
            val progression = p1.excerpt

            val progress = ByteCodec.formatLocation(chapterIndex, index, readableManager)

            s.messageEvent.value = UiMessage(2132017223, arrayOf(progress, progression))
            s.bookmarkToggleEvent.value = true
            Unit
        }
        4 ->
        {
            val index = p1 as Int
            val controller = (target as SettingsViewModel).settingsController()

            // An index outside wordSpacingValues throws.
            val newValue = ReaderSettingValues.wordSpacingValues[index] * 100

            // An update is written only when the scaled value differs from the current one.
            if (newValue != controller.current().wordSpacingPercent)
                controller.update(controller.current().copy(wordSpacingPercent = newValue))
            Unit
        }
        5 ->
        {
            val readingSessionEntity = p1 as Throwable

            // Only EmptyResultSetException is handled; any other error is rethrown.
            if (readingSessionEntity !is EmptyResultSetException) throw readingSessionEntity

            val viewModel = target as ReadingSessionData

            // A new entity with id 0 is built from the session data.
            i2.r_2.d(ReadingSessionEntity(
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
            // The first field is always empty here; only the annotation id is carried.
            val customData = AnnotationCustomData("", annotationId)

            (target as ReaderViewAnnotation).setCustomData(customData)
            Unit
        }
    } }
