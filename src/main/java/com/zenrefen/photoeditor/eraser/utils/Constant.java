/*
 * Holds app-wide static values and small device checks: a shared bitmap slot, ad settings, a
 * helper that builds and creates the app's folder, and package-manager and connectivity queries.
 * Only the folder fields keep state between calls.
 */
package com.zenrefen.photoeditor.eraser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.zenrefen.photoeditor.R;

import java.io.File;
import java.util.List;

public class Constant {

    /**
     * This is a single process-wide slot, and whatever is stored here stays reachable until it is
     * replaced.
     */
    public static Bitmap filterPhoto;


    static File filepath;
    static File dir;

    /**
     * Returns the absolute path of a folder named after the app, creating it and any parents when
     * absent. Each call overwrites the static filepath and dir fields.
     */
    public static String getFilePath(Context context) {
        filepath = Environment.getExternalStorageDirectory();
        // Newer versions use the app-specific external directory
        if (Build.VERSION.SDK_INT > 29) {
            filepath = context.getExternalFilesDir("");
        }
        dir = new File(filepath.getAbsolutePath()
                + "/" + context.getString(R.string.app_name)
                + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    /**
     * Walks every installed application and returns true on the first whose package name matches
     * the fixed name, ignoring case, or false if none match.
     */
    public static boolean isSamsungApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> AppList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : AppList) {
            if (info.packageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when at least one activity matches the intent with the default category; an
     * empty match list gives false.
     */
    public static boolean isAvailable(Intent intent, Context context) {
        PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline, while a network that is still
        // connecting already counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    /**
     * The ad settings are non-final public statics, so any code can reassign them at runtime.
     */
    public static String ADS_TYPE = "admob";
    public static boolean ADS_STATUS = true;
    public static String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-3940256099942544/1033173712";
    public static String ADS_ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static String ADS_FACEBOOK_FULLSCREEN_ID = "YOUR_PLACEMENT_ID";
    public static String ADS_FACEBOOK_BANNER_ID = "YOUR_PLACEMENT_ID";
    public static String ADS_FACEBOOK_RECTANGLE_BANNER_ID = "YOUR_PLACEMENT_ID";
    public static String DEVELOPER_ACCOUNT_LINK = "";
}
