/*
 * A RecyclerView adapter that shows a fixed row of five icons. Each row is inflated from
 * bottom_toolbar_item, and its drawable is set as the background of the bottomItemIcon view. The
 * list comes from getListTextFunctions unless a caller supplies one, and no click handling is
 * attached here.
 */
package com.zenrefen.photoeditor.neweditor.main.adapter;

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
    private List<TextFunction> textFunctions;
    private LayoutInflater inflater;

    /**
     * Holds the one drawable that a row displays.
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
            item = itemView.findViewById(R.id.bottomItemIcon);
        }
    }

    /**
     * Stores the caller's list reference as is, so any later change to that list shows up in
     * getItemCount and binding. RecyclerView then needs a notify call to redraw.
     */
    AddTextAdapter(Context context, List<TextFunction> textFunctions) {
        this.inflater = LayoutInflater.from(context);
        this.textFunctions = textFunctions;
    }

    public AddTextAdapter(Context context) {
        this(context, getListTextFunctions(context));
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bottom_toolbar_item, parent, false);
        ViewHolder resultHolder = new ViewHolder(view);
        return resultHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The drawable replaces the row view's whole background, not an image source.
        holder.item.setBackground(textFunctions.get(position).drawable);
    }

    @Override
    public int getItemCount() {
        return textFunctions.size();
    }

    /**
     * Builds the entries in a fixed order that defines their positions: keyboard 0, text 1, color
     * 2, edit 3 and confirm 4. The drawables are loaded from the given context's resources.
     */
    public static List<TextFunction> getListTextFunctions(Context context) {
        List<TextFunction> textFunctions = new ArrayList<>();
        textFunctions.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_keyboard)));
        textFunctions.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_text)));
        textFunctions.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_color)));
        textFunctions.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_edit)));
        textFunctions.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_confirm)));
        return textFunctions;
    }

}
