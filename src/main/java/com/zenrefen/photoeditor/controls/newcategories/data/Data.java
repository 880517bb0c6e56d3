/*
 * Carries the list of category names delivered through NewCategoryListener.onNewState, returning
 * the constructor's list reference unchanged.
 */
package com.zenrefen.photoeditor.controls.newcategories.data;

import java.util.List;

public class Data {

    private List<String> newCategories;

    public Data(List<String> newCategories) {
        this.newCategories = newCategories;
    }

    public List<String> getNewCategories() {
        return newCategories;
    }
}
