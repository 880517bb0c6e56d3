package com.zenrefen.photoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/** Screen size, sampled decoding and fitting of bitmaps for the wallpaper screen. */
public class BitmapHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Decodes the file, sampled down by powers of two while it stays at least width x height; null if it can't. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass reads outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles only while the next halving still covers both sides: a 4000x3000 file
        // for 1080x720 stops at 2, giving 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap scaled, keeping its aspect ratio, to fit within width x height. */
    public static Bitmap resizeBitmmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit: 2000x1500 into 1080x1920 scales by 0.54 to
        // 1080x810.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side stays at least 1 px, since createScaledBitmap rejects a zero size.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap createNewBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Draws top centred on background and returns background. */
    public static Bitmap overlayIntoCentre(Bitmap background, Bitmap top) {
        // Draws into background itself, so background must be mutable. A larger top gets negative
        // offsets and is clipped evenly on both sides.
        new Canvas(background).drawBitmap(top, (background.getWidth() - top.getWidth()) / 2f,
                (background.getHeight() - top.getHeight()) / 2f, null);
        return background;
    }
}
