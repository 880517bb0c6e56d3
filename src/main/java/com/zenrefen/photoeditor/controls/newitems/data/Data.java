/*
 * Holds the new item names and their links for one category as built by NewItems.process; the
 * third field, read through getPack, holds the category name that process passes in.
 */
package com.zenrefen.photoeditor.controls.newitems.data;

import java.util.List;

public class Data {

    private List<String> newItems;
    private List<String> linksToNewItems;
    private String pack;

    public Data(List<String> newItems, List<String> linksToNewItems, String pack) {
        this.newItems = newItems;
        this.linksToNewItems = linksToNewItems;
        this.pack = pack;
    }

    public List<String> getNewItems() {
        return newItems;
    }

    public List<String> getLinksToNewItems() {
        return linksToNewItems;
    }

    public String getPack() {
        return pack;
    }
}
