package com.zenrefen.photoeditor.checkforupdates;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Class used for In App Updates
 *
 */
public class CheckForUpds {

  /**
   * Holds the manager built by the latest check call; it stays null until check has run at least
   * once.
   */
  private static AppUpdateManager appUpdateManager;
  /**
   * Request code passed to the update flow, so the activity's result callback can recognise this
   * request.
   */
  public static final int REQUEST_CODE = 101;

  public static final String UPDATE_FAILED = "Update failed";

  private CheckForUpds() {
  }

  public static void check(Activity context) {
    // A new manager is created on every call and replaces the one getAppUpdateManager returns.
    appUpdateManager = AppUpdateManagerFactory.create(context);

// Returns an intent object that you use to check for an update.
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

// Checks that the platform will allow the specified type of update.
    appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
      // An immediate update is only started when one is available and the platform allows the
      // immediate type; otherwise nothing happens.
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          // For a flexible update, use AppUpdateType.FLEXIBLE
          && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

        try {
          // Request the update.
          appUpdateManager.startUpdateFlowForResult(
              // Pass the intent that is returned by 'getAppUpdateInfo()'.
              appUpdateInfo,
              // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
              AppUpdateType.IMMEDIATE,
              // The current activity making the update request.
              context,
              // Include a request code to later monitor this update request.
              REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
        }
      }

    });

  }

  /**
   * Returns null if check has not been called yet.
   */
  public static AppUpdateManager getAppUpdateManager() {
    return appUpdateManager;
  }

}
