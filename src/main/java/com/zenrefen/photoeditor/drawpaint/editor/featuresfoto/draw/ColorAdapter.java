/*
 * Binds the brush colour list to round swatch views and tracks one selected index. Binding draws
 * each swatch from its colour string and gives the selected one a border. A tap stores the tapped
 * position as the new selection, passes that colour string to the listener and rebinds all rows.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.util.ColorUtils;
import com.zenrefen.photoeditor.util.SystemUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The brush colours as round swatches; the chosen one has a border. A tap hands its "#rrggbb"
 * string to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * The list is fetched once per adapter; positions in it are the indexes used by
     * selectedColorIndex and by the tap handler.
     */
    private final List<String> colors = ColorUtils.lstColorForBrush();
    private final BrushColorListener brushColorListener;
    private final int borderSize;
    /**
     * It starts at 0, so the first swatch is bordered until another is chosen.
     */
    private int selectedColorIndex;

    public ColorAdapter(Context context, BrushColorListener brushColorListener) {
        this.brushColorListener = brushColorListener;
        // This is the selected swatch's border width: 2 dp converted to pixels for this screen.
        this.borderSize = SystemUtil.dpToPx(context, 2);
    }

    /** Only stores the index; the caller notifies the adapter. */
    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brush_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry of the list must be a valid colour.
        holder.color.setImageDrawable(new ColorDrawable(Color.parseColor(colors.get(position))));
        holder.color.setBorderWidth(selectedColorIndex == position ? borderSize : 0);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView color;

        ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.brushColor);
            color.setOnClickListener(v -> {
                // The layout position is read at tap time because a holder is reused for different
                // rows. notifyDataSetChanged then rebinds every swatch, so the old border goes and
                // the new one is drawn.
                selectedColorIndex = getLayoutPosition();
                brushColorListener.onColorChanged(colors.get(selectedColorIndex));
                notifyDataSetChanged();
            });
        }
    }
}
