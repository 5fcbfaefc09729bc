/*
 * Builds the media-style playback notification for the browser service and posts it under
 * notification id 1. The constructor makes sure the channel exists on Android O and later, and
 * removes any notification already posted under id 1. Each call to updateNotification then turns
 * the current commands and play state into an ordered list of actions. It picks up to three of
 * them for the compact view, posts the result under the same id so it replaces the previous one,
 * and passes the built notification to the callback. The constructor must therefore run before any
 * update, so the channel exists when the builder refers to it.
 */
package app.audio.playback

import android.app.Notification
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent
import com.telnetro.readingsystem.audio.TelnetroMediaCommands
import com.telnetro.readingsystem.audio.TelnetroMediaSessionMetadata
import com.telnetro.readingsystem.audio.commands.SeekCommand
import com.telnetro.readingsystem.audio.commands.SkipCommand
import com.telnetro.readingsystem.audio.service.TelnetroMediaBrowserService
import com.telnetro.readingsystem.audio.service.TelnetroNotificationManager
import notification.NotificationChannelFactory

class MediaNotifier(
    browserService: TelnetroMediaBrowserService,
    sessionToken: MediaSessionCompat.Token,
    notificationManager: TelnetroNotificationManager,
    /** Callback invoked with each notification that is posted. */
    callback: (Notification) -> Unit,
) {
    /**
     * The constructor parameters are kept as public read-only properties, so callers can read the
     * service, callback, token and manager back.
     */
    val browserService = browserService
    val callback = callback
    val sessionToken = sessionToken
    val notificationManager = notificationManager

    init {
        // Create default notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManagerCompat = notificationManager.notificationManagerCompat
            // The channel is created only if no channel with this id exists yet, so constructing a
            // second notifier reuses the first channel. The builder in updateNotification uses the
            // same id string, so the two literals must stay identical.
            if (notificationManagerCompat.getNotificationChannel("TELNETRO_CHANNEL_ID") == null) {
                notificationManagerCompat.createNotificationChannel(
                    NotificationChannelFactory.create(browserService),
                )
            }
        }
        // Clears whatever is currently posted under id 1, the same id that updateNotification
        // posts with, so no earlier notification lingers before the first update.
        notificationManager.notificationManagerCompat.cancel(1)
    }

    fun updateNotification(
        playWhenReady: Boolean,
        mediaSessionMetadata: TelnetroMediaSessionMetadata,
        mediaCommands: TelnetroMediaCommands,
    ) {
        val notificationBuilder =
            NotificationCompat.Builder(
                browserService,
                "TELNETRO_CHANNEL_ID",
            )

        // Only the Seek variant gives an action here. The SkipSection and SkipSegment variants are
        // handled by skipBackAction below. Both values read the same skipBackwardCommand, so at
        // most one of them is non-null, and every backward variant sends ACTION_SKIP_TO_PREVIOUS.
        val seekBackAction: NotificationCompat.Action? = when (val command = mediaCommands.skipBackwardCommand) {
            is SkipCommand.Disabled -> null
            is SkipCommand.Seek -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(browserService, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS),
                )
            }

            is SkipCommand.SkipSection -> null

            is SkipCommand.SkipSegment -> null
        }

        // This is the complement of seekBackAction. Disabled and Seek give null, and the two skip
        // variants differ only in the icon and title they take from their command properties.
        val skipBackAction: NotificationCompat.Action? = when (val command = mediaCommands.skipBackwardCommand) {
            SkipCommand.Disabled -> null
            is SkipCommand.Seek -> null
            is SkipCommand.SkipSection -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(browserService, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS),
                )
            }

            is SkipCommand.SkipSegment -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(browserService, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS),
                )
            }
        }

        // Only SeekCommand.Enabled produces a rewind button. Every other variant falls to else and
        // leaves the button out.
        val rewindAction: NotificationCompat.Action? = when (val command = mediaCommands.rewindCommand) {
            is SeekCommand.Enabled -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_REWIND,
                    ),
                )
            }

            else -> null
        }

        // Mirrors rewindAction, but for fastForwardCommand, and sends ACTION_FAST_FORWARD.
        val fastForwardAction: NotificationCompat.Action? = when (val command = mediaCommands.fastForwardCommand) {
            is SeekCommand.Enabled -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_FAST_FORWARD,
                    ),
                )
            }

            else -> null
        }

        // The forward counterpart of seekBackAction. Only Seek gives an action, and all forward
        // variants send ACTION_SKIP_TO_NEXT.
        val seekForwardAction: NotificationCompat.Action? = when (val command = mediaCommands.skipForwardCommand) {
            is SkipCommand.Disabled -> null
            is SkipCommand.Seek -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                    ),
                )
            }

            is SkipCommand.SkipSection -> null

            is SkipCommand.SkipSegment -> null
        }

        val skipForwardAction: NotificationCompat.Action? = when (val command = mediaCommands.skipForwardCommand) {
            SkipCommand.Disabled -> null
            is SkipCommand.Seek -> null
            is SkipCommand.SkipSection -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                    ),
                )
            }

            is SkipCommand.SkipSegment -> {
                NotificationCompat.Action(
                    command.audioCommandProperties.iconResId,
                    command.audioCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                    ),
                )
            }
        }

        // The actions are kept in display order. compactViewActionIndices holds positions in this
        // list, so the two lists must be filled together, in the order below.
        val notificationActions = arrayListOf<NotificationCompat.Action>()
        val compactViewActionIndices = arrayListOf<Int>()

        // Seek back / skip back
        if (seekBackAction != null) {
            notificationActions.add(seekBackAction)
        } else if (skipBackAction != null) {
            notificationActions.add(skipBackAction)
        }

        // Rewind
        if (rewindAction != null) {
            notificationActions.add(rewindAction)
        }

        // Compact view shows the last backward action, if any
        if (notificationActions.size > 0) {
            // Takes the index of the last backward action. For example, with a skip back and a
            // rewind the list holds two actions, so index 1 (rewind) is chosen. With only a skip
            // back, index 0 is chosen. With neither, nothing is added.
            compactViewActionIndices.add(notificationActions.size - 1)
        }

        // Pause / Play
        if (playWhenReady) {
            // playWhenReady picks pause over play. Exactly one of the two is always added, and the
            // index recorded right after this branch points at it, so the compact view is never
            // empty.
            notificationActions.add(
                NotificationCompat.Action(
                    mediaCommands.pauseCommandProperties.iconResId,
                    mediaCommands.pauseCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_PAUSE,
                    ),
                ),
            )
        } else {
            notificationActions.add(
                NotificationCompat.Action(
                    mediaCommands.playCommandProperties.iconResId,
                    mediaCommands.playCommandProperties.title,
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_PLAY,
                    ),
                ),
            )
        }

        // Compact view always shows play / pause
        compactViewActionIndices.add(notificationActions.size - 1)

        // Fast forward
        if (fastForwardAction != null) {
            notificationActions.add(fastForwardAction)
        }

        // Seek forward
        if (seekForwardAction != null) {
            notificationActions.add(seekForwardAction)
        } else if (skipForwardAction != null) {
            // Skip forward
            notificationActions.add(skipForwardAction)
        }

        // Compact view shows the first forward action, if any
        if ((notificationActions.size - 1) > compactViewActionIndices[compactViewActionIndices.size - 1]) {
            // This adds the position just after play/pause, which is the first forward action. For
            // example, with [skipBack, rewind, pause, fastForward, skipForward] the indices are
            // [1, 2]. The last position 4 is greater than 2, so 3 is added, giving [1, 2, 3]. With
            // no forward action the last position equals 2 and nothing is added, so the compact
            // view holds at most three entries.
            compactViewActionIndices.add(compactViewActionIndices[compactViewActionIndices.size - 1] + 1)
        }

        // Add the actions to the notification builder
        for (action in notificationActions) {
            // Actions are added in list order, which is what the compact-view indices refer to.
            notificationBuilder.addAction(action)
        }

        // The compact view shows the chosen indices. The cancel button sends ACTION_STOP, and the
        // media session token links the notification to the session's controls.
        val style =
            MediaStyle().setShowActionsInCompactView(*compactViewActionIndices.toIntArray())
                .setCancelButtonIntent(
                    buildMediaButtonPendingIntent(
                        browserService,
                        PlaybackStateCompat.ACTION_STOP,
                    ),
                )
                .setShowCancelButton(true)
                .setMediaSession(sessionToken)

        // setOngoing(playWhenReady) makes the notification non-dismissable only while playback is
        // meant to run. When paused it can be swiped away, and the delete intent then sends
        // ACTION_STOP. setShowWhen(false) together with setWhen(0) hides the timestamp, and
        // setSilent(true) keeps repeated updates from sounding or vibrating.
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setContentIntent(mediaSessionMetadata.mediaSessionPendingIntent)
            .setOngoing(playWhenReady)
            .setDeleteIntent(
                buildMediaButtonPendingIntent(
                    browserService,
                    PlaybackStateCompat.ACTION_STOP,
                ),
            )
            .setLargeIcon(mediaSessionMetadata.artwork)
            .setSmallIcon(mediaSessionMetadata.smallIconResId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setShowWhen(false)
            .setSilent(true)
            .setStyle(style)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(0)

        val notification = notificationBuilder.build()
        // Posting under the fixed id 1 replaces the previous notification instead of stacking a
        // new one. The callback receives the same object that was just posted.
        notificationManager.notify(1, notification)
        callback(notification)
    }
}
