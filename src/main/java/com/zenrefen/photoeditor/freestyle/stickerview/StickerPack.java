/*
 * Holds one sticker pack's data as plain mutable fields: the folder name, the icon asset name and
 * the list of sticker models.
 */
package com.zenrefen.photoeditor.freestyle.stickerview;

import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerItemModel;

import java.util.ArrayList;

/**
 * One sticker pack of the picker: the folder name under assets/sticker, its icon asset
 * ("pack/icon.png") and its stickers.
 */
public class StickerPack {
    private String packName;
    private String iconName;
    /**
     * Starts as an empty list, so a pack whose stickers were never set returns an empty list, not
     * null; the getter hands out this list itself, so callers edit the pack's own list.
     */
    private ArrayList<StickerItemModel> stickerItemModelArrayList = new ArrayList<>();

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public ArrayList<StickerItemModel> getStickerItemModelArrayList() {
        return stickerItemModelArrayList;
    }

    public void setStickerItemModelArrayList(ArrayList<StickerItemModel> stickerItemModelArrayList) {
        this.stickerItemModelArrayList = stickerItemModelArrayList;
    }
}
