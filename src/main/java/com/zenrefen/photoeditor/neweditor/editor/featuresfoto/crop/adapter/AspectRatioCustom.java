/*
 * Extends the crop library's AspectRatio with two drawable resource ids, one per selection state,
 * and a caption that the preview adapter draws under each entry.
 */
package com.zenrefen.photoeditor.neweditor.editor.featuresfoto.crop.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio {
    private int selectedIem;
    private int unselectItem;
    private String aspectRatio;

     /**
      * The unselected drawable comes before the selected one here; swapping the arguments inverts
      * the highlight.
      */
     AspectRatioCustom(int widthSide, int heightSide, int uselectedItem, int selectedItem, String s) {
        super(widthSide, heightSide);
        this.selectedIem = selectedItem;
        this.unselectItem = uselectedItem;
        this.aspectRatio = s;
    }

    int getSelectedIem() {
        return selectedIem;
    }

     int getUnselectItem() {
        return unselectItem;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }
}
