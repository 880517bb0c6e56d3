package com.zenrefen.photoeditor.drawpaint.main;

import android.content.pm.PackageManager;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor screens: full screen, and permission answers passed to isPermissionGranted.
 */
public class BaseActivity extends AppCompatActivity {

    /** Call before setContentView. */
    public void makeFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's answer is passed on. Empty arrays, as when the request is
        // interrupted, are ignored.
        if (permissions.length > 0 && grantResults.length > 0) {
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }

    /** Answer to a permission request; subclasses act on it. */
    public void isPermissionGranted(boolean isGranted, String permission) {
    }
}
