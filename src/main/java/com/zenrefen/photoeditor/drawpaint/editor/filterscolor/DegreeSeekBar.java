package com.zenrefen.photoeditor.drawpaint.editor.filterscolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder type of the editor's unused degree slider field; it draws nothing.
 */
public class DegreeSeekBar extends View {
    /**
     * Only the constructor used when inflating from a layout is provided.
     */
    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
