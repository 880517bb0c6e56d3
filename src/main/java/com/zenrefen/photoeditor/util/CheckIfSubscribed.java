package com.zenrefen.photoeditor.util;

import android.content.Context;

import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;

/**
 * Used to check whether the user is subscribed
 */
public class CheckIfSubscribed {

    /**
     * Returns the stored subscription flag, or false when nothing has been saved under this
     * preference file and key.
     */
    public static boolean check(Context context) {

        return PreferencesHelper.read(context, Constants.SUBSCRIBE_PREFS.PREFS_ID, "boolean", Constants.SUBSCRIBE_PREFS.IS_SUBSCRIBED, false);

    }


}
