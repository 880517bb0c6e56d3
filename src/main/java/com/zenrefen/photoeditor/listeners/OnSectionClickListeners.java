/*
 * Single-method callback receiving a view and an int position when invoked.
 */
package com.zenrefen.photoeditor.listeners;

import android.view.View;

public interface OnSectionClickListeners {
    void onClick(View v, int position);
}
