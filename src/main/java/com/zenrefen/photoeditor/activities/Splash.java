/*
 * Runs a one-time network check: the first run needs a connection and calls onFailure without one,
 * while later runs call onSuccess directly. Subclasses supply both callbacks.
 */
package com.zenrefen.photoeditor.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrefen.photoeditor.util.Utils;

public abstract class Splash {

    private final static String INTERNET_FIRST_TIME = "internet first time";

    public void check(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("controls", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final boolean isInternetFirstTime = prefs.getBoolean(INTERNET_FIRST_TIME,true);

        if (isInternetFirstTime){
            if (Utils.isNetworkConnected(context)){
                // The first-run flag is cleared only after a connected check, so a failed first
                // attempt is checked again next time.
                editor.putBoolean(INTERNET_FIRST_TIME,false);
                editor.apply();
                onSuccess();
            } else {
                onFailure();
            }
        } else {
            onSuccess();
        }

    }

    public abstract void onSuccess();

    public abstract void onFailure();

}
