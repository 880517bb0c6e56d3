/*
 * Callback that reports a clicked category item view and its list position.
 */
package com.zenrefen.photoeditor.livewallpapers.listeners;

import android.view.View;

public interface OnCategoryItemClickListener {
    void onClick(View view, int position);
}
