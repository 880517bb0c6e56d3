/*
 * Callback interface whose single method gets a view and an int position.
 */
package com.zenrefen.photoeditor.listeners;

import android.view.View;

public interface OnPreviewClickListener {
    void onClick(View v, int position);
}
