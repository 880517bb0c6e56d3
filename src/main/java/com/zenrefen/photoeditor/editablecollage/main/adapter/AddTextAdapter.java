/*
 * Fills a RecyclerView with icon-only items. Each TextFunction carries one Drawable, which
 * onBindViewHolder sets as the background of the bottomItemIcon view inside an inflated
 * bottom_toolbar_item row. The public constructor uses the default five-icon list from
 * getListTextFunctions. The package-private constructor takes any list and keeps it by reference,
 * so the item count and content follow that list.
 */
package com.zenrefen.photoeditor.editablecollage.main.adapter;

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
     * Holds only the icon; the adapter attaches no click handling or action to it.
     */
    static class TextFunction {
        Drawable drawable;

        public TextFunction(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    AddTextAdapter(Context context, List<TextFunction> textFunctions) {
        this.inflater = LayoutInflater.from(context);
        this.textFunctions = textFunctions;
    }

    public AddTextAdapter(Context context) {
        this(context, getListTextFunctions(context));
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bottom_toolbar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly, so position 2 shows the third icon, the color
        // one in the default list. setBackground replaces the view's existing background.
        holder.item.setBackground(textFunctions.get(position).drawable);
    }

    @Override
    public int getItemCount() {
        return textFunctions.size();
    }

    /**
     * The order of the adds sets the positions in the default list: 0 keyboard, 1 text, 2 color, 3
     * edit, 4 confirm. A fresh list and fresh Drawables are built on each call.
     */
    public static List<TextFunction> getListTextFunctions(Context context) {
        List<TextFunction> textFunctions = new ArrayList<>();
        textFunctions.add(new TextFunction(context.getResources()
                .getDrawable(R.drawable.img_keyboard)));
        textFunctions.add(new TextFunction(context.getResources()
                .getDrawable(R.drawable.img_text)));
        textFunctions.add(new TextFunction(context.getResources()
                .getDrawable(R.drawable.img_color)));
        textFunctions.add(new TextFunction(context.getResources()
                .getDrawable(R.drawable.img_edit)));
        textFunctions.add(new TextFunction(context.getResources()
                .getDrawable(R.drawable.img_confirm)));
        return textFunctions;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item that gets bound is the child view with id bottomItemIcon, not the row root.
            item = itemView.findViewById(R.id.bottomItemIcon);
        }
    }
}
