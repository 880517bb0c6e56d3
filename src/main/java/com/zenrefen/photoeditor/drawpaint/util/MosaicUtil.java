package com.zenrefen.photoeditor.drawpaint.util;

import android.graphics.Bitmap;

import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;

/**
 * Pixelated and blurred copies for the mosaic brushes, at the source's size.
 */
public class MosaicUtil {

    /** Cells of about a fortieth of the longer side, each one colour. */
    public static Bitmap getMosaic(Bitmap bitmap) {
        // A cell is at least 2 px. For example, a 2000x1500 picture gives cell 50 and a 40x30
        // grid.
        int cell = Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / cell),
                Math.max(1, bitmap.getHeight() / cell), true);
        // Scaling back up without filtering keeps each cell a hard-edged block of one colour.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    public static Bitmap getBlur(Bitmap bitmap) {
        return FilterUtils.getBlurImageFromBitmap(bitmap);
    }
}
