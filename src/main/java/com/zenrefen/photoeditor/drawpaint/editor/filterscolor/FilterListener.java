package com.zenrefen.photoeditor.drawpaint.editor.filterscolor;

/**
 * Told which filter config the user picked.
 */
public interface FilterListener {
    /**
     * config is the entry of the adapter's configs list at the tapped position.
     */
    void onFilterSelected(String config);
}
