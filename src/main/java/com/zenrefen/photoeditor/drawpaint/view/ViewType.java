package com.zenrefen.photoeditor.drawpaint.view;

/**
 * The kind of layer an OnPhotoEditorListener callback is about.
 */
public enum ViewType {
    /**
     * The only kind; PhotoEditor sends it at the start and stop of brush strokes.
     */
    BRUSH_DRAWING
}
