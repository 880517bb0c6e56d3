/*
 * Re-arms the seven yearly holiday alarms through NotificationHelper.setAlarmYearly whenever it
 * receives a broadcast. Alarms held by AlarmManager do not survive a device reboot, so they have
 * to be set again afterwards.
 */
package com.zenrefen.photoeditor.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Neither the intent nor its action is inspected, so any broadcast routed here re-arms the
        // alarms. A null context does nothing.
        if (context != null) {
            // The id serves as both the request code and the extra, keeping each holiday's
            // PendingIntent distinct.
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.NY_N_ID, NotificationReceiver.NY_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.VA_N_ID, NotificationReceiver.VA_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.WD_N_ID, NotificationReceiver.WD_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.EA_N_ID, NotificationReceiver.EA_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.HA_N_ID, NotificationReceiver.HA_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.TG_N_ID, NotificationReceiver.TG_N_ID)
            NotificationHelper.setAlarmYearly(context, NotificationReceiver.CH_N_ID, NotificationReceiver.CH_N_ID)
        }
    }
}
