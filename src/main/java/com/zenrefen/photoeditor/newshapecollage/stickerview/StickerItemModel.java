package com.zenrefen.photoeditor.newshapecollage.stickerview;

import java.io.Serializable;

/**
 * One sticker of the picker: its asset name relative to assets/sticker ("pack/file") and whether
 * it is checked. The checked ones go back to the editor as a Serializable list.
 */
public class StickerItemModel implements Serializable {
    private String stickerName;
    private boolean selected;

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
