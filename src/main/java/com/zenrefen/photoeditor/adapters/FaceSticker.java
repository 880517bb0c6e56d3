/*
 * Holds one face sticker as values set once by the constructor and read back through getters.
 * getFrameName and getFrameId return the sticker name and sticker id, so callers get sticker data
 * despite the frame wording.
 */
package com.zenrefen.photoeditor.adapters;

public class FaceSticker {

    private int stickerId;
    private String stickerName;
    private String stickerImage;
    private String layoutMode;
    private int categoryId;
    private String nameCheck;

    /**
     * The category id comes first, before the sticker id.
     */
    public FaceSticker(int categoryId, int stickerId, String stickerName, String layoutMode,
                       String stickerImage, String nameCheck) {
        this.stickerId = stickerId;
        this.categoryId = categoryId;
        this.stickerName = stickerName;
        this.layoutMode = layoutMode;
        this.stickerImage = stickerImage;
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
