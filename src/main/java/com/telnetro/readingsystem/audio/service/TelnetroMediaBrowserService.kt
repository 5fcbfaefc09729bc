/*
 * Runs audio playback behind an active media session and promotes the service to the foreground
 * the first time its notifier hands back a notification. onCreate builds the session and a
 * MediaNotifier whose callback enters the foreground. It then builds a playback controller that
 * calls stopAndClear to finish. The foregroundStarted flag is shared by that callback,
 * stopAndClear and onTaskRemoved, so foreground is entered once and left only if it was entered.
 * Browsing clients get a fixed root with no children.
 */
package com.telnetro.readingsystem.audio.service

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import app.audio.playback.TelnetroMediaSessionController
import app.audio.playback.MediaNotifier

@SuppressLint("UnsafeOptInUsageError")
class TelnetroMediaBrowserService : MediaBrowserServiceCompat() {
    private lateinit var mediaSession: MediaSessionCompat
    private var playbackController: TelnetroMediaSessionController? = null
    private var foregroundStarted = false

    override fun onCreate() {
        super.onCreate()
        
        mediaSession = MediaSessionCompat(baseContext, "TelnetroMediaBrowserService").apply {
            // The token has to be set on the service before browser clients can connect to this
            // session.
            setSessionToken(sessionToken)
            isActive = true
        }

        val mediaNotifier = MediaNotifier(
            this,
            mediaSession.sessionToken,
            TelnetroNotificationManager(this)
        ) {
            if (!foregroundStarted) {
                // Starting the service explicitly keeps it running after clients unbind;
                // startForeground then posts the given notification under id 1.
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, TelnetroMediaBrowserService::class.java)
                )
                if (Build.VERSION.SDK_INT >= 29) {
                    // From API 29 on, the media playback service type is passed explicitly.
                    startForeground(1, it, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } else {
                    startForeground(1, it)
                }
                foregroundStarted = true
            }
        }

        playbackController = TelnetroMediaSessionController(
            this,
            mediaSession,
            mediaNotifier,
            ::stopAndClear,
        )
    }

    private fun stopAndClear() {
        if (foregroundStarted) {
            // Removes the notification along with the foreground state; stopSelf still runs when
            // foreground was never entered.
            stopForeground(STOP_FOREGROUND_REMOVE)
            foregroundStarted = false
        }
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released and dropped before the session it uses is deactivated and
        // released.
        playbackController?.release()
        playbackController = null
        mediaSession.isActive = false
        mediaSession.release()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        return BrowserRoot(ROOT_ITEM_ID, null)
    }

    // Always return empty result
    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        result.sendResult(mutableListOf())
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task ends playback the same way stopAndClear does.
        if (foregroundStarted) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            foregroundStarted = false
        }
        stopSelf()
    }

    companion object {
        const val ROOT_ITEM_ID = "ROOT_ITEM_ID"
    }
}
