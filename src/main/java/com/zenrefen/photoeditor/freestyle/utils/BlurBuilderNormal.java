/*
 * Holds a Paint created with flag 2, which is Paint.FILTER_BITMAP_FLAG, a Matrix, and a last blur
 * radius that starts at -1.
 */
package com.zenrefen.photoeditor.freestyle.utils;

import android.graphics.Matrix;
import android.graphics.Paint;

public class BlurBuilderNormal {
    int lastBlurRadius = -1;
    Paint paintBlur;
    Matrix matrixBlur;

    public BlurBuilderNormal() {
        this.paintBlur = new Paint(2);
        this.matrixBlur = new Matrix();
    }
}
