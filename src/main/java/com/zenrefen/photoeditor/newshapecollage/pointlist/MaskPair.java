package com.zenrefen.photoeditor.newshapecollage.pointlist;

/**
 * Says that cell index of a layout draws its photo through the mask drawable id (one of the
 * R.drawable.mask_* images).
 */
public class MaskPair {
    public int index;
    public int id;

    public MaskPair(int index, int id) {
        this.index = index;
        this.id = id;
    }
}
