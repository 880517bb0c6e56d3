package com.zenrefen.photoeditor.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The frame around a text item's text. SingleTextView moves, scales and rotates the whole item;
 * this layout only carries the frame background and the size the resize handle reads.
 */
public class AppDragRelativeLayout extends RelativeLayout {

    public AppDragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
