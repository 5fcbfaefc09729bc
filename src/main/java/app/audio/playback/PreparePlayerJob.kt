/*
 * Builds and prepares the controller's player for its timeline. On the IO dispatcher it first
 * resets the on-disk cache, then stores a SimpleCache and a caching media source factory on the
 * controller. After that it loads segment data, builds the player and adds one clipped source per
 * segment followed by a silence item. The order is required because mediaSourceFactory must exist
 * before the sources are built, and each source is built from timeline segments. The listener
 * hears of the media item change twice: first with playRequested false, then with the playing
 * state the player starts in.
 */
package app.audio.playback

import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ClippingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.AdtsExtractor

import app.audio.ClipBound
import app.audio.ZipAudioDataSource
import app.audio.SessionAudioAttributes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.util.UUID

internal class PreparePlayerJob(private val controller: AudioPlayer) {

    suspend fun prepare() {
        // Sent again at the end, with the playing state the prepared player starts in.
        controller.listener.notifyMediaItemChanged(playRequested = false, finishSegmentIndex = null)

        withContext(Dispatchers.IO) {
            val dir = File(controller.service.cacheDir, "com.telnetro")
            if (!dir.exists()) dir.mkdirs()
            val cacheDir = File(dir, "audioplayer")
            if (!cacheDir.exists()) cacheDir.mkdirs()

            // Only subdirectories are removed, deepest entries first so each folder is empty when
            // deleted; plain files directly in cacheDir are kept. A null listing is treated as
            // empty.
            for (file in cacheDir.listFiles() ?: emptyArray()) {
                if (file.isDirectory) file.walkBottomUp().forEach { it.delete() }
            }

            // A random subfolder gives this SimpleCache a directory of its own. If mkdirs returns
            // false or throws, the service's cache directory is used instead.
            val sub = try {
                File(cacheDir, UUID.randomUUID().toString()).takeIf { it.mkdirs() }
            } catch (e: Exception) {
                null
            }
            val c = sub ?: controller.service.cacheDir
            val cache = SimpleCache(c, NoOpCacheEvictor(),
                StandaloneDatabaseProvider(controller.service.applicationContext))
            controller.cache = cache

            val dsFactory = CacheDataSource.Factory()
                .setUpstreamDataSourceFactory { ZipAudioDataSource(controller.resourceProvider) }
                .setCache(cache)
            val extractorsFactory = DefaultExtractorsFactory()
            // Constant-bitrate seeking lets ADTS streams, which carry no seek table, be seeked by
            // estimating a byte offset.
            extractorsFactory.setAdtsExtractorFlags(AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING)
            controller.mediaSourceFactory =
                ProgressiveMediaSource.Factory(dsFactory, extractorsFactory)
        }

        val timeline = controller.timeline
        // This runs before the player and the sources below are created from timeline segments.
        controller.loadSegments(timeline, controller.resourceProvider)

        controller.player = ExoPlayer.Builder(controller.service)
            .setAudioAttributes(SessionAudioAttributes.audioAttributes, false)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, 64 * 1024))
                    .setBufferDurationsMs(1000, 50000, 1000, 1000)
                    .build()
            )
            .build()
            .also {
                it.setRepeatMode(Player.REPEAT_MODE_OFF)
                // playWhenReady follows cacheEnabled, the same value sent as playRequested once
                // preparation finishes.
                it.setPlayWhenReady(controller.cacheEnabled)
                it.addListener(controller.PlayerEventListener())
            }

        val timeline2 = controller.timeline
        // This was set inside the withContext block above, so it is non-null here.
        val factory = controller.mediaSourceFactory!!

        val segments = timeline2.segments
        val sources = segments.map { seg ->
            val uri = Uri.Builder()
                .scheme("app").authority("telnetro.com").appendPath("segment")
                .appendQueryParameter("audioResUrl", seg.audioResUrl)
                .build()
            val mediaItem = MediaItem.Builder()
                .setUri(uri)
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setMaxPlaybackSpeed(5f).setMinPlaybackSpeed(0.25f).build()
                )
                .build()
            // Segment times are in milliseconds and ClippingMediaSource takes microseconds, so a
            // clipStart of 1500 becomes 1,500,000. Unclipped segments and unbounded clips play to
            // the end of the source.
            val clipStartUs = seg.clipStart().toLong() * 1000
            val clipEndUs = if (seg.unclipped) C.TIME_END_OF_SOURCE
            else when (val b = seg.clipBound()) {
                is ClipBound.ClipEnd -> b.end.toLong() * 1000
                is ClipBound.ClipUnbounded -> C.TIME_END_OF_SOURCE
            }

            ClippingMediaSource(factory.createMediaSource(mediaItem), clipStartUs, clipEndUs)
        }
        controller.player?.addMediaSources(sources)

        // This item follows the last segment, and the observer treats reaching it as the end of
        // the timeline. It is read through SilenceDataSourceFactory rather than the cache.
        val silenceUri = Uri.Builder()
            .scheme("app").authority("telnetro.com").appendPath("segment")
            .appendQueryParameter("audioResUrl", "silenceFile.wav")
            .build()
        val silenceSource = ProgressiveMediaSource
            .Factory(SilenceDataSourceFactory(), DefaultExtractorsFactory())
            .createMediaSource(
            MediaItem.Builder().setUri(silenceUri).build()
        )
        controller.player?.addMediaSource(silenceSource)

        // prepare is called only after every segment source and the silence source are added.
        controller.player?.prepare()
        controller.listener.notifyMediaItemChanged(
            playRequested = controller.cacheEnabled,
            finishSegmentIndex = null,
        )
    }

}
