/*
 * Handles the result of an AmbilWarna color dialog for a CollageActivity. Cancelling changes
 * nothing; confirming stores the color as the activity's default, paints the color-picker view
 * with it and makes it the collage view's pattern paint color.
 */
package com.zenrefen.photoeditor.freestyle;

import yuku.ambilwarna.AmbilWarnaDialog;

class CollageActivityColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener{


    final CollageActivity collageActivity;
    CollageActivityColorListener(CollageActivity collageActivity){
        this.collageActivity=collageActivity;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        collageActivity.defaultColor = color;
        collageActivity.fs_colorpicker.setBackgroundColor(collageActivity.defaultColor);
        collageActivity.collageView.setPatternPaintColor(color);

    }
}
