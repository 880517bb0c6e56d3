/*
 * Posts notifications and schedules the alarms that lead to them. Each alarm is a broadcast
 * PendingIntent to NotificationReceiver, and its WHICH extra picks the message; the receiver then
 * calls showNotification. The three-day reminder uses request code 0 with a repeating alarm.
 * Holidays use the caller's request code with a one-shot exact alarm.
 */
package com.zenrefen.photoeditor.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zenrefen.photoeditor.R
import com.zenrefen.photoeditor.activities.SplashActivity

import java.util.Calendar

class NotificationHelper {

    companion object {
        const val CHANNEL_ID_1 = "channel_1"
        const val CHANNEL_ID_2 = "channel_2"


        @JvmStatic
        fun showNotification(
            context: Context,
            channelId: String,
            title: String,
            text: String,
            notifyId: Int
        ) {
            val intent = Intent(context, SplashActivity::class.java)
            // All notifications share this request-code-0 activity PendingIntent, so a tap only
            // opens SplashActivity, with no extras.
            val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // With auto-cancel off, a tap opens the app but leaves the notification in the shade.
            val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(false)
                .setStyle(NotificationCompat.BigTextStyle())
                .build()
            val notificationManager = NotificationManagerCompat.from(context)
            // Posting again with the same notifyId replaces the earlier notification instead of
            // adding a second one.
            notificationManager.notify(notifyId, builder)
        }

        @JvmStatic
        fun setAlarmForThreeDays(context: Context) {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra(NotificationReceiver.WHICH, NotificationReceiver.TD_N_ID)
            // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists. Calling
            // this while the reminder is armed therefore leaves its schedule as it is.
            val noAlarmExists =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) == null
            if (noAlarmExists) {
                val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // RTC_WAKEUP uses wall-clock time and wakes the device. Since API 19, repeating
                // alarms are inexact. The first delay and the interval are both 259,200,000 ms (3
                // × 24 h).
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3, //3 days after
                    1000 * 60 * 60 * 24 * 3, //again for every 3 days
                    pendingIntent
                )
            }
        }

        @JvmStatic
        fun cancelAlarmForThreeDays(context: Context) {
            val intent = Intent(context, NotificationReceiver::class.java)
            // PendingIntent matching ignores extras, so this finds the reminder without setting
            // WHICH. FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, so cancel
            // always has a target.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            // Cancelling the PendingIntent as well makes the FLAG_NO_CREATE probe in
            // setAlarmForThreeDays return null, so a later call arms the reminder again.
            pendingIntent.cancel()
        }

        @JvmStatic
        fun setAlarmYearly(context: Context, requestCode: Int, which: Int) {
            val intent = Intent(context, NotificationReceiver::class.java)
            intent.putExtra(NotificationReceiver.WHICH, which)

            // Matching is by request code and intent, so each holiday needs its own request code.
            // A PendingIntent can outlive a fired alarm, so the alarm is armed whether or not one
            // exists; setExact replaces any alarm still pending for the same PendingIntent.
            run {
                // BootReceiver's request codes 1-7 differ from the three-day code 0, so its
                // holiday alarms never replace the reminder.
                val pendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val millis = System.currentTimeMillis()
                val calendar = Calendar.getInstance().apply {
                    timeInMillis = millis
                }
                // Sets the current year, a fixed month, day and 12:00; seconds and milliseconds keep
                // their current values. A date already past moves to the next year. An unmatched
                // value leaves the calendar at the current time.
                val year = calendar.get(Calendar.YEAR)
                when (which) {
                    NotificationReceiver.NY_N_ID -> calendar.set(year, Calendar.JANUARY, 1, 12, 0)
                    NotificationReceiver.VA_N_ID -> calendar.set(year, Calendar.FEBRUARY, 14, 12, 0)
                    NotificationReceiver.WD_N_ID -> calendar.set(year, Calendar.MARCH, 8, 12, 0)
                    NotificationReceiver.EA_N_ID -> calendar.set(year, Calendar.APRIL, 4, 12, 0)
                    NotificationReceiver.HA_N_ID -> calendar.set(year, Calendar.OCTOBER, 31, 12, 0)
                    NotificationReceiver.TG_N_ID -> calendar.set(year, Calendar.NOVEMBER, 25, 12, 0)
                    NotificationReceiver.CH_N_ID -> calendar.set(year, Calendar.DECEMBER, 25, 12, 0)
                }
                // Example: called on December 26 with CH_N_ID, the calendar lands on December 25
                // of this year at 12:00. That is past, so it moves to December 25 next year.
                // Called on December 25 at 11:00, it stays on today at 12:00.
                if (calendar.timeInMillis < millis) {
                    calendar.add(Calendar.YEAR, 1)
                }
                // The target must be later than 30 ms before the present. For an unmatched which,
                // the target equals millis, so it passes only if under 30 ms have elapsed since
                // millis was read.
                if (System.currentTimeMillis() - 30 < calendar.timeInMillis) {
                    // setExact fires once, so the following year's alarm needs another call to
                    // this method.
                    alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        pendingIntent
                    )
                }
            }
        }
    }
}
