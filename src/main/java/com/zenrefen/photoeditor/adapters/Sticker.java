/*
 * Holds one sticker entry: category id, sticker id, name, layout mode, image and nameCheck. It has
 * no setters, so its values stay fixed after construction.
 */
package com.zenrefen.photoeditor.adapters;

public class Sticker {


    private String stickerName, nameCheck;
    private int categoryId, stickerId;
    private String layoutMode;
    private String stickerImage;



    /**
     * Parameters named frame fill the sticker id and name; getFrameName and getFrameId read them
     * back.
     */
    public Sticker(int categoryId,int frameId, String frameName, String layoutMode, String StickerImage,String nameCheck) {
        this.stickerId = frameId;
        this.categoryId = categoryId;
        this.stickerName = frameName;
        this.layoutMode = layoutMode;
        this.stickerImage = StickerImage;
        this.nameCheck = nameCheck;

    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getFrameName() {
        return stickerName;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getStickerImage() {
        return stickerImage;
    }

    public int getFrameId() {
        return stickerId;
    }

    public int getCategoryId() {
        return categoryId;
    }



}
