/*
 * Callback whose one method receives a view and an int position.
 */
package com.zenrefen.photoeditor.listeners;

import android.view.View;

public interface OnImageClickListener {
    void OnImageClicked(View v, int position);
}
