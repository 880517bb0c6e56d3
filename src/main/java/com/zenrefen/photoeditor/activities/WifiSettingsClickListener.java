/*
 * Click handler that opens the system Wi-Fi settings screen through the context field of the given
 * StartActivity, then cancels the dialog it was created with.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
    final Dialog dialog;
    final StartActivity activity;

    WifiSettingsClickListener(StartActivity activity,Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;

    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.context.startActivity(intent);
        dialog.cancel();
    }
}
