package com.zenrefen.photoeditor.drawpaint.view;

import android.graphics.Bitmap;

/**
 * Receives a bitmap saved from the editor, or the reason it could not be made.
 */
public interface OnSaveBitmap {
    /**
     * From PhotoEditor and PhotoEditorView this is a new mutable ARGB_8888 copy, not the shown
     * picture.
     */
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
