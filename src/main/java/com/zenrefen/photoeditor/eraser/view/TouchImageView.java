/*
 * Zoom and pan live only in one Matrix that setImageBitmap and onSizeChanged both reset to the
 * fitted picture, and onTouchEvent then changes step by step. Each move is measured from the mean
 * of all finger positions, so pinching and panning happen in one step. The fitted scale from the
 * last reset bounds zoom between the fitted picture and eight times it. When a finger lifts, the
 * next move only records a new anchor, so the jump in the mean position never shows as a pan.
 */
package com.zenrefen.photoeditor.eraser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its bitmap through a matrix, fitted and centred at first. Two fingers zoom and pan; with
 * pan on, one finger pans too. The owner may forward events to onTouchEvent from its own
 * OnTouchListener. getCurrentZoom and getTransForm give the bitmap-to-view mapping:
 * view = bitmap * zoom + translation.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 8f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    /**
     * fitScale is the scale that fits the whole drawable, both the smallest zoom and the base of
     * MAX_ZOOM; a lastSpan of 0 means no finger distance has been recorded yet.
     */
    private float fitScale = 1f, lastSpan;
    private int bitmapWidth;
    private boolean pan, reanchor;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // getCurrentZoom needs the bitmap's pixel width to turn the drawable's intrinsic width
        // into bitmap pixels.
        bitmapWidth = bm == null ? 0 : bm.getWidth();
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** Bitmap pixels to view pixels. */
    public float getCurrentZoom() {
        matrix.getValues(values);
        Drawable d = getDrawable();
        // The drawable may be density-scaled against its bitmap.
        float density = d == null || bitmapWidth == 0 ? 1f : (float) d.getIntrinsicWidth() / bitmapWidth;
        return values[Matrix.MSCALE_X] * density;
    }

    /** Where the bitmap's top-left corner lies in the view. */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /** Back to the fitted, centred picture. */
    public void resetZoom() {
        Drawable d = getDrawable();
        // Before layout or without an image there is nothing to fit; the matrix stays as it was,
        // and onSizeChanged runs this again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // For example, a 1000x800 view and a 500x500 drawable give min(2, 1.6) = 1.6, an 800x800
        // picture moved 100 right and 0 down.
        fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = 0, y = 0;
        int n = event.getPointerCount();
        for (int i = 0; i < n; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= n;
        y /= n;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                last.set(x, y);
                // With one finger there is no span, and 0 makes the next pinch step skip scaling
                // until a real distance is known.
                lastSpan = n > 1 ? span(event) : 0;
                reanchor = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                reanchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (reanchor) {
                    reanchor = false;
                    last.set(x, y);
                    lastSpan = n > 1 ? span(event) : 0;
                    break;
                }
                if (n > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        matrix.getValues(values);
                        float scale = values[Matrix.MSCALE_X];
                        // The new scale is clamped to [fitScale, 8 * fitScale] and applied about
                        // the finger focus; for example, scale 4 with the span going from 200 to
                        // 300 becomes 6.
                        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * span / lastSpan));
                        matrix.postScale(target / scale, target / scale, x, y);
                    }
                    lastSpan = span;
                } else if (!pan) {
                    break;
                }
                // Two-finger moves also pan by the shift of the finger focus.
                matrix.postTranslate(x - last.x, y - last.y);
                last.set(x, y);
                setImageMatrix(matrix);
                break;
        }
        // Every event is consumed, including single-finger moves with pan off, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }

    private static float span(MotionEvent event) {
        // Only pointers 0 and 1 count here; any further fingers change the focus but not the span.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
