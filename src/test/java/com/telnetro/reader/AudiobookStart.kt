package com.telnetro.reader

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.os.ParcelFileDescriptor
import app.audio.AudioPlayerSession
import app.audio.SyncAudioTimeline
import app.audio.createAudioPlayer
import app.cache.ParcelFileDataSource
import com.telnetro.core.io.TelnetroResult
import com.telnetro.core.io.ZipResourceProvider
import com.telnetro.readingsystem.audio.AudioTimeline
import com.telnetro.readingsystem.audio.TelnetroAudioPlayerConfig
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.commands.AudioCommandProperties
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.base.ZalnoZoNavigationItem
import com.telnetro.readingsystem.base.internal.audio.Duration
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublication
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationEntryPoint
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationLoadConfig
import com.telnetro.readingsystem.formatadapter.wpaudiobook.WpAudioPublicationLoader
import com.telnetro.readingsystem.exception.toTelnetroException
import com.telnetro.readingsystem.listener.OnSyncMediaPlayerEventListener
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK's audiobook loading, as a caller uses it (README, "Audiobooks"): loads the audiobook
 * package (LPF: a zip with publication.json) at -Daudiobook, or a sample one written to target/,
 * prints its title, authors, table of contents and timeline, and plays the timeline through the
 * SDK's audio service, printing the positions it reports. Under Robolectric the system's media
 * session hop and the audio device's pace are the shadows of ReadAloudShadows.kt. Not part of
 * `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BehindLicenceCheckApp::class, shadows = [MediaSessionHop::class, PacedAudioTrack::class])
class AudiobookStart {

    @Test
    fun play(): Unit = runBlocking {
        val file = System.getProperty("audiobook")?.let { File(it) } ?: writeSampleAudiobook(File("target/sample-audiobook.zip"))
        println("Audiobook package: ${file.absolutePath}")
        val publication = loadAudiobook(file).onError { println("The package did not load: ${it.message}") }.getOrNull() ?: return@runBlocking
        println("Title: ${publication.metadataValues("name").joinToString(" / ")}")
        println("Authors: ${publication.metadataValues("author").joinToString(", ")}")
        publication.manifest.validationErrors.forEach { println("Manifest problem: ${it.property}: ${it.message}") }
        val timeline = publication.createAudioTimeline(publication.spine).getOrThrow() as SyncAudioTimeline
        val length = (timeline.mediaTimeline.duration as? Duration.Time)?.let { "${it.milliseconds} ms" } ?: "length known once the files are measured"
        println("Timeline: ${timeline.mediaTimeline.segments.size} audio files, $length")
        println("Contents:")
        fun print(items: List<ZalnoZoNavigationItem>, depth: Int): Unit = items.forEach { item ->
            val position = timeline.getTimelinePosition(item).getOrNull()
            println("  ".repeat(depth + 1) + item.textContent + (position?.let { " (file ${it.segmentIndex + 1} at ${it.offsetWithinSegmentMs} ms)" } ?: " (not in the reading order)"))
            print(item.children, depth + 1)
        }
        publication.fetchPublicationNavigation().getOrThrow().navigationCollections.forEach { print(it.children, 0) }

        println("Playing through the audio service:")
        val service = MediaSessionHop.startAudioService()
        val files = timeline.mediaTimeline.segments.size
        val player = playAudiobook(publication, timeline) { position ->
            if (position.segmentIndex < files) println("  file ${position.segmentIndex + 1} at ${position.offsetWithinSegmentMs} ms")
        }
        runAudio { !player.paused }
        // At most the first minute (of the clock the audio plays by).
        val start = SystemClock.uptimeMillis()
        runAudio(120_000) { player.paused || SystemClock.uptimeMillis() - start > 60_000 }
        println(if (player.timelinePosition.segmentIndex == files) "The end." else "Stopped after a minute.")
        player.release()
        runAudio { shadowOf(service).isStoppedBySelf }
    }
}

/**
 * Plays timeline through the SDK's audio player, which hands it to the audio service
 * (TelnetroMediaBrowserService) with the publication's title and authors; onPosition hears the
 * positions the service reports.
 */
fun playAudiobook(publication: WpAudioPublication, timeline: AudioTimeline, onPosition: (SyncMediaTimelinePositionData) -> Unit): AudioPlayerSession {
    val config = TelnetroAudioPlayerConfig(
        TelnetroMediaCommands(AudioCommandProperties(android.R.drawable.ic_media_play, "Play"), AudioCommandProperties(android.R.drawable.ic_media_pause, "Pause")),
        TelnetroMediaSessionMetadata(publication.metadataValues("name").firstOrNull(), publication.metadataValues("author").joinToString(), null, null, android.R.drawable.ic_media_play),
        autoPlay = true,
    )
    val player = createAudioPlayer(RuntimeEnvironment.getApplication(), config, publication.manifest.manifestResourceProvider)
    player.addOnSyncMediaPlayerEventListener(object : OnSyncMediaPlayerEventListener {
        override fun onTimelinePositionChanged(timelinePositionData: SyncMediaTimelinePositionData, type: Int) = onPosition(timelinePositionData)
        override fun onError(event: SyncMediaErrorEngineEventData) = println("Audio error: ${event.message}")
        override fun onEndReached() {}
        override fun onPaused() {}
        override fun onPlay() {}
        override fun onReaderViewSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData) {}
        override fun onReady() {}
        override fun onSeeked(event: SyncMediaEngineEventData) {}
        override fun onSeeking(event: SyncMediaEngineEventData) {}
        override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {}
        override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {}
        override fun onSegmentFinished(event: SyncMediaEngineEventData) {}
        override fun onWaiting(event: SyncMediaWaitingEngineEventData) {}
    })
    player.setTimeline(timeline)
    return player
}

/** Runs the main looper and the clock on (the audio plays as the clock moves) until condition holds. */
fun runAudio(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(5)
    }
}

/** Loads the package in file through the SDK's audiobook loader, its LPF entry point. */
suspend fun loadAudiobook(file: File): TelnetroResult<WpAudioPublication> {
    val source = try {
        ParcelFileDataSource(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), Uri.fromFile(file))
    } catch (e: IOException) {
        return TelnetroResult.Error(e.toTelnetroException())
    }
    val config = WpAudioPublicationLoadConfig(ZipResourceProvider(source), file.name, WpAudioPublicationEntryPoint.Lpf, ReadingSessionOptions())
    return WpAudioPublicationLoader.loadPublication(config)
}

/** The values of the publication's metadata items of one property ("name", "author"). */
fun WpAudioPublication.metadataValues(property: String) = metadata.filter { it.property.id == property }.map { it.value.value }

/**
 * Writes an audiobook package: two chapters of generated tone (1 s and 0.5 s), the manifest and
 * an HTML table of contents with tocExtra added to its list.
 */
fun writeSampleAudiobook(file: File, tocExtra: String = ""): File {
    file.parentFile?.mkdirs()
    ZipOutputStream(file.outputStream()).use { zip ->
        fun add(name: String, bytes: ByteArray) {
            zip.putNextEntry(ZipEntry(name))
            zip.write(bytes)
            zip.closeEntry()
        }
        add("publication.json", """
            {
              "@context": ["https://schema.org", "https://www.w3.org/ns/pub-context"],
              "conformsTo": "https://www.w3.org/TR/audiobooks/",
              "id": "urn:example:two-tones",
              "name": "Two Tones",
              "author": ["Ada Tuner", {"type": "Person", "name": "Ben Pitch"}],
              "inLanguage": "en",
              "duration": "PT1.5S",
              "readingOrder": [
                {"url": "audio/one.wav", "encodingFormat": "audio/wav", "name": "One", "duration": "PT1S"},
                {"url": "audio/two.wav", "encodingFormat": "audio/wav", "name": "Two", "duration": "PT0.5S"}
              ],
              "resources": [{"url": "toc.html", "encodingFormat": "text/html", "rel": "contents"}]
            }
        """.trimIndent().toByteArray())
        add("toc.html", """
            <html><body><nav role="doc-toc"><h2>Contents</h2><ol>
              <li><a href="audio/one.wav">Chapter one</a></li>
              <li><a href="audio/two.wav">Chapter two</a>
                <ol><li><a href="audio/two.wav#t=0.25">Its second half</a></li></ol></li>
              $tocExtra
            </ol></nav></body></html>
        """.trimIndent().toByteArray())
        add("audio/one.wav", wav(1000, 440.0))
        add("audio/two.wav", wav(500, 660.0))
    }
    return file
}

/** A tone of durationMs as a WAV file: 16-bit PCM, mono, 8000 Hz. */
private fun wav(durationMs: Int, frequency: Double): ByteArray {
    val samples = 8 * durationMs
    val data = java.nio.ByteBuffer.allocate(44 + 2 * samples).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    data.put("RIFF".toByteArray()).putInt(36 + 2 * samples).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(2 * samples)
    for (i in 0 until samples) data.putShort((sin(2 * Math.PI * frequency * i / 8000) * 8000).toInt().toShort())
    return data.array()
}
