/*
 * Posts notifications for the media browser service through a NotificationManagerCompat that is
 * created once from the service context; notify passes the id and notification straight through.
 */
package com.telnetro.readingsystem.audio.service

import android.annotation.SuppressLint
import android.app.Notification
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat

@SuppressLint("MissingPermission")
class TelnetroNotificationManager(
    service: TelnetroMediaBrowserService
) {
    val notificationManagerCompat: NotificationManagerCompat =
        NotificationManagerCompat.from(service)

    @Keep
    fun notify(notificationId: Int, notification: Notification) {
        notificationManagerCompat.notify(notificationId, notification)
    }
}
