/*
 * Clips child drawing to a rounded rectangle the size of the layout; the path is rebuilt whenever
 * the size changes and applied only around the drawing of the children.
 */
package com.zenrefen.photoeditor.neweditor.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children are drawn clipped to its bounds with rounded corners.
 */
public class RoundClippingLinearLayout extends LinearLayout {

    private static final float CORNER_RADIUS_DP = 10f;
    private final Path clipPath = new Path();
    private final float cornerRadius;

    public RoundClippingLinearLayout(Context context) {
        super(context);
        // Converts 10dp to pixels once; at density 3 the radius is 30px.
        cornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip from affecting what is drawn after the children, such as
        // a foreground.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
