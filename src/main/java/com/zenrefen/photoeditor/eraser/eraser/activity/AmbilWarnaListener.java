/*
 * Carries the color chosen in the AmbilWarna dialog back to BackgroundActivity.
 */
package com.zenrefen.photoeditor.eraser.eraser.activity;

import com.zenrefen.photoeditor.eraser.view.background.MultiTouchListener;

import yuku.ambilwarna.AmbilWarnaDialog;

class AmbilWarnaListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    final BackgroundActivity activity;

    AmbilWarnaListener(BackgroundActivity backgroundActivity) {
        this.activity = backgroundActivity;
    }

    @Override
    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {

    }

    @Override
    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
        // Applies the chosen color the same way the swatch buttons do: it tints frameImage and
        // shows the color on the wheel button, but it leaves colorDefault unchanged. Cancel
        // changes nothing.
        activity.coloringcolor = color;
        activity.colorWheel_bg.setBackgroundColor(activity.coloringcolor);
        activity.frameImage.setColorFilter(activity.coloringcolor);
        activity.collageView.setOnTouchListener(new MultiTouchListener());
    }
}
