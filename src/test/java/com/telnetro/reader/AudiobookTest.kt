package com.telnetro.reader

import app.audio.AudioDurationLoader
import app.audio.SyncAudioTimeline
import com.telnetro.core.io.TelnetroResult
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.internal.audio.Duration
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class, shadows = [MediaSessionHop::class, PacedAudioTrack::class])
class AudiobookTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * An audiobook package (manifest, table of contents, two WAV files) loads through the SDK's
     * loader and plays through the audio service, as AudiobookStart does; its contents also link a
     * file that is not in the package.
     */
    @Test
    fun audiobookLoadsAndPlays(): Unit = runBlocking {
        val file = writeSampleAudiobook(File(folder.root, "book.zip"), """<li><a href="audio/three.wav">Chapter three</a></li>""")
        val publication = loadAudiobook(file).getOrThrow()
        assertEquals(listOf("Two Tones"), publication.metadataValues("name"))
        assertEquals(listOf("Ada Tuner", "Ben Pitch"), publication.metadataValues("author"))

        val contents = publication.fetchPublicationNavigation().getOrThrow().navigationCollections.single().children
        assertEquals(
            listOf("Chapter one" to true, "Chapter two" to true, "Chapter three" to false),
            contents.map { it.textContent to it.isTargetingReaderDocumentInSpine() },
        )
        val timeline = publication.createAudioTimeline(publication.spine).getOrThrow() as SyncAudioTimeline
        assertEquals(Duration.Time(1500), timeline.mediaTimeline.duration)
        // The second half of chapter two: a fragment "#t=0.25" of the second file.
        assertEquals(SyncMediaTimelinePositionData(1, 250), timeline.getTimelinePosition(contents[1].children.single()).getOrThrow())

        val service = MediaSessionHop.startAudioService()
        val positions = ArrayList<SyncMediaTimelinePositionData>()
        val player = playAudiobook(publication, timeline) { positions.add(it) }
        runAudio { !player.paused }
        runAudio { player.paused }
        // The service reported the move to the second file, then the end.
        assertTrue(positions.toString(), positions.any { it.segmentIndex == 1 })
        assertEquals(SyncMediaTimelinePositionData(2, 0), player.timelinePosition)
        player.release()
        runAudio { shadowOf(service).isStoppedBySelf }
    }

    /** A duration request that is cancelled leaves the loader able to load the next one. */
    @Test
    fun aDurationIsLoadedAfterAnEarlierRequestWasCancelled(): Unit = runBlocking {
        val publication = loadAudiobook(writeSampleAudiobook(File(folder.root, "book.zip"))).getOrThrow()
        val url = (publication.createAudioTimeline(publication.spine).getOrThrow() as SyncAudioTimeline).mediaTimeline.segments[0].audioResUrl
        val loader = AudioDurationLoader(publication.manifest.manifestResourceProvider, RuntimeEnvironment.getApplication())
        val first = MainScope().async { loader.getSegmentDurationMs(url) }
        runAudio { loader.player != null }
        first.cancel()
        val second = MainScope().async { loader.getSegmentDurationMs(url) }
        runAudio { second.isCompleted }
        assertEquals(TelnetroResult.Success(1000), second.await())
    }
}
