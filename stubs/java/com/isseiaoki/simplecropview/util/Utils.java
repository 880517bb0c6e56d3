// Stand-in for simplecropview's bitmap helpers: only the scaling helper the app uses.
package com.isseiaoki.simplecropview.util;

import android.graphics.Bitmap;

public class Utils {
    private Utils() {
    }

    /**
     * Scales the bitmap to the largest size that fits within width x height keeping its aspect
     * ratio; for a bitmap of the same ratio this is exactly width x height.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.min(width, Math.round(bitmap.getWidth() * scale)));
        int h = Math.max(1, Math.min(height, Math.round(bitmap.getHeight() * scale)));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
