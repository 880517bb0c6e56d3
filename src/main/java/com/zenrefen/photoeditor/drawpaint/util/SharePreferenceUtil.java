package com.zenrefen.photoeditor.drawpaint.util;

import android.content.Context;

import com.zenrefen.photoeditor.util.CheckIfSubscribed;

/**
 * Purchase state for layout choices (room for a banner when not purchased).
 */
public class SharePreferenceUtil {

    /**
     * Asks CheckIfSubscribed on every call; nothing is cached here.
     */
    public static boolean isPurchased(Context context) {
        return CheckIfSubscribed.check(context);
    }
}
