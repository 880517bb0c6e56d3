// Stand-in for the aldupport reminder: schedules a notification three days ahead with the
// AlarmManager and posts it (channel "channel_1", tap opens the app's launcher activity) when the
// alarm arrives here. Must be declared as a <receiver> in the manifest.
package com.aldupport.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String EXTRA_TITLE = "com.aldupport.notification.TITLE";
    private static final String EXTRA_TEXT = "com.aldupport.notification.TEXT";
    private static final String CHANNEL_ID = "channel_1";
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;
    private static final int REQUEST_CODE = 3003;
    private static final int NOTIFICATION_ID = 3003;

    /**
     * Replaces any earlier reminder, so the notification comes three days after the latest call.
     * With repeating it then comes again every three days until the next call.
     */
    public static void setNotificationAfterThreeDays(Context context, String title, String text, boolean repeating) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_TEXT, text);
        PendingIntent pending = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) {
            return;
        }
        long at = System.currentTimeMillis() + THREE_DAYS;
        if (repeating) {
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, at, THREE_DAYS, pending);
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, at, pending);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // No notification permission (Android 13+): the reminder is dropped.
        }
    }
}
