/*
 * Turns the alarm broadcasts scheduled by NotificationHelper into notifications. The WHICH extra
 * selects one of eight fixed messages, and each notification carries the app name as its title.
 * The three-day reminder posts on CHANNEL_ID_1 and the seven holidays on CHANNEL_ID_2. Each kind
 * uses its own value as notify id, so a repeat of one kind replaces its earlier notification while
 * different kinds stand side by side.
 */
package com.zenrefen.photoeditor.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenrefen.photoeditor.R

class NotificationReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Extra key read in onReceive and written by NotificationHelper's alarm methods.
         */
        const val WHICH = "which"

        /**
         * 0 is the three-day reminder and 1-7 are the holidays. Each value is also the notify id,
         * and for holidays also the alarm request code passed by BootReceiver.
         */
        const val TD_N_ID = 0
        const val NY_N_ID = 1
        const val VA_N_ID = 2
        const val WD_N_ID = 3
        const val EA_N_ID = 4
        const val HA_N_ID = 5
        const val TG_N_ID = 6
        const val CH_N_ID = 7

        /**
         * Message bodies used as notification text, one per id.
         */
        const val THREE_DAYS = "Come back and enjoy Photo Editor and Live Wallpapers!"
        const val NEW_YEAR =
            "May every day of new year glow with health and happiness for you and your family. Our team wishes you a Happy New Year!"
        const val VALENTINES =
            "Happy Valentine's day from our team. Today surround yourself with all the people who have special place in your heart and enjoy in magic of love."
        const val WOMENS_DAY =
            "Ladies, may this and every other day be filled with happiness, love, attention and gratitude. We wish you a happy Women's Day."
        const val EASTER =
            "May you and your family be blessed with health, peace in yours hearts and happiness on this day. We wish you happy Easter!"
        const val HALLOWEEN =
            "Our team wishing you a fun and spooky Halloween field with magic, spirits and lots of yummy treats. Enjoy the thrills of frightful night!"
        const val THANKSGIVING =
            "We wish you a very happy and blessed Thanksgiving! May enjoy this celebration with your family full of laughter and peace."
        const val CHRISTMAS =
            "May the Christmas season fill your home with health, joy, love and prosperity. Merry Christmas and best wishes from our team!"
    }

    /**
     * Both parameters are nullable in this override. A null context posts nothing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // Bundle.getInt returns 0 when the key is missing, so extras without WHICH match
            // TD_N_ID and show the three-day message. A null intent or null extras gives null,
            // which matches no branch.
            val which = intent?.extras?.getInt(WHICH)
            when {
                // Only this branch posts on CHANNEL_ID_1.
                which == TD_N_ID -> {
                    //SHOW NOTIFICATION THREE DAYS AFTER
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_1,
                        title,
                        THREE_DAYS,
                        TD_N_ID
                    )
                }
                // The holiday branches differ only in message and id, and all post on
                // CHANNEL_ID_2.
                which == NY_N_ID -> {
                    //SHOW NOTIFICATION ON NEW YEAR
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        NEW_YEAR,
                        NY_N_ID
                    )
                }
                which == VA_N_ID -> {
                    //SHOW NOTIFICATION ON VALENTINES
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        VALENTINES,
                        VA_N_ID
                    )
                }
                which == WD_N_ID -> {
                    //SHOW NOTIFICATION ON WOMEN'S DAY
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        WOMENS_DAY,
                        WD_N_ID
                    )
                }
                which == EA_N_ID -> {
                    //SHOW NOTIFICATION ON EASTER
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        EASTER,
                        EA_N_ID
                    )
                }
                which == HA_N_ID -> {
                    //SHOW NOTIFICATION ON HALLOWEEN
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        HALLOWEEN,
                        HA_N_ID
                    )
                }
                which == TG_N_ID -> {
                    //SHOW NOTIFICATION ON THANKSGIVING
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        THANKSGIVING,
                        TG_N_ID
                    )
                }
                // Values outside 0-7 fall past this last branch and post nothing.
                which == CH_N_ID -> {
                    //SHOW NOTIFICATION ON CHRISTMAS
                    val title = context.resources.getString(R.string.app_name)
                    NotificationHelper.showNotification(
                        context,
                        NotificationHelper.CHANNEL_ID_2,
                        title,
                        CHRISTMAS,
                        CH_N_ID
                    )
                }
            }
        }
    }
}
