/*
 * Holds blur state: a last-radius marker, a bitmap-filtering paint and a reusable matrix.
 */
package com.zenrefen.photoeditor.newshapecollage.utils;

import android.graphics.Matrix;
import android.graphics.Paint;

public class BlurBuilderNormal {
    /**
     * Starts at -1 until a blur radius is stored here.
     */
    int lastBlurRadius = -1;
    /**
     * Flag 2 is Paint.FILTER_BITMAP_FLAG, so scaled bitmaps drawn with this paint are filtered.
     */
    Paint paintBlur = new Paint(2);
    Matrix matrixBlur = new Matrix();
}
