package com.zenrefen.photoeditor.drawpaint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

/**
 * One magic brush: the icon shown in the list and the drawables stamped in turn along a stroke.
 */
public class DrawBitmapModel {
    private final int mainIcon;
    private final List<Integer> lstIconWhenDrawing;
    private final Context context;
    private Bitmap[] bitmaps;

    /**
     * When loadBitmap is true the stamp drawables are decoded at once, otherwise on first use.
     */
    public DrawBitmapModel(int mainIcon, List<Integer> lstIconWhenDrawing, boolean loadBitmap, Context context) {
        this.mainIcon = mainIcon;
        this.lstIconWhenDrawing = lstIconWhenDrawing;
        // Holding the application context keeps a long-lived brush model from holding on to an
        // activity.
        this.context = context.getApplicationContext();
        if (loadBitmap) {
            getBitmaps();
        }
    }

    public int getMainIcon() {
        return mainIcon;
    }

    /** The decoded stamps, in the order of the drawable list. */
    public Bitmap[] getBitmaps() {
        // Decoded once and cached, so later calls return the same array.
        if (bitmaps == null) {
            bitmaps = new Bitmap[lstIconWhenDrawing.size()];
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), lstIconWhenDrawing.get(i));
            }
        }
        return bitmaps;
    }
}
