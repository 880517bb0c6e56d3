package com.zenrefen.photoeditor.util;

import android.content.Context;

import com.zenrefen.photoeditor.eraser.utils.Constant;

/** Whether the active network is connected. */
public class IsInternetConnected {

    /**
     * Gives the same answer as Utils.isNetworkConnected: both ask Constant.isConnected.
     */
    public static boolean check(Context context) {
        return Constant.isConnected(context);
    }
}
