/*
 * Holds one frame entry as values set once by the constructor and read back through getters.
 * FrameAdapter uses the name-check value as the file name inside the downloaded category folder,
 * and without its extension as the new-item key.
 */
package com.zenrefen.photoeditor.adapters;

public class Frame {
    private int frameId;
    private String frameName;
    private String frameImage;
    private String layoutMode;
    private int categoryId;
    private String nameCheck;

    /**
     * The category id comes before the frame id.
     */
    public Frame(int categoryId, int frameId, String frameName, String layoutMode,
                 String frameImage, String nameCheck) {
        this.frameId = frameId;
        this.categoryId = categoryId;
        this.frameName = frameName;
        this.layoutMode = layoutMode;
        this.frameImage = frameImage;
        this.nameCheck = nameCheck;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getFrameName() {
        return frameName;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getFrameImage() {
        return frameImage;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getCategoryId() {
        return categoryId;
    }

}
