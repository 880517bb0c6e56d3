/*
 * Sizes the editor's photo view to the aspect ratio of the GL render viewport and centres it in
 * its wrapper, then hides the loading indicator. It reads the screen width, the wrapper height and
 * the viewport size straight from the fields of the EditImageActivity it holds. Those fields must
 * already be set when it runs.
 */
package com.zenrefen.photoeditor.neweditor.main.activity;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

class PhotoViewLayoutRunnable  implements Runnable {
    final EditImageActivity editImageActivity;

    PhotoViewLayoutRunnable(EditImageActivity editImageActivity2) {
        this.editImageActivity = editImageActivity2;
    }

    @Override
    public void run() {
        try {
            Display defaultDisplay = this.editImageActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int screenWidth = point.x;
            int defaultPhotoViewHeight = this.editImageActivity.wrapPhotoView.getHeight();
            int renderWidth = this.editImageActivity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            float renderHeight = (float) this.editImageActivity.mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            // Fill the width when the scaled image fits vertically, otherwise fill the height
            if (((int) ((screenWidth * renderHeight) / ((float) renderWidth))) <= defaultPhotoViewHeight) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.editImageActivity.mPhotoEditorView.setLayoutParams(params);
                this.editImageActivity.mPhotoEditorView.setVisibility(View.VISIBLE);
            } else {
                // Worked example with a 1080-pixel screen, a 700-pixel wrapper and an 800x1200
                // viewport: 1080*1200/800 = 1620, which exceeds 700, so the width becomes
                // 700*800/1200 = 466 and the height fills the wrapper.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) ((((float) defaultPhotoViewHeight) * ((float) renderWidth)) / renderHeight), RelativeLayout.LayoutParams.MATCH_PARENT);
                params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.editImageActivity.mPhotoEditorView.setLayoutParams(params2);
                this.editImageActivity.mPhotoEditorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // This runs whether or not the sizing above threw, because the catch is empty, so the
        // loading state is cleared either way.
        this.editImageActivity.showLoading(false);
    }
}
