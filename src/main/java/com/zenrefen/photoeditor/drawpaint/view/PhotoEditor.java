package com.zenrefen.photoeditor.drawpaint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenrefen.photoeditor.drawpaint.editor.sticker.Sticker;

/**
 * Controls a PhotoEditorView: the brush layer (colour, neon and magic brushes, eraser, undo and
 * redo), the filter hand-off to the GL view and flattening the stickers into the picture.
 */
public class PhotoEditor implements BrushDrawingView.BrushViewChangeListener {
    private final PhotoEditorView photoEditorView;
    private final BrushDrawingView brushDrawingView;
    private OnPhotoEditorListener onPhotoEditorListener;

    private PhotoEditor(Builder builder) {
        photoEditorView = builder.photoEditorView;
        // The brush layer keeps a single listener, so the most recently built PhotoEditor on this
        // view receives the stroke callbacks.
        brushDrawingView = photoEditorView.getBrushDrawingView();
        brushDrawingView.setBrushViewChangeListener(this);
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.onPhotoEditorListener = onPhotoEditorListener;
    }

    /** With drawing off the brush layer lets touches through to the views below. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        // Either value also leaves eraser mode.
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    /** 1 plain colour, 2 neon glow, 3 magic stamps. */
    public void setBrushMode(int brushMode) {
        // Mode 3 with no magic model set paints in plain colour.
        brushDrawingView.setBrushMode(brushMode);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        brushDrawingView.setBrushMagic(drawBitmapModel);
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    public void setBrushEraserSize(float size) {
        brushDrawingView.setBrushEraserSize(size);
    }

    /** Turns drawing on with strokes that clear the brush layer. */
    public void brushEraser() {
        brushDrawingView.brushEraser();
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public void clearBrushAllViews() {
        brushDrawingView.clearAll();
    }

    public boolean undoBrush() {
        return brushDrawingView.undo();
    }

    public boolean redoBrush() {
        return brushDrawingView.redo();
    }

    /** A CGE filter config for the GL view; "" removes the filter. */
    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    /** The picture with every sticker drawn on it, at the picture's size. */
    public void saveStickerAsBitmap(OnSaveBitmap onSaveBitmap) {
        // Without a loaded picture, the failure callback gets an IllegalStateException and nothing
        // is drawn.
        Bitmap current = photoEditorView.getCurrentBitmap();
        if (current == null) {
            onSaveBitmap.onFailure(new IllegalStateException("No picture loaded"));
            return;
        }
        // The copy leaves the shown picture untouched. Stickers sit in picture pixels, so unlike
        // dispatchDraw no scaling is applied.
        Bitmap result = current.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (Sticker sticker : photoEditorView.getStickers()) {
            sticker.draw(canvas);
        }
        // The callback runs synchronously on the calling thread.
        onSaveBitmap.onBitmapReady(result);
    }

    @Override
    public void onStartDrawing() {
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    @Override
    public void onStopDrawing() {
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
        }
    }

    public static class Builder {
        private final PhotoEditorView photoEditorView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        /** Text stickers are not part of this editor, so the flag changes nothing. */
        public Builder setPinchTextScalable(boolean textPinchZoomable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
