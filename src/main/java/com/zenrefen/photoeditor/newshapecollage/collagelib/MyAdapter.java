/*
 * Shows an array of drawable icons as a RecyclerView strip and reports taps by row index. The
 * adapter itself is the click listener of every inflated row, and onClick finds the row's position
 * through the RecyclerView kept by onAttachedToRecyclerView, so the adapter has to be attached
 * before a tap arrives. When setSelectedView is true, the tapped row becomes selectedPosition and
 * both the old and new rows are rebound so their backgrounds swap.
 */
package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.freestyle.MyRecylceAdapterBase;

/**
 * A strip of icons (collage layouts, or pattern tiles) with one selected row: the selected row
 * gets colorSelected behind it, the others colorDefault. A tap tells the listener the row index.
 */
public class MyAdapter extends MyRecylceAdapterBase<MyAdapter.ViewHolder> implements View.OnClickListener {

    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int index);
    }

    public int[] iconList;
    /** Starts at 0, so the first layout shows as chosen; -1 means none. */
    public int selectedPosition;
    private final Context context;
    private final CurrentCollageIndexChangedListener listener;
    private final int colorDefault;
    private final int colorSelected;
    private final boolean isPattern;
    private final boolean setSelectedView;
    private RecyclerView recyclerView;

    public MyAdapter(int[] iconList, Context context, CurrentCollageIndexChangedListener listener, int colorDefault,
                     int colorSelected, boolean isPattern, boolean setSelectedView) {
        this.iconList = iconList;
        this.context = context;
        this.listener = listener;
        this.colorDefault = colorDefault;
        this.colorSelected = colorSelected;
        this.isPattern = isPattern;
        this.setSelectedView = setSelectedView;
    }

    public void setData(int[] iconList) {
        this.iconList = iconList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item, parent, false);
        // One shared listener serves all rows; the row is told apart later by its adapter
        // position, not by anything stored on the view.
        view.setOnClickListener(this);
        return new ViewHolder(view, isPattern);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(iconList[position]);
        // With selectedPosition 0, row 0 gets colorSelected and every other row colorDefault; -1
        // matches no row, so all rows get colorDefault.
        holder.itemView.setBackgroundColor(position == selectedPosition ? colorSelected : colorDefault);
    }

    @Override
    public int getItemCount() {
        return iconList.length;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void setSelectedPositinVoid() {
        // Only the stored index changes; each row takes colorDefault as it is next bound.
        selectedPosition = -1;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        // A row being removed or not yet laid out has no adapter position, so such a tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The listener hears every tap, before any selection change and even when setSelectedView
        // is false.
        listener.onIndexChanged(position);
        if (setSelectedView) {
            int previous = selectedPosition;
            selectedPosition = position;
            // Tapping row 3 while row 1 is selected rebinds rows 1 and 3; with -1 there is no old
            // row to redraw.
            if (previous >= 0) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView, boolean isPattern) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_collage_icon);
            // Pattern tiles are cropped to fill the icon view; other icons keep the scale type
            // from the layout.
            if (isPattern) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
