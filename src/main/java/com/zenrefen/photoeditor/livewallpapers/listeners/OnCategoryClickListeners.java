/*
 * Callback for a click on a category view at a list position.
 */
package com.zenrefen.photoeditor.livewallpapers.listeners;

import android.view.View;

public interface OnCategoryClickListeners {
    void onClick(View view, int position);
}
