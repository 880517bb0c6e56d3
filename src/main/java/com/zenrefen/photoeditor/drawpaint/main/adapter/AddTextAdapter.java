/*
 * RecyclerView adapter that shows a fixed row of text-tool icons, setting each drawable as the
 * background of the item's icon view. It only displays the icons; no click handling is attached to
 * the items here.
 */
package com.zenrefen.photoeditor.drawpaint.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AddTextAdapter extends RecyclerView.Adapter<AddTextAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<TextFunction> textFunctions;

    /**
     * Holds one item's icon; the item's index in the list decides where the icon appears in the
     * row.
     */
    static class TextFunction {
        Drawable drawable;

        public TextFunction(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.item = itemView.findViewById(R.id.bottomItemIcon);
        }
    }

    AddTextAdapter(Context context, List<TextFunction> list) {
        this.inflater = LayoutInflater.from(context);
        this.textFunctions = list;
    }

    /**
     * Builds the default five icons from resources: keyboard, text, color, edit and confirm, in
     * that order.
     */
    public AddTextAdapter(Context context) {
        this(context, getListTextFunctions(context));
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Loads each drawable from the given context's resources, so every call builds a new list;
     * position 0 is the keyboard icon and position 4 the confirm icon.
     */
    public static List<TextFunction> getListTextFunctions(Context context) {
        List<TextFunction> list = new ArrayList();
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_keyboard)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_text)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_color)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_edit)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_confirm)));
        return list;
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(this.inflater.inflate(R.layout.bottom_toolbar_item, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Position i indexes the list directly, so the size reported by getItemCount is what keeps
        // i in range.
        viewHolder.item.setBackground((Drawable) this.textFunctions.get(i).drawable);
    }

    public int getItemCount() {
        return this.textFunctions.size();
    }
}
