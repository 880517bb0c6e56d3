/*
 * Callback that takes a newcategories Data object carrying category names.
 */
package com.zenrefen.photoeditor.controls.newcategories.listeners;

import com.zenrefen.photoeditor.controls.newcategories.data.Data;

public interface NewCategoryListener {

    void onNewState(Data data);
}
