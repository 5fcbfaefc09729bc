/*
 * Drives read-aloud from the reader screen in two ways. Books with media overlays play through the
 * audio service's ExoPlayer, which is reached by reflection. Plain books are spoken sentence by
 * sentence and followed through SpeechEngine.last(). Each test opens a book, waits for fabSecond
 * to appear and taps it to start, then waits with play or waitFor until the screen, the player or
 * MediaSessionHop.lastState reaches the expected state. The voiced book is built here from
 * generated SMIL and a silent WAV, so each voiced chapter's clip is known to last 600 ms.
 */
package com.telnetro.reader

import android.media.session.PlaybackState
import android.os.Looper
import android.speech.tts.Voice
import android.view.View
import androidx.core.view.isVisible
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.StringListAdapter
import app.playback.SliderFragment
import app.playback.TtsSettingsFragment
import com.telnetro.reader.main.ReaderActivity
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

/** Read-aloud and media-overlay playback, tried from the reader screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class, shadows = [MediaSessionHop::class, PacedAudioTrack::class, SpeechEngine::class])
class ReadAloudTest {

    @Test
    fun mediaOverlayPlaysThroughTheAudioService() {
        val (activity, service, player) = playOverlay()
        // Each voiced chapter's window lasts as long as its SMIL clip: 0s–0.6s and 0.6s–1.2s both
        // give 600 ms.
        assertEquals(listOf(600L, 600L), (0..1).map { player.currentTimeline.getWindow(it, Timeline.Window()).durationMs })
        // There are three items for the three spine entries, though only the first two carry an
        // overlay and have their windows checked above.
        assertEquals(3, player.mediaItemCount)
        play { MediaSessionHop.lastState?.state == PlaybackState.STATE_PLAYING }
        // Playback must reach the second chapter before the pause, which shows that the player
        // crosses the chapter boundary on its own.
        play { activity.readerViewModel.engine.currentPosition?.documentHref?.endsWith("two.xhtml") == true }

        // The button that started playback also pauses it, and pausing only clears playWhenReady.
        activity.binding.fabSecond.performClick()
        play { !player.playWhenReady }
        // Stopping through the accessibility action list must make the service stop itself, not
        // just pause.
        readerAction(activity, "Stop speech")
        play { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun theSessionShowsWhereThePlayerIs() {
        val (activity, _, player) = playOverlay()
        play { activity.readerViewModel.engine.currentPosition?.documentHref?.endsWith("two.xhtml") == true }
        activity.binding.fabSecond.performClick()
        play { !player.playWhenReady && MediaSessionHop.lastState?.state == PlaybackState.STATE_PAUSED }
        // The second clip covers 600 ms to 1200 ms of the player's time, so a pause while on
        // two.xhtml must report a session position from 600 to 1199.
        assertTrue(MediaSessionHop.lastState!!.position in 600L until 1200L)
    }

    @Test
    fun playButtonTurnsBackToPlayOnPause() {
        val activity = openReader(smallEpub())
        val button = activity.binding.playbackControls.binding.buttonFifth
        // The button has no text label, so its state is carried only by the content description
        // checked below.
        assertEquals("", button.text.toString())
        waitFor { activity.binding.fabSecond.isVisible }

        activity.binding.fabSecond.performClick()
        waitFor { button.contentDescription == "Pause" }
        activity.binding.fabSecond.performClick()
        waitFor { button.contentDescription == "Play" }
    }

    @Test
    fun aSightedUserStartsReadAloudAndShowsTheControls() {
        val activity = openReader(smallEpub())
        waitFor { activity.binding.fabSecond.isVisible }
        activity.binding.fabSecond.performClick()
        // Speech starts with the first chapter's heading.
        waitForSpoken("The Start")

        val readerView = activity.binding.readingSystemView.readingSystemEngine.readerView
        // A tap in the middle of the page while speech runs shows the playback controls, and a
        // second identical tap hides them again.
        readerView.dispatchClick(activity.readerViewModel.engine.currentPosition, 0.5, 0.5)
        waitFor { activity.binding.playbackControls.isVisible }
        readerView.dispatchClick(activity.readerViewModel.engine.currentPosition, 0.5, 0.5)
        waitFor { !activity.binding.playbackControls.isVisible }
    }

    @Test
    fun rewindReadsThePreviousSentenceAgain() {
        val activity = openReader(smallEpub())
        waitFor { activity.binding.fabSecond.isVisible }
        activity.binding.fabSecond.performClick()
        // Finishing the heading's utterance makes the engine move on to the next sentence.
        waitForSpoken("The Start").finishUtterance()
        waitForSpoken("It was a long night.")

        // buttonSecond steps back one sentence, so the heading is spoken again.
        activity.binding.playbackControls.binding.buttonSecond.performClick()
        waitForSpoken("The Start")
    }

    @Test
    fun rateAndVolumeDialogsMarkTheStoredValues() {
        val activity = openReader(smallEpub())
        waitFor { activity.binding.fabSecond.isVisible }
        // buttonFourth opens the speech settings sheet, which is looked up by its tag once it is
        // resumed.
        activity.binding.playbackControls.binding.buttonFourth.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("TtsSettingsFragment")?.isResumed == true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("TtsSettingsFragment") as TtsSettingsFragment

        // Each pick must show in its row's value text: textSecond follows overlayFirst, and
        // textThird follows overlaySecond.
        pick(sheet.binding.overlayFirst, "150%")
        waitFor { sheet.binding.textSecond.text == "150%" }
        pick(sheet.binding.overlaySecond, "50%")
        waitFor { sheet.binding.textThird.text == "50%" }
        // Reopening each dialog checks that the chosen entry is marked as selected, not just
        // displayed.
        assertEquals("150%", choice(sheet.binding.overlayFirst))
        assertEquals("50%", choice(sheet.binding.overlaySecond))
        val slider = (activity.supportFragmentManager.findFragmentById(R.id.slider_container) as SliderFragment).binding.volumeSlider
        // The volume slider lives in its own fragment in slider_container, found by id rather than
        // by tag.
        assertEquals(5f, slider.value)
    }

    @Test
    fun ttsSheetListsTheLanguagesBeforeReadAloudRan() {
        // The voices are added before the reader opens, so the language list must be ready even
        // though read-aloud has not started.
        ShadowTextToSpeech.addVoice(Voice("en-gb", Locale.UK, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        ShadowTextToSpeech.addVoice(Voice("fr-fr", Locale.FRANCE, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, emptySet()))
        val activity = openReader(smallEpub())
        waitFor { activity.binding.fabSecond.isVisible }
        activity.binding.playbackControls.binding.buttonFourth.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("TtsSettingsFragment")?.isResumed == true }
        val sheet = activity.supportFragmentManager.findFragmentByTag("TtsSettingsFragment") as TtsSettingsFragment

        sheet.binding.overlayFifth.performClick()
        // The list begins with the publication-language entry, followed by one entry per added
        // voice language.
        assertEquals(listOf("Publication language", "English", "French"), dialogList().dataList.toList())
    }

    /** Opens the voiced book, taps play and waits until the audio service's player plays. */
    private fun playOverlay(): Triple<ReaderActivity, TelnetroMediaBrowserService, ExoPlayer> {
        // The service is started before the reader opens, so the tap on play reaches a running
        // service.
        val service = MediaSessionHop.startAudioService()
        val activity = openReader(overlayEpub())
        waitFor { activity.binding.fabSecond.isVisible }
        activity.binding.fabSecond.performClick()
        val player = waitForPlayer(service)
        // Returns only once the player is actually playing, so callers start from a playing state.
        play { player.isPlaying }
        return Triple(activity, service, player)
    }

    /** Picks an entry of the reader's actions, as a screen reader user does. */
    private fun readerAction(activity: ReaderActivity, label: String) {
        val root = activity.binding.rootCoordinator
        // first throws NoSuchElementException if the root view has no action with this label.
        val open = root.createAccessibilityNodeInfo().actionList.first { it.label == "Reader actions" }
        root.performAccessibilityAction(open.id, null)
        val list = dialogList()
        // Calls the adapter's selection listener directly with the label's index, as a tap on that
        // row would.
        list.itemSelectedListener(list.dataList.indexOf(label))
    }

    private fun waitForSpoken(text: String): SpeechEngine {
        // Only the most recent utterance counts, so an earlier sentence with the same text no
        // longer matches once a later one starts.
        waitFor { SpeechEngine.last()?.spoken == text }
        return SpeechEngine.last()!!
    }

    /** Opens a settings row's choice dialog and taps the entry [text]. */
    private fun pick(row: View, text: String) {
        row.performClick()
        val list = dialogList()
        list.itemSelectedListener(list.dataList.indexOf(text))
        waitFor { true }
    }

    /** The entry a settings row's choice dialog marks as chosen. */
    private fun choice(row: View): String {
        row.performClick()
        val list = dialogList()
        // The adapter reference is kept, so its data and selected index can still be read after
        // the dialog closes.
        ShadowDialog.getLatestDialog().dismiss()
        return list.dataList[list.selectedIndex]
    }

    private fun dialogList(): StringListAdapter {
        // A dialog opened by an earlier tap is returned only once it is showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list_recycler).adapter as StringListAdapter
    }

    /** Runs the main looper and the clock forward, 20 ms at a time, until [condition] holds. */
    private fun play(condition: () -> Boolean) {
        // The deadline is in real time, while each round moves Robolectric's clock by 20 ms. A
        // condition that already holds returns without running the looper.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The short real sleep gives work on other threads, such as the player's, time to run
            // between rounds.
            Thread.sleep(5)
        }
    }

    private fun waitForPlayer(service: TelnetroMediaBrowserService): ExoPlayer {
        var player: ExoPlayer? = null
        play {
            // The player sits two levels down: the service's playbackController field, then that
            // object's own playbackController, then its player. A null at any step keeps the loop
            // going.
            val controller = field(service, "playbackController")
            player = controller?.let { field(it, "playbackController") }?.let { field(it, "player") } as ExoPlayer?
            player != null
        }
        return player!!
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, and throws
     * NoSuchFieldException if the name is absent.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** "A Small Book" whose first two chapters are voiced by two SMIL files over one WAV. */
    private fun overlayEpub() = smallEpub(mapOf(
        "OEBPS/book.opf" to """<package xmlns="http://www.idpf.org/2007/opf" version="3.0" unique-identifier="id">
            <metadata xmlns:dc="http://purl.org/dc/elements/1.1/"><dc:identifier id="id">voiced-book</dc:identifier>
            <dc:title>A Voiced Book</dc:title><dc:creator>Ann Author</dc:creator><dc:language>en</dc:language></metadata>
            <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
            <item id="c1" href="one.xhtml" media-type="application/xhtml+xml" media-overlay="s1"/>
            <item id="c2" href="two.xhtml" media-type="application/xhtml+xml" media-overlay="s2"/>
            <item id="c3" href="three.xhtml" media-type="application/xhtml+xml"/>
            <item id="s1" href="one.smil" media-type="application/smil+xml"/>
            <item id="s2" href="two.smil" media-type="application/smil+xml"/>
            <item id="a" href="voice.wav" media-type="audio/wav"/></manifest>
            <spine><itemref idref="c1"/><itemref idref="c2"/><itemref idref="c3"/></spine></package>""",
        "OEBPS/one.smil" to smil("one.xhtml", "0s", "0.6s"),
        "OEBPS/two.smil" to smil("two.xhtml", "0.6s", "1.2s"),
        "OEBPS/voice.wav" to wav(1200),
    ))

    /**
     * Each SMIL has one par that pairs the whole chapter with one clip of voice.wav, so a chapter
     * plays for clipEnd minus clipBegin.
     */
    private fun smil(text: String, begin: String, end: String) =
        """<smil xmlns="http://www.w3.org/ns/SMIL" version="3.0"><body><par><text src="$text"/>
            <audio src="voice.wav" clipBegin="$begin" clipEnd="$end"/></par></body></smil>"""

    /** [ms] of 8 kHz mono 16-bit PCM silence. */
    private fun wav(ms: Int): ByteArray {
        // 8000 samples per second at 2 bytes each is 16 bytes per millisecond, so 1200 ms gives
        // 19200 data bytes.
        val size = 16 * ms
        // WAV fields are little-endian, and the 44 extra bytes hold the RIFF header. The data
        // bytes stay at zero from allocate, which makes them silence.
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its own 8 bytes: the other 36 header bytes
            // plus the data.
            put("RIFF".toByteArray()); putInt(36 + size); put("WAVEfmt ".toByteArray()); putInt(16)
            // These fields are PCM format 1, one channel, 8000 Hz, a byte rate of 16000 (8000 ×
            // 2), a block align of 2 and 16 bits per sample.
            putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(size)
        }.array()
    }
}
