package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.telnetro.reader.R

/**
 * The channel of the media playback notification. Low importance: the notification is silent and
 * shows no heads-up.
 */
object NotificationChannelFactory {
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(context: Context): NotificationChannel = NotificationChannel(
        "TELNETRO_CHANNEL_ID",
        context.getString(R.string.playback_notification_channel),
        NotificationManager.IMPORTANCE_LOW,
    )
}
