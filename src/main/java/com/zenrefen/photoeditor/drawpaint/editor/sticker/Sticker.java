package com.zenrefen.photoeditor.drawpaint.editor.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * An item drawn over the picture. Its matrix places it in picture pixels; alpha runs 0..255.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private int alpha = 255;

    /**
     * The live matrix is returned, not a copy, so changes made through it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);
}
