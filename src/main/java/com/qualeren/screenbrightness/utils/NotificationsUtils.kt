/*
 * Creates and queries the control notification channel through the system NotificationManager.
 * Channel ids are passed as string resources and resolved with getString before each lookup, so
 * callers never handle the raw id strings.
 */
package com.qualeren.screenbrightness.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.qualeren.screenbrightness.R

/** Notification channels exist only from API 26: before it every channel counts as created and on. */
object NotificationsUtils {

    // The channel of the dimming service's notification; creating it again keeps the user's choices.
    fun createControlChannel(context: Context) {
        if (SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            context.getString(R.string.control_notification_channel_id),
            context.getString(R.string.control_notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = context.getString(R.string.control_notification_channel_description)
        manager(context).createNotificationChannel(channel)
    }

    /**
     * The app-wide switch, separate from any one channel's; PermissionsFragment checks both.
     */
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * A channel that was never created gives null, and null == true is false, so it counts as off.
     * A channel the user blocked has IMPORTANCE_NONE and counts as off too.
     */
    fun isChannelEnabled(context: Context, @StringRes channelId: Int): Boolean =
        SDK_INT < Build.VERSION_CODES.O ||
                channel(context, channelId)?.let { it.importance != NotificationManager.IMPORTANCE_NONE } == true

    /**
     * Only checks existence, so a channel the user turned off still counts as created.
     */
    fun isChannelCreated(context: Context, @StringRes channelId: Int): Boolean =
        SDK_INT < Build.VERSION_CODES.O || channel(context, channelId) != null

    private fun channel(context: Context, @StringRes channelId: Int) =
        manager(context).getNotificationChannel(context.getString(channelId))

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
