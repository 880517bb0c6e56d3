package com.zenrefen.photoeditor.eraser.view.background;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the cut-out over the new background; it is moved, scaled and rotated through its view
 * transforms.
 */
public class CollageView extends AppCompatImageView {

    /**
     * Behaves as a plain AppCompatImageView; its transforms are set from outside.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
