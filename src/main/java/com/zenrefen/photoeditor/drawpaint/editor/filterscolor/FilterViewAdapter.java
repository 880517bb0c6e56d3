/*
 * Shows one preview bitmap per row and reports taps as filter configs. The previews and the
 * configs are parallel lists indexed by adapter position. A tap looks up the config at the tapped
 * row's position and passes it to the listener.
 */
package com.zenrefen.photoeditor.drawpaint.editor.filterscolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;

import java.util.List;

/**
 * A row of filter previews; a tap hands the matching config to the listener.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
    private final List<Bitmap> previews;
    private final FilterListener filterListener;
    private final Context context;
    /**
     * Configs are matched to previews by position. The list needs at least as many entries as
     * previews, or a tap on a later row throws IndexOutOfBoundsException.
     */
    private final List<String> configs;

    public FilterViewAdapter(List<Bitmap> previews, FilterListener filterListener, Context context, List<String> configs) {
        this.previews = previews;
        this.filterListener = filterListener;
        this.context = context;
        this.configs = configs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.preview.setImageBitmap(previews.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from previews alone, so configs does not limit how many rows are
        // shown.
        return previews.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;

        ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.filterPreview);
            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION when the row has no adapter position, for instance
                // after removal, and there is then no config to pass on.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    filterListener.onFilterSelected(configs.get(getAdapterPosition()));
            });
        }
    }
}
