/*
 * Extends the crop library's AspectRatio with what the ratio list draws for one item: a normal
 * icon, a highlighted icon and a text label.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.crop.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio {
    private int selectedIem;
    private int unselectItem;
    private String aspectRatio;
    /**
     * The third argument is the normal icon and the fourth the highlighted one, matching the order
     * in which the adapter passes its normal and pressed drawables.
     */
    AspectRatioCustom(int width, int height, int unselect, int resourceRes, String aspectRatioText) {
        super(width, height);
        selectedIem = resourceRes;
        unselectItem = unselect;
        aspectRatio = aspectRatioText;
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
