/*
 * Holds one background entry as values set once by the constructor and read back through getters.
 * BackgroundAdapter uses the image value as the Picasso load source, and trims the extension from
 * the name-check value to build its new-item preference key.
 */
package com.zenrefen.photoeditor.adapters;

public class Background {

    private int backgroundId;
    private String backgroundName;
    private String backgroundImage;
    private String layoutMode;
    private int categoryId;
    private String nameCheck;

    /**
     * The category id comes before the background id, which is the reverse of the field order, so
     * callers must pass them in this order.
     */
    public Background(int categoryId,int backgroundId, String backgroundName, String layoutMode,
                      String backgroundImage, String nameCheck) {
        this.backgroundId = backgroundId;
        this.categoryId = categoryId;
        this.backgroundName = backgroundName;
        this.layoutMode = layoutMode;
        this.backgroundImage = backgroundImage;
        this.nameCheck = nameCheck;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getNameCheck() {
        return nameCheck;
    }

}
