/*
 * The calling Activity must forward both its onActivityResult and its onRequestPermissionsResult
 * here, since this class holds no state and gets no callbacks of its own. The same request code
 * serves the permission request and the gallery pick, and each forwarded call filters on it. The
 * flow runs from launch, through either a permission request or the gallery, to a picked image
 * that opens PreparingImageActivity.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenrefen.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils;

/**
 * Entry to the face warp: picks a photo from the gallery (request code 10000) and hands it to
 * PreparingImageActivity. The calling screen passes its results and permission answers on here;
 * any other request code is ignored.
 */
public class FaceWarper {

    private static final int REQUEST_CODE = 10000;

    public interface OnFaceWarperPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void launch(Activity activity) {
        // From Android 10 (Q) on, the gallery opens without asking for the write permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery(activity);
        } else {
            // The answer goes to the activity, which must pass it to
            // setOnRequestPermissionsResultListener; that listener, not this class, decides
            // whether to call openGallery.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    /**
     * The context is cast, so it must be an Activity.
     */
    public static void openGallery(Context context) {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE);
    }

    public static void setOnActivityResultListener(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without data opens nothing.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Intent intent = new Intent(activity, PreparingImageActivity.class);
        intent.putExtra(Utils.WARP_MODE, 0);
        intent.putExtra(Utils.IMAGE_SOURCE, REQUEST_CODE);
        // The whole result Intent travels as an extra, together with warp mode 0 and the request
        // code as the image source.
        intent.putExtra(Utils.IMAGE_DATA, data);
        activity.startActivity(intent);
    }

    public static void setOnRequestPermissionsResultListener(int requestCode, int[] grantResults, OnFaceWarperPermissionResultListener listener) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result array, which a cancelled request gives, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
