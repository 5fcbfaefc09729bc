/*
 * Drives synchronized media playback in the reader view and picks the text-to-speech voices behind
 * it. A player is built by resolving a timeline (cached in the listener, from EPUB media overlays
 * or from content block TTS), passing it to a SyncTimelineCallback and asking the engine for a
 * player; attachPlayer then installs it so the listener gets events. Controls look up the attached
 * player on each call and do nothing while none is attached.
 */
package app.bookmark.repository

import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import app.annotations.model.AnnotationColor
import app.bookshelf.ActionCallback
import app.reader.state.PlaybackState
import app.reader.support.TtsEngine
import app.reader.support.isAccessibilityEnabled
import app.callbacks.SwitchingCallback
import app.accessibility.TtsInitHandler
import com.telnetro.readingsystem.base.EpubZalnoZo
import com.telnetro.readingsystem.base.ZalnoZo
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.SyncMediaPlayer
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationMethod
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.SyncMediaTimeline
import engine.ReaderEngineHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Comparator
import java.util.Locale

class SyncMediaRepositoryImpl(
    val listener: SyncMediaEventListener,
    val viewHolder: AnnotationManager,
    val autoPlay: ReaderSettings,
    val ttsEngine: TtsEngine
) : TextToSpeechController {

    companion object{
        /**
         * Reads the player from the engine's reader view on each call, so it reflects the latest
         * attach; null when none is attached.
         */
        fun getCurrentPlayer(): SyncMediaPlayer? {
            val engine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
            return engine.readerView.syncMediaPlayer
        }
    }

    /**
     * Keeps only high-quality voices, removes duplicate locales and sorts by language name; two
     * high-quality en-US voices give one entry, and a missing TTS gives an empty list.
     */
    override fun getLanguages(): List<Locale> {

        val tts = ttsEngine.tts
        val voices = tts?.voices
        val highQualityVoices = if (voices != null && tts != null) {
            voices.filter { it.quality == Voice.QUALITY_HIGH }
        } else {
            emptyList()
        }


        val languageList = highQualityVoices.map { it.locale }.distinct().sortedWith(LanguageComparator())
        return languageList
    }

    override fun setListener(highlightColor: AnnotationColor) {
         viewHolder.highlightLayer?.let {
             // The styles map is replaced, not merged, so it ends up holding only the background
             // color; options are created when the layer has none.
             it.defaultAnnotationOptions = (it.defaultAnnotationOptions ?: ReaderViewAnnotationOptions()).copy(
                 styles = mapOf(
                     "background-color" to highlightColor.hex,
                 ),
             )
         }


    }

    override fun pause() {
        getCurrentPlayer()?.pause()
    }

    override fun attachPlayer(player: SyncMediaPlayer?) {
        val engine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
        // A different player already on the reader view is destroyed before the new one is set;
        // re-attaching the same player keeps it.
        if (engine.readerView.syncMediaPlayer != player) {
            val currentEngine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
            currentEngine.readerView.syncMediaPlayer?.let {
                val destroyingEngine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
                destroyingEngine.destroySyncMediaPlayer(it)
            }
        }

        val attachingEngine = ReaderEngineHolder.engine ?: throw Throwable("Reading system was not initialized")
        attachingEngine.readerView.setSyncMediaPlayer(player)
        // The player is read back from the view rather than taken from the argument, and the
        // listener is added to it; passing null leaves listener.player null.
        val currentPlayer = getCurrentPlayer()
        listener.player = currentPlayer



        currentPlayer?.addOnSyncMediaPlayerEventListener(listener)


    }

    override fun isSpeaking(): Boolean {
        return listener.player != null;
    }

    override fun createSyncMediaPlayer(publication: ZalnoZo): Single<SyncMediaPlayer> {
      val defaultLocatorUrl = publication.defaultLocatorUrl
          // This check runs at call time, not on subscription; a publication whose default locator
          // URL differs from the cached timeline's drops the cached timeline and player.
          if (
              defaultLocatorUrl != listener.timeline?.zalnoZoDefaultLocatorUrl
          ) {
              listener.timeline = null
              listener.player = null
          }

          val currentTimeline = listener.timeline
          // Sources are tried in order, so an EPUB offering both media overlays and content block
          // TTS uses the overlays.
          val timeline: Single<SyncMediaTimeline> = if (currentTimeline != null) {
              Single.just(currentTimeline)
          }
          else if (
                     publication is EpubZalnoZo &&
                     publication.availableSyncMediaFormats.contains(
                         SyncMediaFormat.EPUB_MEDIA_OVERLAY
                     )
                 ) {
                 Single.create(ActionCallback(publication, 13)).map { it as SyncMediaTimeline }
          }
          else if  (publication.availableSyncMediaFormats.contains(
                         SyncMediaFormat.CONTENT_BLOCK_TTS
                     )
                 ) {

              val tts = ttsEngine.tts
              val ttsSingle: Single<TextToSpeech> = if (tts != null) {
                  Single.just(tts)
              }
              else {
                  Single.create(SwitchingCallback(ttsEngine.context, 22)).map { it as TextToSpeech }
              }

              // An existing TTS is reused; otherwise it is created on the io scheduler, and the
              // timeline is then built on the main thread.
              ttsSingle
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .flatMap { TtsInitHandler(1, publication, this)(it) as Single<SyncMediaTimeline> }
          }
          else {
              Single.error(Throwable("Cannot create media player for this publication "))
          }

          val syncTimeline = SyncTimelineCallback(this)
          // The callback sees every timeline, a cached one included, before a player is made from
          // it.
          val storedTimeline = timeline.doOnSuccess { syncTimeline(it) }


          val timelineToPlayer = TimelineToPlayerFunction(this);

          val player = storedTimeline.flatMap(timelineToPlayer)

        return player
    }

    override fun nextSegment() {
        getCurrentPlayer()?.seekToNextSegment()
        // After seeking, a paused player resumes only when accessibility is enabled.
        if (getCurrentPlayer()?.paused == true &&
            autoPlay.context.isAccessibilityEnabled()) {
            getCurrentPlayer()?.play()
        }
    }

    override fun previousSegment() {
        getCurrentPlayer()?.seekToPreviousSegment()
        if (getCurrentPlayer()?.paused == true &&
            autoPlay.context.isAccessibilityEnabled()) {
            getCurrentPlayer()?.play()
        }
    }

    protected fun finalize() {
       getCurrentPlayer()?.pause()

    }

    override fun getVoices(): List<Voice> {
      val tts = ttsEngine.tts;
        val voices = tts?.voices;
        val highQualityVoices = if (voices != null && tts != null) {
            voices.filter { it.quality == Voice.QUALITY_HIGH }
        } else {
           return emptyList()
        }
        return  highQualityVoices;
    }

    override fun release() {
        // Clears the cached timeline and player so the next create starts over; the player itself
        // stays on the reader view.
        ttsEngine.tts = null;
        listener.timeline = null
        listener.player = null
    }

    class LanguageComparator : Comparator<Locale> {
        override fun compare(a: Locale, b: Locale): Int {
            // Compares language names in the default locale, so en-US and en-GB compare equal and
            // keep their order.
            return compareValues(a.displayLanguage, b.displayLanguage)
        }
    }

    override fun getRate(): Double {
        return getCurrentPlayer()?.playbackRate ?: 1.0
    }

    override fun setRate(_rate: Double) {
            getCurrentPlayer()?.playbackRate = _rate
    }

    /**
     * The pitch getter and setter read and write the player's volume; 1.0 is returned without a
     * player.
     */
    override fun getPitch(): Double {
        return getCurrentPlayer()?.volume ?: 1.0

    }

    override fun setPitch(_pitch: Double) {
        getCurrentPlayer()?.volume = _pitch
    }

    override fun setVoice(voiceName: String?) {
        val voice = getVoices().firstOrNull { it.name == voiceName}
        ttsEngine.selectedVoice = voice
    }

    override fun isEnabled(): Boolean {
        // True only when a player is attached and at its end.
        return getCurrentPlayer()?.atEnd == true
    }

    override fun getStateFlow(): Flowable<PlaybackState> {
        return listener.events.toFlowable(BackpressureStrategy.BUFFER);
    }

    override fun setAutoPlay(_forceHighlight: Boolean) {
        viewHolder.highlightLayer?.let {
            it.isVisible = _forceHighlight;
        }
    }

    override fun clearQueue() {
      // Asks the player to synchronize the reader view using the GOTO method.
      getCurrentPlayer()?.attemptReaderViewSynchronization(SyncMediaReaderViewSynchronizationMethod.READER_VIEW_GOTO)
    }

    override fun resumePlayback() {
        // Toggles: plays only when the player reports paused and otherwise pauses, which does
        // nothing without a player.
        if (getCurrentPlayer()?.paused != true) {
            getCurrentPlayer()?.pause()
        }
        else {
            getCurrentPlayer()?.play()
        }
    }
}
