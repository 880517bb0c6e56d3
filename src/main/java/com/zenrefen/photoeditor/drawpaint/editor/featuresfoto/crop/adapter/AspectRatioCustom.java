/*
 * Extends the cropping library's width and height ratio with the label text and the two drawable
 * ids, normal and pressed, that one preset row shows.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio {

    private int selectedIem;
    private int unselectItem;
    private String aspectRatio;
    /**
     * The argument order is the normal icon and then the pressed icon.
     */
    AspectRatioCustom(int w, int h, int normal, int pressed, String name) {
        super(w, h);
        this.selectedIem = pressed;
        this.unselectItem = normal;
        aspectRatio = name;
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
