package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Loading and size helpers of the collage editors.
 */
public class Utility {
    /** Pattern backgrounds, one icon list per group; there are none. */
    public static int[][] patternResIdList2 = new int[0][];

    /**
     * Longest side a photo may be loaded at when count photos are loaded together: all of them
     * together may take a quarter of the heap at 4 bytes a pixel, and no side exceeds upper.
     */
    public static int maxSizeForDimension(Context context, int count, float upper) {
        // maxMemory is in bytes. A 256 MiB heap with 4 photos gives 268435456 / 16 / 4 = 4194304
        // pixels, so the longest side is 2048. With count 0 the result is upper.
        double pixels = Runtime.getRuntime().maxMemory() / 4.0 / 4.0 / count;
        return (int) Math.min(upper, Math.sqrt(pixels));
    }

    /** Longest side of a saved collage: an eighth of the heap at 4 bytes a pixel, at most upper. */
    public static int maxSizeForSave(Context context, int upper) {
        // A 256 MiB heap gives 268435456 / 32 = 8388608 pixels, so the longest side is about 2896.
        double pixels = Runtime.getRuntime().maxMemory() / 8.0 / 4.0;
        return (int) Math.min(upper, Math.sqrt(pixels));
    }

    /** Angle in degrees of the point (x, y) seen from (cx, cy), clockwise on screen. */
    public static float pointToAngle(float x, float y, float cx, float cy) {
        // The result lies in (-180, 180].
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    /**
     * The MediaStore image id, decoded with its longest side at most maxSize and turned upright by
     * orientation degrees; null if it cannot be read.
     */
    public static Bitmap getScaledBitmapFromId(Context context, long id, int orientation, int maxSize, boolean isScrapBook) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        String path = null;
        // The cursor is closed in every case. A failed query is only logged, and the method then
        // returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (path == null) {
            return null;
        }
        Bitmap bitmap = decodeFile(path, maxSize, isScrapBook);
        // 0 and ±360 skip the rotation. Java's % keeps the sign, so -90 still rotates.
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its source, so the original is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The image file with its longest side at most maxSize; null if it cannot be decoded. */
    public static Bitmap decodeFile(String path, int maxSize, boolean isScrapBook) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // A file that cannot be read leaves no positive size.
        if (longest <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // maxSize must be at least 1. The sample size doubles while the sampled longest side stays
        // at or above maxSize. For example, 5000 px at maxSize 1000 samples by 4 to 1250, and the
        // exact scale below brings it to 1000.
        while (longest / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps a very thin side from rounding to 0, which createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
