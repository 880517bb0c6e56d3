package com.zenrefen.photoeditor.eraser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenrefen.photoeditor.eraser.eraser.activity.EraseActivity;

/**
 * Overlay over the eraser's image, same size and origin, that shows where a touch acts. The finger
 * is at (centerx, centery); the brush and the lasso act offset pixels above it, the auto tool
 * EraseActivity's TARGET_OFFSET above it. Modes: 0 nothing, 1 brush circle of radius width
 * (erase and restore), 2 target marker (auto), 3 lasso path. It takes no touches.
 */
public class BrushView extends View {

    /**
     * Any other mode value, 0 included, draws nothing.
     */
    private static final int ERASE_BRUSH = 1, AUTO_BRUSH = 2, LASSO_BRUSH = 3;

    public float offset, centerx, centery, width;
    /** The lasso as the finger drew it; it is shown offset pixels higher. */
    public Path lessoLineDrawingPath = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float stroke;
    private int mode;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels. The marker sizes below are multiples of this, so they
        // look alike on every screen.
        stroke = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resetLessoLineDrawingPath(float x, float y) {
        lessoLineDrawingPath.reset();
        lessoLineDrawingPath.moveTo(x, y);
    }

    public void addLineToLessoLineDrawingPath(float x, float y) {
        lessoLineDrawingPath.lineTo(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == ERASE_BRUSH) {
            // The brush acts offset pixels above the finger. The circle marks that spot, and the
            // line joins it to the dot at the finger.
            float y = centery - offset;
            paint.setColor(Color.RED);
            canvas.drawCircle(centerx, y, width, paint);
            canvas.drawLine(centerx, y, centerx, centery, paint);
            canvas.drawCircle(centerx, centery, 3 * stroke, paint);
        } else if (mode == AUTO_BRUSH) {
            // Without an EraseActivity instance, the marker sits on the finger itself.
            float targetOffset = EraseActivity.eraseActivity == null ? 0 : EraseActivity.eraseActivity.TARGET_OFFSET;
            // Marker radius is 12 strokes, e.g. 48 px at density 2.
            float y = centery - targetOffset, r = 12 * stroke;
            paint.setColor(Color.BLUE);
            canvas.drawCircle(centerx, y, r, paint);
            canvas.drawLine(centerx - r, y, centerx + r, y, paint);
            canvas.drawLine(centerx, y - r, centerx, y + r, paint);
        } else if (mode == LASSO_BRUSH) {
            paint.setColor(Color.RED);
            canvas.save();
            // The path is stored where the finger went. Shifting it up shows where it acts, and
            // restore keeps the shift off the dot drawn next.
            canvas.translate(0, -offset);
            canvas.drawPath(lessoLineDrawingPath, paint);
            canvas.restore();
            canvas.drawCircle(centerx, centery - offset, 3 * stroke, paint);
        }
    }
}
