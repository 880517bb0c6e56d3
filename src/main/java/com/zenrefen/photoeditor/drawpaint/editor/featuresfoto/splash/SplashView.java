package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zenrefen.photoeditor.drawpaint.editor.sticker.SplashSticker;

/**
 * Shows a picture whose area inside a splash shape keeps the original while the rest shows the
 * outside version (black and white or blurred). One finger moves the shape, two fingers scale
 * it. The picture is fitted in the middle of the view; the shape is placed in picture pixels.
 */
public class SplashView extends View {
    private final Matrix fitMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap source;
    private Bitmap outside;
    private SplashSticker sticker;
    private float lastX, lastY;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing is done in software for both the saveLayer and the SRC_IN masking in compose.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (sticker != null) {
                    // The focus comes in view coordinates. The shape's matrix is in picture
                    // pixels, so the focus is mapped back first.
                    float[] focus = toPicture(detector.getFocusX(), detector.getFocusY());
                    sticker.getMatrix().postScale(detector.getScaleFactor(), detector.getScaleFactor(), focus[0], focus[1]);
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setBitmaps(Bitmap source, Bitmap outside) {
        this.source = source;
        this.outside = outside;
        updateFitMatrix();
        invalidate();
    }

    /** Puts the shape in the middle of the picture, a bit over half its shorter side wide. */
    public void setSticker(SplashSticker sticker) {
        this.sticker = sticker;
        if (sticker != null && source != null) {
            // For a 1000x800 picture and a 500x400 shape, scale is 0.6*800/500 = 0.96. The shape
            // becomes 480x384 and is offset by 260 and 208 to centre it.
            float scale = 0.6f * Math.min(source.getWidth(), source.getHeight())
                    / Math.max(sticker.getWidth(), sticker.getHeight());
            Matrix matrix = sticker.getMatrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((source.getWidth() - sticker.getWidth() * scale) / 2,
                    (source.getHeight() - sticker.getHeight() * scale) / 2);
        }
        invalidate();
    }

    /** The picture at full size: original inside the shape, outside version elsewhere. */
    public Bitmap getResult() {
        // The bitmap is the source's size and fitMatrix is not applied, so shape positions already
        // in picture pixels land exactly.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(result));
        return result;
    }

    private void compose(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect area = new Rect(0, 0, source.getWidth(), source.getHeight());
        // Outside is stretched into the source's rectangle, so an outside bitmap of a different
        // size still lines up.
        canvas.drawBitmap(outside, null, area, paint);
        if (sticker == null) {
            return;
        }
        // The mask goes on a layer first; the original then shows only where the mask is.
        int layer = canvas.saveLayer(new RectF(area), null);
        sticker.drawMask(canvas, paint);
        Paint sourcePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        sourcePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the source only where the mask has alpha. Half-transparent mask edges blend
        // the two versions.
        canvas.drawBitmap(source, 0, 0, sourcePaint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFitMatrix();
    }

    private void updateFitMatrix() {
        // Until the view is measured the matrix keeps its old value; onSizeChanged calls this
        // again.
        if (source != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER keeps the aspect ratio. For example, a 1000x500 picture in a 500x500 view
            // gets scale 0.5 and moves down by 125.
            fitMatrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        fitMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The last point is stored on every event, including the first touch, so the first move's
        // delta starts where the finger went down.
        float[] point = toPicture(event.getX(), event.getY());
        // Only a single pointer drags, so a pinch scales without also moving the shape.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && sticker != null) {
            sticker.getMatrix().postTranslate(point[0] - lastX, point[1] - lastY);
            invalidate();
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null || outside == null) {
            return;
        }
        canvas.save();
        canvas.concat(fitMatrix);
        compose(canvas);
        if (sticker != null) {
            // The shape's own drawing appears only on screen; getResult leaves it out.
            sticker.draw(canvas);
        }
        canvas.restore();
    }
}
