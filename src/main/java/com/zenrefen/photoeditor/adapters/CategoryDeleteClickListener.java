/*
 * Handles the delete button in a category dialog. When the "check_download" value read from file
 * is not "2", "8" or "10", it removes the category at the position from the database and deletes
 * its directory. It then refreshes the adapter and returns, leaving the dialog open. For those
 * three values it calls the adapter's trash method for the current application and refreshes. It
 * then swaps the trash button and text for the info and download controls and closes the dialog.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrefen.photoeditor.util.Utils;

class CategoryDeleteClickListener implements View.OnClickListener {
    final CategoryAdapter categoryAdapter;
    final Dialog dialog;
    final ImageView download;
    final TextView downloadText;
    final ImageView infoImage;
    final TextView infoText;
    final int position;
    final ImageView trashBtn;
    final TextView trashText;

    CategoryDeleteClickListener(CategoryAdapter adapter, int position, ImageView infoImage, TextView infoText, ImageView download, TextView downloadText, ImageView trashBtn, TextView trashText, Dialog dialog) {
        this.categoryAdapter = adapter;
        this.position = position;
        this.infoImage = infoImage;
        this.infoText = infoText;
        this.download = download;
        this.downloadText = downloadText;
        this.trashBtn = trashBtn;
        this.trashText = trashText;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Reads the file once for each compared value; for example, a value of "4" takes the
        // database-and-directory branch.
        if (!Utils.readFromFile(this.categoryAdapter.context, "check_download").equals("2") && !Utils.readFromFile(this.categoryAdapter.context, "check_download").equals("8") && !Utils.readFromFile(this.categoryAdapter.context, "check_download").equals("10")) {
            this.categoryAdapter.dbHandler.deleteCategoryFromBase(this.position);
            this.categoryAdapter.deleteDir(this.position);
            this.categoryAdapter.notifyDataSetChanged();
            return;
        }
        // An application other than the three named here still gets the refresh, view swap and
        // dismiss below, but nothing is trashed.
        if (this.categoryAdapter.application.equals("stickers")) {
            this.categoryAdapter.thrashStickerBtn(this.position);
        } else if (this.categoryAdapter.application.equals("face_stickers")) {
            this.categoryAdapter.thrashFaceStickerBtn(this.position);
        } else if (this.categoryAdapter.application.equals("tattoos")) {
            this.categoryAdapter.thrashTattoosBtn(this.position);
        }
        this.categoryAdapter.notifyDataSetChanged();
        this.infoImage.setVisibility(View.VISIBLE);
        this.infoText.setVisibility(View.VISIBLE);
        this.download.setVisibility(View.VISIBLE);
        this.downloadText.setVisibility(View.VISIBLE);
        this.trashBtn.setVisibility(View.GONE);
        this.trashText.setVisibility(View.GONE);
        this.dialog.dismiss();
    }
}
