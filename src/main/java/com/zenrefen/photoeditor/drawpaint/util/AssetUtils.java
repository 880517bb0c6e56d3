package com.zenrefen.photoeditor.drawpaint.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures shipped in the assets.
 */
public class AssetUtils {

    /** The decoded asset, or null when it is missing. */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        // Try-with-resources closes the asset stream once decoding is done.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing path makes open throw an IOException, which becomes null here.
            return null;
        }
    }
}
