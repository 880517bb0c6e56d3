/*
 * Callback with one method taking the affected view and its int position.
 */
package com.zenrefen.photoeditor.listeners;

import android.view.View;

public interface OnImageDeleteListener {
    void onDeleteImage(View v, int position);
}
