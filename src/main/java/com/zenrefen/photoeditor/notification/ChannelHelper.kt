/*
 * Creates a high-importance notification channel on Android 8.0 and later; older releases have no
 * channels, so the call does nothing there. On 8.0+, notifications posted to an id with no channel
 * are not shown, so this must run for NotificationHelper's channel ids before anything is posted.
 */
package com.zenrefen.photoeditor.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class ChannelHelper {

    companion object {
        const val CHANNEL_NAME_1 = "Channel 1"
        const val CHANNEL_DESC_1 = "This is channel 1"
        const val CHANNEL_NAME_2 = "Channel 2"
        const val CHANNEL_DESC_2 = "This is channel 2"

        @JvmStatic
        fun createNotificationChannel(context: Context, channelId: String, channelName: String, channelDesc: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val importance = NotificationManager.IMPORTANCE_HIGH

                val channel = NotificationChannel(channelId, channelName, importance).apply {
                    description = channelDesc
                }

                val notificationManager =
                    context.getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }


}
