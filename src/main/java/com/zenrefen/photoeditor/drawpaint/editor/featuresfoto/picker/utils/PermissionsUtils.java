package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.picker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission check before picking and saving pictures.
 */
public class PermissionsUtils {
    /**
     * The activity receives this code in onRequestPermissionsResult and must match on it.
     */
    public static final int REQUEST_WRITE_STORAGE = 3;

    /** True when writing is allowed; otherwise asks the user and returns false. */
    public static boolean checkWriteStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the answer arrives later in the activity, so the caller has
        // to retry from there.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
        return false;
    }
}
