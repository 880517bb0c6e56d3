/*
 * Holds one immutable record of two ints and five strings, set once by the constructor and read
 * back through one getter per field; nothing here validates, derives or changes them.
 */
package com.zenrefen.photoeditor.adapters;

public class Section {
    private final int sectionId;
    private final String sectionName;
    private final String name_check;
    private final int number;
    private final String link;
    private final String iconImage;
    private final String packageLink;

    /**
     * Stores every argument exactly as given, with no null, empty or range checks, so callers are
     * responsible for each value being usable.
     */
    public Section(int sectionId, String sectionName, String name_check, int number, String link, String iconImage, String packageLink) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.name_check = name_check;
        this.number = number;
        this.link = link;
        this.iconImage = iconImage;
        this.packageLink = packageLink;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getName_check() {
        return name_check;
    }

    public int getNumber() {
        return number;
    }

    public String getLink() {
        return link;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getPackageLink() {
        return packageLink;
    }
}
