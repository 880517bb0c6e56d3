/*
 * Receives the new items and links that NewItems.process collects for a category.
 */
package com.zenrefen.photoeditor.controls.newitems.listeners;

import com.zenrefen.photoeditor.controls.newitems.data.Data;

public interface NewItemsListener {
    void onNewState(Data data);
}
