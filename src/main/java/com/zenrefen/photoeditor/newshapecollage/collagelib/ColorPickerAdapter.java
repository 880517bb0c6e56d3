/*
 * Binds one swatch per entry of the colour array, which is loaded only when the adapter is
 * attached to a RecyclerView; before that the item count is zero. A tap stores the new position,
 * refreshes the old and new rows to move the highlight, then sends the colour value itself through
 * onIndexChanged. setSelectedPositinVoid clears the stored selection but does not refresh any
 * rows.
 */
package com.zenrefen.photoeditor.newshapecollage.collagelib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.freestyle.MyRecylceAdapterBase;

/**
 * A strip of plain colour swatches (R.array.valueColors); a tap hands the colour itself to the
 * listener. The chosen swatch gets colorSelected behind it.
 */
public class ColorPickerAdapter extends MyRecylceAdapterBase<MyAdapter.ViewHolder> {
    private final MyAdapter.CurrentCollageIndexChangedListener listener;
    private final int colorDefault;
    private final int colorSelected;
    private int[] colors = new int[0];
    /**
     * -1 means no swatch is chosen.
     */
    private int selectedPosition = -1;

    public ColorPickerAdapter(MyAdapter.CurrentCollageIndexChangedListener listener, int colorDefault, int colorSelected) {
        this.listener = listener;
        this.colorDefault = colorDefault;
        this.colorSelected = colorSelected;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        colors = recyclerView.getResources().getIntArray(R.array.valueColors);
    }

    @NonNull
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new MyAdapter.ViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
        // Clears any image a reused holder may show, so only the swatch colour is seen.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setBackgroundColor(colors[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition ? colorSelected : colorDefault);
        holder.itemView.setOnClickListener(v -> {
            int previous = selectedPosition;
            // Takes the holder's current position rather than the position it was bound at, which
            // may be out of date after the list changes.
            selectedPosition = holder.getAdapterPosition();
            // With no earlier selection there is no old row to refresh.
            if (previous >= 0) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(selectedPosition);
            listener.onIndexChanged(colors[selectedPosition]);
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void setSelectedPositinVoid() {
        selectedPosition = -1;
    }
}
