package com.zenrefen.photoeditor.mirror.imagesavelib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * Turns a gallery pick into the picture's file path, then tells the listener.
 */
public class ImageLoader {

    public interface ImageLoaded {
        void callFileSizeAlertDialogBuilder();
    }

    /**
     * Optional; with no listener, the path is only stored.
     */
    private ImageLoaded listener;
    public String selectedImagePath;

    /** The activity that receives the pick is handed to getImageFromIntent. */
    public ImageLoader(Activity activity) {
    }

    public void setListener(ImageLoaded listener) {
        this.listener = listener;
    }

    /** Throws when the pick has no file path. */
    public void getImageFromIntent(Intent data, Activity activity) throws FileNotFoundException {
        String path = null;
        // Only the DATA column is read. A pick with no row, or a null path, ends in the exception
        // below.
        try (Cursor cursor = activity.getContentResolver().query(data.getData(),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + data.getData());
        }
        // Stored before the listener runs, so the callback can read selectedImagePath.
        selectedImagePath = path;
        if (listener != null) {
            listener.callFileSizeAlertDialogBuilder();
        }
    }
}
