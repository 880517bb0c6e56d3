/*
 * When clicked, opens the system Wi-Fi settings from the owning StartActivity's context and then
 * cancels the supplied dialog, so that dialog is gone when the user returns.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WifiSettingsClickListener2 implements View.OnClickListener {
    final Dialog dialog;
    final StartActivity activity;

    WifiSettingsClickListener2(StartActivity activity,Dialog dialog){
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
