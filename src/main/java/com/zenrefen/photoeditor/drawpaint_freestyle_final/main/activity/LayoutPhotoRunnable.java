/*
 * Sizes the photo editor view to the aspect ratio of its GL render viewport, shows it, and then
 * turns off the loading indicator. It reads the screen width, the height of the wrapping container
 * and the viewport size, then gives the view centered layout params that fill either the width or
 * the height. Any exception raised while measuring is caught with no action, and loading is still
 * turned off afterwards.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

class LayoutPhotoRunnable implements Runnable {

    final EditDrawFreestyleImageActivity activity;

    LayoutPhotoRunnable(EditDrawFreestyleImageActivity editDrawFreestyleImageActivity) {
        this.activity = editDrawFreestyleImageActivity;
    }

    @Override
    public void run() {
        try {
            Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int screenWidth = point.x;
            // This is the container's laid-out height; before layout it is 0, so any positive
            // scaled height goes to the else branch and the view gets width 0.
            int height = this.activity.wrapPhotoView.getHeight();
            int viewportWidth = this.activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            float viewportHeight = (float) this.activity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            // Fill the screen width if the scaled image fits in the available height, otherwise fill the height
            if (((int) ((((float) screenWidth) * viewportHeight) / ((float) viewportWidth))) <= height) {
                // Example: screen 1080, viewport 1000x500, container 1600 gives a scaled height of
                // 540, which is at most 1600, so the view fills the width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.activity.mPhotoEditorView.setLayoutParams(params);
                this.activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            } else {
                // Example: viewport 500x1000 with screen 1080 scales to 2160, which is over 1600,
                // so width = 1600*500/1000 = 800.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ((((float) height) * ((float) viewportWidth)) / viewportHeight), RelativeLayout.LayoutParams.MATCH_PARENT);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.activity.mPhotoEditorView.setLayoutParams(params2);
                this.activity.mPhotoEditorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // This sits outside the try, so loading is cleared even when the layout step throws.
        this.activity.showLoading(false);
    }
}
