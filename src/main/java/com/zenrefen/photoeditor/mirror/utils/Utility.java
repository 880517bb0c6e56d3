package com.zenrefen.photoeditor.mirror.utils;

import android.content.Context;
import android.util.Log;

/**
 * Memory-based size limits of the mirror screens.
 */
public class Utility {
    private static final String TAG = "MirrorMemory";

    /** Longest side a picture may be loaded at; the collage editors use the same limit. */
    public static int maxSizeForDimension(Context context, int count, float upper) {
        return com.zenrefen.photoeditor.newshapecollage.collagelib.Utility.maxSizeForDimension(context, count, upper);
    }

    public static void logFreeMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // "free" here is maxMemory minus used memory: the room the heap can still grow into, not
        // freeMemory() alone.
        Log.d(TAG, "free " + (runtime.maxMemory() - used) / 1024 + " KB of " + runtime.maxMemory() / 1024 + " KB");
    }
}
