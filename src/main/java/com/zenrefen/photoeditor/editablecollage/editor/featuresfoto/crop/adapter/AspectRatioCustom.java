/*
 * Pairs a crop aspect ratio, whose width and height go to the AspectRatio superclass, with two
 * drawable resource ids for its unselected and selected previews and a display label.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.crop.adapter;

import com.steelkiwi.cropiwa.AspectRatio;

class AspectRatioCustom extends AspectRatio
{
    private int selectedIem;
    private int unselectItem;
    private String aspectRatio;

    /**
     * The unselected drawable comes before the selected one here.
     */
    AspectRatioCustom(int width, int height, int unselectItem, int selectedIem, String aspectRatio) {
        super(width, height);
        this.selectedIem = selectedIem;
        this.unselectItem = unselectItem;
        this.aspectRatio = aspectRatio;
    }

    int getSelectedIem() {
        return this.selectedIem;
    }

    int getUnselectItem() {
        return this.unselectItem;
    }

    public String getAspectRatio() {
        return this.aspectRatio;
    }
}
