/*
 * Holds one category entry, with its display name, a JSON link, an item count, an icon URL and an
 * id, all set in the constructor and then only read.
 */
package com.zenrefen.photoeditor.livewallpapers.datamodel;

public class LWCategory {

    private String categoryName;
    private String linkToJson;
    private int numberOfItems;
    private String iconImage;
    /**
     * LWAdapter compares this id with the badge lists, and the value "ads" marks an ad slot
     * instead of a category.
     */
    private String id;

    public LWCategory(String categoryName, String linkToJson, int numberOfItems, String iconImage, String id) {
        this.categoryName = categoryName;
        this.linkToJson = linkToJson;
        this.numberOfItems = numberOfItems;
        this.iconImage = iconImage;
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLinkToJson() {
        return linkToJson;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getId() {
        return id;
    }
}
