/*
 * Sizes the activity's photo editor view so that it keeps the aspect ratio of the GL render
 * viewport within the screen width and the wrapper's height, shows it centred, and then hides the
 * loading indicator. It reads and sets the activity's views directly, so it runs on the UI thread
 * after the wrapper has a height.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

class LayoutPhotoRunnable implements Runnable {
    final EditDrawImageActivity activity;

    LayoutPhotoRunnable(EditDrawImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int width = point.x;
            int height = this.activity.wrapPhotoView.getHeight();
            int width2 = this.activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            float height2 = (float) this.activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            // Fit to screen width if the scaled height fits, otherwise fit to the available height
            if (((int) ((((float) width) * height2) / ((float) width2))) <= height) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The view is centred in either branch.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.activity.mPhotoEditorView.setLayoutParams(layoutParams);
                this.activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) ((((float) height) * ((float) width2)) / height2), RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.activity.mPhotoEditorView.setLayoutParams(layoutParams2);
                this.activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // Runs after the catch, so the loading indicator is hidden even when sizing throws.
        this.activity.showLoading(false);
    }
}
