/*
 * Robolectric shadows that let read-aloud run in a test the way it does on a device.
 * MediaSessionHop routes media-controller calls straight into a session's callback and records the
 * playback state the session publishes. PacedAudioTrack moves the track's playback head forward
 * with the Robolectric clock. SpeechEngine reports ready after creation and holds each utterance
 * open until the test finishes it. Each shadow keeps state that its @Resetter clears between
 * tests, and startAudioService binds the audio service so that binding to it reaches this
 * instance.
 */
package com.telnetro.reader

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioTrack
import android.media.session.ISession
import android.media.session.ISessionController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import androidx.media.MediaBrowserServiceCompat
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaSessionManager
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The hop that the system's media session service makes on a device: a controller's call
 * (MediaControllerCompat → ISessionController) reaches the session's callback (ISessionCallback).
 * Robolectric registers that service as a proxy that drops every call, so no command would reach
 * a session. With this shadow each session gets a controller that hands the call on, in process.
 */
@Implements(MediaSessionManager::class)
class MediaSessionHop : ShadowMediaSessionManager() {

    @Implementation
    protected fun createSession(callback: MediaSession.CallbackStub, tag: String, sessionInfo: Bundle?): ISession {
        // Each ISessionController call goes to the callback method with the derived name that
        // takes two more parameters, and this process's pid and uid are inserted after the first
        // argument. So sendCommand with 4 arguments becomes onCommand with 6. A call with no
        // matching method does nothing and returns null.
        val controller = proxy(ISessionController::class.java) { method, args ->
            // sendCommand(pkg, …) → onCommand(pkg, pid, uid, …); play(pkg) → onPlay(pkg, pid, uid)
            val name = "on" + method.name.removePrefix("send").replaceFirstChar { it.uppercase() }
            callback.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size + 2 }
                ?.invoke(callback, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray())
        }
        // The session answers getController with that controller and records every
        // setPlaybackState in lastState. Every other call returns null, which proxy turns into a
        // default value.
        return proxy(ISession::class.java) { method, args ->
            if (method.name == "setPlaybackState") lastState = args[0] as PlaybackState?
            if (method.name == "getController") controller else null
        }
    }

    companion object {
        /** The playback state the service's session last published. */
        var lastState: PlaybackState? = null

        /**
         * Robolectric runs this between tests, so state published in one test is not seen in the
         * next; it also resets the parent shadow.
         */
        @Resetter
        @JvmStatic
        fun resetHop() {
            lastState = null
            ShadowMediaSessionManager.reset()
        }

        /** Creates the audio service, as the system does when the reader binds it. */
        fun startAudioService(): TelnetroMediaBrowserService {
            // Runs the service's create step and registers the binder from onBind for the
            // service's component, so a later bindService to that component connects to this
            // instance.
            val service = Robolectric.buildService(TelnetroMediaBrowserService::class.java).create().get()
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, TelnetroMediaBrowserService::class.java),
                service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)),
            )
            return service
        }

        /**
         * Builds a Java dynamic proxy for an interface and sends every call to handle, with an
         * empty array when there are no arguments. Primitive boolean, long and int returns cannot
         * be null, so null becomes false, 0L or 0. Any other return type gets the result only when
         * it is an instance of that type, and null otherwise.
         */
        private fun <T> proxy(type: Class<T>, handle: (Method, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                val result = handle(method, args ?: emptyArray())
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> result ?: false
                    java.lang.Long.TYPE -> result ?: 0L
                    Integer.TYPE -> result ?: 0
                    else -> if (method.returnType.isInstance(result)) result else null
                }
            })
    }
}

/**
 * The pace of an audio device: Robolectric's AudioTrack reports every frame it was given as played
 * at once, so ExoPlayer would run through a clip in no time. This one plays the frames as the
 * (Robolectric) clock moves on while the track plays.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    /**
     * Frames counted as played so far.
     */
    private var played = 0L
    /**
     * Uptime of the previous call, or -1 before the first call.
     */
    private var last = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.uptimeMillis()
        // While the track plays, each call adds the frames for the milliseconds since the last
        // call: at 44100 Hz, 100 ms adds 4410. The first call and paused spans add nothing,
        // because last is updated on every call.
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING && last >= 0) played += (now - last) * track.sampleRate / 1000
        last = now
        // Capped at what the parent shadow reports, which is every frame written, so the head
        // cannot run past the data.
        played = minOf(played, super.getPlaybackHeadPosition().toLong())
        return played.toInt()
    }

    companion object {
        /**
         * Hands Robolectric's reset between tests to the parent shadow's resetTest.
         */
        @Resetter
        @JvmStatic
        fun reset() = resetTest()
    }
}

/**
 * A device's speech engine: it reports that it is ready once created, and speaks each utterance
 * until [finishUtterance] says it is done. Robolectric's never reports ready, and reports every
 * utterance done at once.
 */
@Implements(TextToSpeech::class)
class SpeechEngine : ShadowTextToSpeech() {
    /** The text being spoken. */
    var spoken: String? = null
    /**
     * Id of the utterance last passed to speak; finishUtterance hands it to onDone.
     */
    private var utteranceId: String? = null

    /**
     * Reports to the listener given here: Robolectric hands it to its shadow only after the real
     * constructor has run initTts, so a report posted from initTts could find none yet.
     */
    @Implementation
    override fun __constructor__(context: Context, listener: TextToSpeech.OnInitListener?, engine: String?, packageName: String?, useFallback: Boolean) {
        super.__constructor__(context, listener, engine, packageName, useFallback)
        // Posted to the main looper, so onInit(SUCCESS) arrives only when that looper runs, after
        // the constructor has returned.
        Handler(Looper.getMainLooper()).post { listener?.onInit(TextToSpeech.SUCCESS) }
    }

    @Implementation
    override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String): Int {
        // Records the text and id and reports success without calling any progress callback, so
        // the utterance stays in progress.
        spoken = text.toString()
        this.utteranceId = utteranceId
        return TextToSpeech.SUCCESS
    }

    /**
     * Reports the latest utterance done on the progress listener. Only the last id is kept, so an
     * earlier utterance replaced by a newer speak is not reported here.
     */
    fun finishUtterance() = utteranceProgressListener.onDone(utteranceId)

    companion object {
        // Clears the parent shadow's state between tests.
        @Resetter
        @JvmStatic
        fun resetEngine() = ShadowTextToSpeech.reset()

        /** The engine created last. */
        fun last(): SpeechEngine? = getLastTextToSpeechInstance()?.let { Shadow.extract(it) }
    }
}
