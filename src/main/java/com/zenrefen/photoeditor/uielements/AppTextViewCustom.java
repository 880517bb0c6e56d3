package com.zenrefen.photoeditor.uielements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that strokes the outline of its glyphs, outlineSize pixels wide in outlineColor, under
 * the filled text. An outline size of 0 draws plain text.
 */
public class AppTextViewCustom extends TextView {

    private int outlineSize;
    private int outlineColor;
    /** Set while the outline pass swaps the text colour, so that swap does not redraw the view. */
    private boolean drawingOutline;

    public AppTextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutlineSize(int outlineSize) {
        this.outlineSize = outlineSize;
        invalidate();
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineSize > 0) {
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            drawingOutline = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(outlineSize);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            setTextColor(textColors);
            paint.setStyle(Paint.Style.FILL);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
