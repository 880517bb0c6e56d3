/*
 * Keeps one static Wi-Fi receiver that sends the user back to StartActivity when the Wi-Fi
 * supplicant reports a disconnect. initWiFiRec creates the shared instance, and registerReceiver
 * and unregisterReceiver then pass that same instance to a context, so initWiFiRec has to run
 * before registering. On a disconnect the receiver also stores a preference flag, which a screen
 * can check before calling showLostInternetDialog to explain the jump.
 */
package com.zenrefen.photoeditor.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;

public final class ReceiverHelper {

    private static WiFiReceiver wiFiReceiver;

    private ReceiverHelper() { }

    public static void initWiFiRec() {
        // Repeated calls keep the first instance, so the receiver that gets unregistered is the
        // one that was registered.
        if (wiFiReceiver == null) {
            wiFiReceiver = new WiFiReceiver();
        }
    }

    public static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Only supplicant connection changes are delivered; other Wi-Fi events are not filtered
        // in.
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wiFiReceiver, intentFilter);
    }

    public static void unregisterReceiver(Context context) {
        context.unregisterReceiver(wiFiReceiver);
    }

    public static final class WiFiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction()
                    .equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                // A missing extra defaults to false, so an intent without it is treated as a
                // disconnect.
                if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) {
                    context.startActivity(new Intent(context, StartActivity.class));
                    ((Activity) context).finish();
                    // Stores true under this key so a later screen can tell that the switch came
                    // from a lost connection.
                    PreferencesHelper.write(context,
                            "after_lost_internet",
                            "boolean",
                            "has_lost_internet",
                            true);
                }
            }
        }
    }

    public static void showLostInternetDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("You have been transferred because you lost internet "
                + "connection");
        builder.setPositiveButton("Close", (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
