/*
 * Holds one item inside a category, with its id, name, image link and preview image, all fixed in
 * the constructor and exposed through getters.
 */
package com.zenrefen.photoeditor.livewallpapers.datamodel;

public class LWCategoryItem {

    /**
     * LWCategoryItemAdapter matches this id against the new-item list and the selected-item
     * preference.
     */
    private String id;
    private String name;
    private String linkToImage;
    private String previewItem;

    public LWCategoryItem(String id, String name, String linkToImage, String previewItem) {
        this.id = id;
        this.name = name;
        this.linkToImage = linkToImage;
        this.previewItem = previewItem;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLinkToImage() {
        return linkToImage;
    }

    public String getPreviewItem() {
        return previewItem;
    }
}
