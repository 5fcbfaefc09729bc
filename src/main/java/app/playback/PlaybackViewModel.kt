/*
 * Keeps read-aloud state in one MutableLiveData. Every method reads it through currentState and
 * changes it through updateState with copy, so each update keeps the fields it does not name. The
 * reader engine supplies the publication, and the speech controller creates, attaches and drives
 * the player. loadPublication must succeed and set ready before pause or stop act. Rx results are
 * observed on the main thread, where LiveData values must be set.
 */
package app.playback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bookmark.repository.ReaderEngine
import app.bookmark.repository.SettingsStore
import app.bookmark.repository.TextToSpeechController
import app.bookshelf.ReaderStateHandler
import app.reader.state.PlaybackState
import app.reader.ui.ViewLambdas
import app.reader.ui2.BaseViewModel
import com.telnetro.reader.main.controls.settings.model.MediaPlaybackSettings
import com.telnetro.reader.main.model.MediaPlaybackState
import com.telnetro.reader.main.model.ReaderAnnouncement
import com.telnetro.readingsystem.base.SyncMediaPlayer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

/**
 * Read-aloud of the open publication: creates the sync-media player through the speech
 * controller, plays and pauses it, and exposes its state to the reader screen.
 */
class PlaybackViewModel(
    private val readerEngine: ReaderEngine,
    val speechController: TextToSpeechController,
    private val settingsStore: SettingsStore,
) : BaseViewModel() {

    /**
     * Starts as a default state, so the screen has a value before any player loads.
     */
    private val state = MutableLiveData(MediaPlaybackState())
    val mediaPlaybackState: LiveData<MediaPlaybackState> = state

    /**
     * Holds no value until a load fails with a message.
     */
    private val announcements = MutableLiveData<ReaderAnnouncement>()
    /** Spoken when read-aloud cannot start. */
    val announcement: LiveData<ReaderAnnouncement> = announcements

    init {
        // Each opened publication decides whether read-aloud is offered (ReaderStateHandler 2);
        // a media overlay publication loads its player right away.
        readerEngine.getMediaState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e) {
                // Runs on every media state emission; with no publication open, nothing happens.
                readerEngine.getPublication()?.let { ReaderStateHandler(this, 2)(it) }
            }
            .addTo(compositeDisposable)
        // The player's state stream sets the playing and buffering flags (ViewLambdas 1).
        speechController.getStateFlow()
            .map { it == PlaybackState.PLAYING }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = Timber.Forest::e) { ViewLambdas(this, 1)(it) }
            .addTo(compositeDisposable)
    }

    /**
     * Falls back to a default state if the value is ever null, so callers can read ready and
     * playing without null checks.
     */
    fun currentState(): MediaPlaybackState = state.value ?: MediaPlaybackState()

    fun updateState(newState: MediaPlaybackState) {
        state.value = newState
    }

    /**
     * Creates the player for the open publication and attaches it to the reader view. With
     * play set, playback starts once it is attached.
     */
    fun loadPublication(play: Boolean = false) {
        // With no open publication the call returns before touching state, so loading never turns
        // on.
        val publication = readerEngine.getPublication() ?: return
        // loading is set before the player is requested and cleared on both outcomes below.
        updateState(currentState().copy(loading = true))
        // On failure ready keeps its value, and an announcement is posted only if the error has a
        // message. On success the player is attached before ready turns true. The media settings
        // keyed by defaultLocatorUrl are then applied on every emission, and play starts last if
        // requested.
        speechController.createSyncMediaPlayer(publication)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    Timber.e(error)
                    updateState(currentState().copy(loading = false))
                    error.message?.let { announcements.value = ReaderAnnouncement(it) }
                },
                onSuccess = { player: SyncMediaPlayer ->
                    speechController.attachPlayer(player)
                    updateState(currentState().copy(loading = false, ready = true))
                    // The stored read-aloud settings apply to the player, now and whenever they
                    // change.
                    settingsStore.getMediaSettings(publication.defaultLocatorUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onError = Timber.Forest::e) { applySettings(it) }
                        .addTo(compositeDisposable)
                    if (play) player.play()
                },
            )
            .addTo(compositeDisposable)
    }

    /**
     * Pushes the fields of one settings emission to the speech controller, on the main thread.
     */
    private fun applySettings(settings: MediaPlaybackSettings) {
        speechController.setRate(settings.playbackRate)
        speechController.setPitch(settings.volume)
        speechController.setVoice(settings.voiceName)
        speechController.setListener(settings.highlightColor)
    }

    /**
     * Plays or pauses; the first play creates the player. Playing shows the read-aloud highlight
     * again and brings the reader view back to what is read.
     */
    fun togglePlayPause() {
        // For example, with ready false the first press only loads the player, and play = true
        // starts it once attached.
        if (!currentState().ready) return loadPublication(play = true)
        // When not playing, auto-play is switched on and the queue cleared before resuming.
        if (!currentState().playing) {
            speechController.setAutoPlay(true)
            speechController.clearQueue()
        }
        speechController.resumePlayback()
    }

    /** The rewind control: reading goes back one segment (sentence or clip). */
    fun previousSegment() = speechController.previousSegment()

    /** Starts reading from the current position unless it is already playing. */
    fun playFromBookmark() {
        // Checked here, so a call while playing leaves playback untouched.
        if (!currentState().playing) togglePlayPause()
    }

    fun onAccessibilityAction() = togglePlayPause()

    fun pause() {
        // Does nothing before a player is loaded.
        if (currentState().ready) speechController.pause()
    }

    /**
     * Read-aloud ends: its highlight goes and the player is destroyed (a media overlay's audio
     * service stops with it); the next play starts a new one.
     */
    fun stop() {
        // With no loaded player there is nothing to stop, and the state stays as it is.
        if (!currentState().ready) return
        speechController.setAutoPlay(false)
        // The player is detached after auto-play is off. ready false then makes the next
        // togglePlayPause load a new player.
        speechController.attachPlayer(null)
        updateState(currentState().copy(ready = false, playing = false))
    }

    /** Drops the cached timeline and player, as when the reader is recreated. */
    fun release() {
        speechController.release()
        // State goes back to the default, so the next play loads a new player.
        updateState(MediaPlaybackState())
    }
}
