/*
 * Turns each incoming Firebase Cloud Messaging message into a tappable notification that opens a
 * link with ACTION_VIEW. The data payload picks the link, and the notification payload supplies
 * the title and body, which are null when that payload is absent. On Android O and later, the
 * update channel is created before posting. Every message posts under the same id, 198, so a newer
 * notification replaces the previous one.
 */
package com.qualeren.screenbrightness.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.Log
import androidx.core.app.NotificationCompat
import com.qualeren.screenbrightness.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class UpdateService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d("Firebase CM","onMessageReceived")
        // "view" opens the url from the data payload. "update", any other value, a missing
        // action or a "view" without a url opens the store page for this package.
        val action = message.data["action"]
        // Fallback link built at runtime from this app's own package name.
        val storeUrl = "https://play.google.com/store/apps/details?id=$packageName"
        val url = when(action) {
            "update" -> {
                storeUrl
            }
            "view" -> {
                // Only a missing url falls back; an empty or malformed string is still handed to
                // Uri.parse.
                message.data["url"] ?: storeUrl
            }
            else -> {
                storeUrl
            }
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val channelID = getString(R.string.update_notification_channel_id)

        // From Android S a mutability flag is required, so FLAG_IMMUTABLE is added.
        // FLAG_UPDATE_CURRENT lets the shared request code 10002 carry the newest url into the
        // existing pending intent.
        val pIntent = if (SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                10002,
                intent,
                FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT
            )
        } else PendingIntent.getActivity(
            this,
            10002,
            intent,
            FLAG_UPDATE_CURRENT
        )

        // Create update notification channel
        val nManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an id that already exists updates its name and description
        // rather than adding a second channel, so running this for every message leaves one
        // channel.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelID,
                getString(R.string.update_notification_channel_name),
                IMPORTANCE_DEFAULT
            )
            channel.enableVibration(true)
            channel.description = getString(R.string.update_notification_channel_description)
            nManager.createNotificationChannel(channel)
        }



        // Notification content
        val notification = NotificationCompat.Builder(this, channelID)
            .setContentTitle(message.notification?.title)
            .setContentText(message.notification?.body)
            .setContentIntent(pIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_bwg)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.mipmap.ic_launcher
                )
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // Send notification
        nManager.notify(198, notification)
    }
}
