/*
 * Opens the reader's settings sheet from fabThird and picks values in its rows. Each test then
 * checks three places: the row's value text, the row stored through the settings DAO, and the
 * options applied to RendererConfigurator.readerView. Pickers are AlertDialogs with a
 * RecyclerView, laid out by hand so that any item can be tapped. Theme tests store a row before
 * opening. They then follow the restart intent the sheet sends into a second reader built from
 * that intent.
 */
package com.telnetro.reader

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.AccessibilitySettingsFragment
import app.bookmark.repository.RendererConfigurator
import app.bookmark.repository.SettingsRepositoryImpl
import app.bookmark.repository.SettingsStore
import com.telnetro.reader.database.io
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.reader.main.controls.settings.model.PublicationAspectRatio
import com.telnetro.reader.main.controls.settings.model.PublicationSettings
import com.telnetro.reader.main.controls.settings.model.ReadingSystemTheme
import com.telnetro.reader.main.controls.settings.model.ThemeSettings
import com.telnetro.readingsystem.base.PublicationStyleOptions
import com.telnetro.readingsystem.base.Renderer
import com.telnetro.readingsystem.base.TextAlignment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

/** The reader's settings sheet, opened from its floating button, as a user picks on its rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class)
class ReaderSettingsSheetTest {
    /**
     * The store is taken from Koin when the test class is built, and cast to
     * SettingsRepositoryImpl to reach its settingsDao directly.
     */
    private val store = get<SettingsStore>(SettingsStore::class.java) as SettingsRepositoryImpl

    /**
     * Reads the stored row straight from the DAO. When singleOrNull gives null, a default
     * PublicationSettings is returned, so checks then compare against defaults.
     */
    private fun storedRow() = store.settingsDao.getSettings().io().singleOrNull()?.publicationSettings ?: PublicationSettings()

    /**
     * Being a getter, style reads the reader view's current options each time rather than a
     * snapshot.
     */
    private val style: PublicationStyleOptions get() = RendererConfigurator.readerView.options.publicationStyleOptions

    private fun openSheet(activity: ReaderActivity): AccessibilitySettingsFragment {
        // The sheet opens only once a position exists and renderers are set, since the checks
        // below read both.
        waitFor { activity.readerViewModel.engine.currentPosition != null && RendererConfigurator.readerView.renderers.isNotEmpty() }
        activity.binding.fabThird.performClick()
        var sheet: AccessibilitySettingsFragment? = null
        // The cast is nullable, so the wait simply goes on until the fragment exists and is
        // resumed.
        waitFor { sheet = activity.supportFragmentManager.findFragmentByTag("PublicationSettingsFragment") as AccessibilitySettingsFragment?; sheet?.isResumed == true }
        return sheet!!
    }

    /** Taps the row, then the item at [index] of the picker it opens; gives the picker's title. */
    private fun pick(sheet: AccessibilitySettingsFragment, row: Int, index: Int): String {
        // The tap opens the row's picker as the latest AlertDialog.
        sheet.requireView().findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val title = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
        val list = dialog.findViewById<RecyclerView>(R.id.list_recycler)!!
        // The dialog's window is laid out once, when shown: the list is laid out whole here.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, list.width, list.measuredHeight)
        // findViewHolderForAdapterPosition only finds items that are laid out. Without the full
        // layout above, a far item such as index 8 would give null, and the !! would throw.
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        return title
    }

    private fun text(sheet: AccessibilitySettingsFragment, id: Int) = sheet.requireView().findViewById<TextView>(id).text.toString()

    /**
     * A null value never counts as near, and the 1e-9 tolerance absorbs rounding between
     * percentages and scale factors.
     */
    private fun near(a: Double?, b: Double) = a != null && abs(a - b) < 1e-9

    @Test
    fun eachPickerRowSavesShowsAndAppliesTheValuePicked() {
        val sheet = openSheet(openReader(smallEpub()))
        // Row, item picked, the row's value text, and the stored and applied value it must give.
        val rows = listOf<Triple<Pair<Int, Int>, Pair<Int, String>, (PublicationSettings) -> Boolean>>(
            Triple(R.id.font_size_overlay to 8, R.id.font_size_value to "150%") { s -> near(s.fontSizeScale, 1.5) && near(style.fontSizeScaleFactor, 1.5) },
            Triple(R.id.line_height_overlay to 5, R.id.line_height_value to "120%") { s -> near(s.lineHeightScale, 1.2) && near(style.lineHeightScaleFactor, 1.2) },
            Triple(R.id.word_spacing_overlay to 2, R.id.word_spacing_value to "20%") { s -> near(s.wordSpacingPercent, 20.0) && near(style.wordSpacing?.value, 20.0) },
            Triple(R.id.letter_spacing_overlay to 1, R.id.letter_spacing_value to "5%") { s -> near(s.letterSpacingPercent, 5.0) && near(style.letterSpacing?.value, 5.0) },
            Triple(R.id.text_alignment_overlay to 4, R.id.text_alignment_value to "Justify") { style.textAlignment?.textAlignment == TextAlignment.JUSTIFY },
            Triple(R.id.horizontal_margin_overlay to 5, R.id.horizontal_margin_value to "10%") { s -> s.horizontalMarginPercent == 10 && near(style.pageMargins?.left?.value, 10.0) },
            Triple(R.id.vertical_margin_overlay to 0, R.id.vertical_margin_value to "0%") { s -> s.verticalMarginPercent == 0 && near(style.pageMargins?.top?.value, 0.0) },
            Triple(R.id.animation_style_overlay to 1, R.id.animation_style_value to "Flip") { RendererConfigurator.readerView.renderers.map { it::class } == listOf(Renderer.FlipBook::class, Renderer.Stack::class) },
            Triple(R.id.reading_mode_overlay to 3, R.id.reading_mode_value to "Scroll the book") { RendererConfigurator.readerView.activeRenderer is Renderer.ContinuousScroll },
        )
        // For each row, the test picks the item and waits until the row text, the stored row and
        // the reader view agree. For example, font size item 8 shows 150%, is stored as 1.5 and is
        // applied as a 1.5 scale factor. Spacing and margins keep percent values such as 20.0.
        // Alignment, animation and reading mode check only the applied side.
        for ((picked, shown, applied) in rows) {
            pick(sheet, picked.first, picked.second)
            // Rows are checked in list order, so later picks run on settings already changed by
            // earlier ones.
            waitFor { text(sheet, shown.first) == shown.second && applied(storedRow()) }
        }
    }

    @Test
    fun theAspectRatioPickerIsTitledAspectRatio() {
        val sheet = openSheet(openReader(smallEpub()))
        // The first renderer is read afresh on each call, and the cast throws if it is not a
        // single-page swipe.
        val page = { (RendererConfigurator.readerView.renderers.first() as Renderer.SinglePageSwipe).options }
        // Before the pick, the page ignores the aspect ratio.
        assertEquals(true, page().ignoreAspectRatio)
        // pick returns the picker's title, which must be "Aspect ratio".
        assertEquals("Aspect ratio", pick(sheet, R.id.aspect_ratio_overlay, 1))
        waitFor {
            // Item 1 must show Default, store DEFAULT and make the page respect the aspect ratio.
            text(sheet, R.id.aspect_ratio_value) == "Default" && storedRow().aspectRatio == PublicationAspectRatio.DEFAULT &&
                page().ignoreAspectRatio.not()
        }
    }

    @Test
    fun theAutomaticThemePaintsTheDayPageWhiteOverAStoredHighContrastTheme() {
        // High contrast is stored with auto theme off before the reader opens, so the reader
        // starts in that theme.
        store.createSettingsSession(PublicationSettings(themeSettings = ThemeSettings(theme = ReadingSystemTheme.HIGH_CONTRAST, autoThemeEnabled = false))).io()
        val activity = openReader(smallEpub())
        val sheet = openSheet(activity)
        // Under the stored high contrast theme, both page renderers paint black.
        assertEquals(listOf("#000000", "#000000"), pageBackgrounds())

        // The theme change starts the reader again, as the app does.
        sheet.requireView().findViewById<View>(R.id.auto_theme_overlay).performClick()
        var restart: Intent? = null
        waitFor {
            // Takes started intents and keeps the first one that starts ReaderActivity again. The
            // wait goes on until the toggle has sent it.
            restart = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == ReaderActivity::class.java.name }
            restart != null
        }
        // The restarted reader is built from the very intent the toggle sent.
        openSheet(Robolectric.buildActivity(ReaderActivity::class.java, restart).setup().get())
        assertEquals(true, storedRow().themeSettings.autoThemeEnabled)
        // Auto theme is now stored on: the pages are white, and no palette is set on the style.
        assertEquals(listOf("#FFFFFF", "#FFFFFF"), pageBackgrounds())
        assertEquals(null, style.palette)
    }

    /**
     * Maps each page renderer to its background colour. Other renderers appear as themselves, so
     * any of them makes the list comparison fail.
     */
    private fun pageBackgrounds() = RendererConfigurator.readerView.renderers.map {
        when (it) {
            is Renderer.SinglePageSwipe -> it.options.pageBackgroundColor
            is Renderer.SpreadSwipe -> it.options.pageBackgroundColor
            else -> it
        }
    }

    @Test
    fun theBottomPercentageSwitchDocksThePlayer() {
        val activity = openReader(smallEpub())
        val sheet = openSheet(activity)
        // The playback controls start hidden.
        assertEquals(false, activity.binding.playbackControls.isShown)

        sheet.requireView().findViewById<View>(R.id.bottom_percentage_overlay).performClick()
        // One tap must both store the bottom percentage chip flag and dock the player in the view
        // model's state.
        waitFor { storedRow().showBottomPercentageChip && activity.readerViewModel.currentState().isPlayerDocked }
        assertEquals(true, sheet.binding.switchThree.isChecked)
        // Docking makes the playback controls visible.
        assertEquals(View.VISIBLE, activity.binding.playbackControls.visibility)
    }
}
