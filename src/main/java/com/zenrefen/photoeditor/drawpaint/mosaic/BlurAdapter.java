/*
 * Backs a RecyclerView of mosaic swatches and tracks which one is selected; the constructor adds a
 * single blur entry. Binding loads each item's drawable with Glide and gives the selected position
 * an accent border. A tap in a ViewHolder records the new position, reports that item to the
 * MosaicChangeListener, then rebinds every row so the border moves.
 */
package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.content.Context;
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

public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.ViewHolder> {
    private List<MosaicItem> mosaicItems;
    /**
     * Index of the highlighted row. It starts at 0, so the first item shows as selected before any
     * tap.
     */
    private int selectedSquareIndex;
    private Context context;
    private MosaicChangeListener mosaicChangeListener;
    private int borderWidth;

    public BlurAdapter(Context context, MosaicChangeListener listener) {
        this.context = context;
        this.mosaicChangeListener = listener;
        // 3 dp is converted to pixels once here and reused for every bound row.
        borderWidth = SystemUtil.dpToPx(context, 3);
        mosaicItems = new ArrayList<>();
        mosaicItems.add(new MosaicItem(R.drawable.blue_mosoic, 0, Mode.BLUR));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.splash_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        MosaicItem mosaicItem = mosaicItems.get(i);
        Glide.with(context).load(Integer.valueOf(mosaicItem.frameId)).into(viewHolder.mosaic);

        // Both branches set the same width and differ only in colour, so unselected rows keep
        // their size behind a transparent border. A recycled view that was selected loses its
        // accent here.
        if (selectedSquareIndex == i) {
            viewHolder.mosaic.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.mosaic.setBorderWidth(borderWidth);
        } else {
            viewHolder.mosaic.setBorderColor(0x00000000);
            viewHolder.mosaic.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        return mosaicItems.size();
    }

    enum Mode {
        BLUR, MOSAIC, SHADER
    }

    /**
     * Pairs the thumbnail drawable shown in the list with the Mode it selects when tapped.
     */
    static class MosaicItem {
        Mode mode;
        int frameId, shaderId;

        MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }

    interface MosaicChangeListener {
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
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out has no position. Ignoring the tap
            // keeps -1 from being used as a list index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedSquareIndex = position;
            mosaicChangeListener.onSelected(mosaicItems.get(selectedSquareIndex));
            // A full rebind clears the old border and draws the new one. Notifying only the two
            // changed rows would require saving the old index first.
            BlurAdapter.this.notifyDataSetChanged();
        }
    }
}
