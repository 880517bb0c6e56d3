package com.zenrefen.photoeditor.drawpaint.editor.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A shape for the splash tools: the mask marks the area that keeps the original picture and the
 * frame is the outline shown over it.
 */
public class SplashSticker extends Sticker {
    private final Bitmap mask;
    private final Bitmap frame;

    public SplashSticker(Bitmap mask, Bitmap frame) {
        this.mask = mask;
        this.frame = frame;
    }

    @Override
    public int getWidth() {
        return mask.getWidth();
    }

    @Override
    public int getHeight() {
        return mask.getHeight();
    }

    /** Draws the outline, stretched over the mask's area. */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(getAlpha());
        // The canvas is saved and restored so that the sticker's matrix does not stay on the
        // caller's canvas after drawing.
        canvas.save();
        canvas.concat(getMatrix());
        // The whole frame is stretched into the mask's width and height, so the two bitmaps need
        // not share a size. The sticker's size also comes from the mask.
        canvas.drawBitmap(frame, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), paint);
        canvas.restore();
    }

    /** Draws the shape's mask with the given paint. */
    public void drawMask(Canvas canvas, Paint paint) {
        // This uses the sticker's matrix but not its alpha; the caller's paint decides opacity and
        // blending.
        canvas.drawBitmap(mask, getMatrix(), paint);
    }
}
