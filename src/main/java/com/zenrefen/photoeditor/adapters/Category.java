/*
 * Holds one downloadable category as values set once by the constructor and read back through
 * getters. There are no setters or checks, so every field keeps exactly what the caller passed,
 * including null.
 */
package com.zenrefen.photoeditor.adapters;

public class Category {

    private String categoryName;
    private String iconImage;
    private String infoImage;
    private String link;
    private int numberOfFramesPerCategory;
    private String layoutMode;
    private String nameCheck;

    /**
     * The argument order differs from the field order: the frame count comes second and the link
     * comes last, so positional callers must follow this signature.
     */
    public Category(String categoryName, int numberOfFramesPerCategory, String layoutMode,
                    String iconImage, String infoImage, String nameCheck, String link) {
        this.categoryName = categoryName;
        this.numberOfFramesPerCategory = numberOfFramesPerCategory;
        this.layoutMode = layoutMode;
        this.iconImage = iconImage;
        this.infoImage = infoImage;
        this.nameCheck = nameCheck;
        this.link = link;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLink() {
        return link;
    }

    public int getNumberOfFramesPerCategory() {
        return numberOfFramesPerCategory;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getInfoImage() {
        return infoImage;
    }

}
