/*
 * Holds a preferences file name and one key string, nothing else.
 */
package com.zenrefen.photoeditor.notification

class NotificationConstants {

    companion object {
        const val IS_TURNED_ON = "is_turned_on"
        const val PREFS_ID = "notificationsPrefs"
    }

}
