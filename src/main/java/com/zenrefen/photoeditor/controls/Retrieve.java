/*
 * Turns the listener-based NewCategories and NewItems parsers into calls that return a list
 * directly. Each call builds a fresh parser and sets a listener that writes its result into a
 * static field. It then runs process and returns that field. This only works because the listener
 * is called synchronously inside process, before the field is read.
 */
package com.zenrefen.photoeditor.controls;

import android.content.Context;

import com.zenrefen.photoeditor.controls.newcategories.NewCategories;
import com.zenrefen.photoeditor.controls.newitems.NewItems;

import java.util.List;

public class Retrieve {

    private static List<String> newCategoriesList;
    private static List<String> newItemsList;
    private static List<String> newItemsLinksList;

    public static List<String> newCategories(Context context, String json) {
        NewCategories newCategories = new NewCategories(context);
        newCategories.setNewCategoryListener(data -> {
            newCategoriesList = data.getNewCategories();
        });
        // The field is cleared before parsing, so a list left over from an earlier call is not
        // returned when this call's listener never fires.
        newCategoriesList = null;
        newCategories.process(json);
        // If process finds no new categories or fails to parse, the listener never fires and null
        // is returned.
        return newCategoriesList;
    }

    public static List<String> updatedCategories(Context context, String json) {
        NewItems newItems = new NewItems(context);
        // The updated categories come back as a return value here, so no listener or static field
        // is needed.
        return newItems.getUpdatedCategories(json);
    }

    public static List<String> getNewItems(Context context, String currentCategory, String json) {
        NewItems newItems = new NewItems(context);
        newItems.setNewItemsListener(data -> newItemsList = data.getNewItems());
        newItems.process(currentCategory, json);
        return newItemsList;
    }

    public static List<String> getNewItemsLinks(Context context, String currentCategory, String json) {
        NewItems newItems = new NewItems(context);
        newItems.setNewItemsListener(data -> newItemsLinksList = data.getLinksToNewItems());
        newItems.process(currentCategory, json);
        return newItemsLinksList;
    }

}
