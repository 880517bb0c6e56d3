package com.zenrefen.photoeditor.drawpaint.view;

import android.view.View;

/**
 * Callbacks from the PhotoEditor about the layers added to, changed on and removed from the photo.
 */
public interface OnPhotoEditorListener {
    void onEditTextChangeListener(View rootView, String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     * PhotoEditor sends start at touch down and stop when a brush stroke ends or is cancelled,
     * always with BRUSH_DRAWING.
     */
    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
