/*
 * Supplies a horizontal picker of pixelate items and reports taps to a PixelateChangeListener. It
 * keeps one index of the selected row and redraws all rows on each tap, so only that row shows an
 * accent border. The list is built once in the constructor and holds a single MOSAIC item.
 * MosaicItem and Mode here are this adapter's own nested types, separate from PatternAdapter's.
 */
package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PixelateAdapter extends RecyclerView.Adapter<PixelateAdapter.ViewHolder> {
    private Context context;
    private List<MosaicItem> mosaicItems;
    private int selectedSquareIndex;
    private int borderWidth;
    private PixelateChangeListener mosaicChangeListener;

    public PixelateAdapter(Context context, PixelateChangeListener mosaicChangeListener) {
        this.context = context;
        this.mosaicChangeListener = mosaicChangeListener;
        // The border width is converted from 3 dp to pixels once and reused for every bind.
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        mosaicItems = new ArrayList<>();
        // The only entry: its frame drawable is the thumbnail, shaderId is 0 and the mode is
        // MOSAIC.
        mosaicItems.add(new MosaicItem(R.drawable.app_arrow_left, 0, Mode.MOSAIC));
    }

    interface PixelateChangeListener {
        void onSelected(MosaicItem mosaicItem);

    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView mosaic;

        public ViewHolder(View itemView) {
            super(itemView);
            mosaic = itemView.findViewById(R.id.splash);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder whose item was removed or is awaiting layout reports NO_POSITION; ignoring
            // the tap avoids indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedSquareIndex = position;
            mosaicChangeListener.onSelected(mosaicItems.get(selectedSquareIndex));
            // Rebinds every row so the old selection loses its border and the new one gains it.
            notifyDataSetChanged();
        }
    }

    /**
     * frameId is the drawable Glide loads as the thumbnail; mode is what the listener reads to
     * pick an effect.
     */
    static class MosaicItem {
        int frameId;
        Mode mode;
        int shaderId;

        MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }

    enum Mode {
        BLUR, MOSAIC, SHADER
    }

    @Override
    public PixelateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        return new PixelateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PixelateAdapter.ViewHolder holder, int position) {
        MosaicItem mosaicItem = mosaicItems.get(position);
        Glide.with(context).load(mosaicItem.frameId).into(holder.mosaic);
        // selectedSquareIndex starts at 0, so the first item is bordered before any tap. Both
        // branches set the same width, and only the colour changes, so selecting a row never
        // shifts the thumbnail's size.
        if (selectedSquareIndex == position) {
            holder.mosaic.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.mosaic.setBorderWidth(borderWidth);
        } else {
            holder.mosaic.setBorderColor(Color.TRANSPARENT);
            holder.mosaic.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        return mosaicItems.size();
    }
}
