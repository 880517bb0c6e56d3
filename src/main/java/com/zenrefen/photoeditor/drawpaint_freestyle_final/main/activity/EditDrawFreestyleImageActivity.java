package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.util.Utils;

/**
 * Freestyle drawing: the draw editor on a blank white canvas the size of the screen, started with
 * no picture. Save and Back are the draw editor's.
 */
public class EditDrawFreestyleImageActivity extends EditDrawImageActivity {
    // Read by this package's LayoutPhotoRunnable; the draw editor's own fields are package-private.
    RelativeLayout wrapPhotoView;
    PhotoEditorView mPhotoEditorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen-sized white picture must be written before super.onCreate, which loads it.
        Bitmap canvas = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        canvas.eraseColor(Color.WHITE);
        // The draw editor loads its picture from the file named by SELECTED_PHOTOS.
        getIntent().putExtra("SELECTED_PHOTOS", Utils.saveTempBitmap(canvas, this));
        super.onCreate(savedInstanceState);
        // super.onCreate sets the content view, so these lookups must come after it.
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
    }
}
