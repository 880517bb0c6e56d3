package com.zenrefen.photoeditor.drawpaint.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resizing and saving of edited pictures.
 */
public class FileUtils {

    /** The bitmap scaled to exactly width x height. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaled pixels; a different aspect ratio stretches the picture
        // rather than cropping it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG under the app's Pictures folder and returns the file, or null
     * when it could not be written.
     */
    public static File saveBitmapAsFile(Bitmap bitmap, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // getExternalFilesDir gives null when shared storage is unavailable, so the app's
            // internal files folder is used instead.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // When the folder is missing and cannot be made, there is nowhere to write.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
