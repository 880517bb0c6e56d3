/*
 * Click listener that only dismisses the dialog it was built with, whatever view was tapped.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final CategoryAdapter categoryAdapter;
    final Dialog dialog;

    DismissDialogClickListener(CategoryAdapter adapter, Dialog dialog) {
        this.categoryAdapter = adapter;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
