/*
 * Starts activity2's class from activity1, then finishes activity1; activity2 only supplies the
 * class.
 */
package com.zenrefen.photoeditor.livewallpapers.utils;

import android.app.Activity;
import android.content.Intent;

public class StartIntent {
    public static void start(Activity activity1, Activity activity2) {
        activity1.startActivity(new Intent(activity1, activity2.getClass()));
        activity1.finish();
    }
}
