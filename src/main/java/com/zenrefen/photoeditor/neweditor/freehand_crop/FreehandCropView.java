package com.zenrefen.photoeditor.neweditor.freehand_crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo and lets the user trace a closed line around the part to keep. After
 * cropImage() only the inside of the line is drawn, so the drawing cache holds the cut-out on a
 * transparent ground.
 */
@SuppressLint("ViewConstructor")
public class FreehandCropView extends AppCompatImageView {
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cropped;

    public FreehandCropView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        // The caller reads the cut-out from this drawing cache.
        setDrawingCacheEnabled(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.WHITE);
        // Dashes of 20 px drawn with 10 px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropped) {
            // After the crop, touches are not consumed, so they pass on to the parent views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new tracing replaces the previous one.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Closing on lift joins the last point to the first, so the clip has an inside.
                path.close();
                break;
        }
        invalidate();
        return true;
    }

    /** Clears everything outside the traced line. */
    public void cropImage() {
        // Closed again in case the crop comes before the finger is lifted.
        path.close();
        cropped = true;
        // Drops the cache holding the dashed line, so the next cache is built from the clipped
        // drawing.
        destroyDrawingCache();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropped) {
            canvas.save();
            // With no tracing the path is empty, so nothing is drawn and the result is fully
            // transparent.
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
            canvas.drawPath(path, linePaint);
        }
    }
}
