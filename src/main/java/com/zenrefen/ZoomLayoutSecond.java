package com.zenrefen;

import android.content.Context;
import android.util.AttributeSet;

/** The text editor's ZoomLayout: it zooms only while the hand tool is on (MySingleton.zoomOff false). */
public class ZoomLayoutSecond extends ZoomLayout {

    public ZoomLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isZoomEnabled() {
        // This is read on every touch event, so a change to zoomOff takes effect at once without
        // touching the view.
        return !MySingleton.zoomOff;
    }
}
