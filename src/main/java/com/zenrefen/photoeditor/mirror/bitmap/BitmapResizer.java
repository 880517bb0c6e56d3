package com.zenrefen.photoeditor.mirror.bitmap;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Reads picture sizes without decoding the pixels.
 */
public class BitmapResizer {

    /**
     * The size the picture file loads at when its longest side is held to maxSize; (-1, -1) if the
     * file is no picture.
     */
    public static Point decodeFileSize(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated. outWidth and outHeight stay -1
        // if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return new Point(-1, -1);
        }
        // Never scales up. Example: 3000x2000 with maxSize 1500 gives scale 0.5, so 1500x1000;
        // 800x600 stays 800x600.
        float scale = Math.min(1f, maxSize / (float) longest);
        return new Point(Math.round(options.outWidth * scale), Math.round(options.outHeight * scale));
    }
}
