/*
 * RecyclerView adapter that shows a fixed row of text-tool icons as item backgrounds. The public
 * constructor fills the list from getListTextFunctions, and each bound row sets its bottomItemIcon
 * view's background to the drawable at that position. This adapter sets no click listener, so it
 * only displays the icons.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.adapter;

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
     * Holds only the drawable for one row.
     */
    static class TextFunction {
        Drawable drawable;

        public TextFunction(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    AddTextAdapter(Context context, List<TextFunction> data) {
        this.inflater = LayoutInflater.from(context);
        // The given list is stored as is, so its size and order decide the rows.
        this.textFunctions = data;
    }

    public AddTextAdapter(Context context) {
        this(context, getListTextFunctions(context));
        // Sets the same inflater the delegated constructor already set.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public AddTextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bottom_toolbar_item, parent, false);
        AddTextAdapter.ViewHolder viewHolder = new AddTextAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddTextAdapter.ViewHolder holder, int position) {
        // Reuses the same Drawable object each time a position is rebound.
        holder.item.setBackground(this.textFunctions.get(position).drawable);
    }

    @Override
    public int getItemCount() {
        return this.textFunctions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.bottomItemIcon);
        }

    }

    /**
     * Builds new drawables on every call; insertion order is display order, so position 0 is the
     * keyboard icon and position 4 is the confirm icon.
     */
    public static List<TextFunction> getListTextFunctions(Context context) {
        List<TextFunction> list=new ArrayList<>();
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_keyboard)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_text)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_color)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_edit)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_confirm)));
        return list;
    }
}
