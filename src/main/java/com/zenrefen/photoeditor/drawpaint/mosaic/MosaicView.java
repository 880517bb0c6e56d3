package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Blur and Pattern dialogs' brush view: SHADER items paint their pattern, BLUR and MOSAIC
 * items reveal the adjusted copy.
 */
public class MosaicView extends MosaicBrushView {

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every mode but SHADER passes pattern 0, so BLUR and MOSAIC items set no pattern of their
     * own.
     */
    void setMosaicItem(PatternAdapter.MosaicItem mosaicItem) {
        setBrushPattern(mosaicItem.mode == PatternAdapter.Mode.SHADER ? mosaicItem.shaderId : 0);
    }
}
