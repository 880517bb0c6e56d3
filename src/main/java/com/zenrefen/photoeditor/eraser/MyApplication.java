package com.zenrefen.photoeditor.eraser;

import android.graphics.Bitmap;

/**
 * Holds the last blend capture. Despite the name it is not the manifest's Application, which is
 * util.Global.
 */
public class MyApplication {
    /**
     * Null until something assigns it; being static, it lives for the process, not for one screen.
     */
    public static Bitmap finalBitmap;
}
