/*
 * Supplies a RecyclerView with selectable pattern thumbnails. The constructor fills a fixed item
 * list based on the global MySingleton.isPixelateChoose flag: one MOSAIC item, or twenty SHADER
 * items. Each bound row loads its item's frameId drawable into a rounded image with Glide and
 * gives the selected position an accent border. A tap stores the row's position as the selection,
 * hands the item to the listener, and then rebinds every row.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.ViewHolder> {
    private Context context;
    private MosaicChangeListener mosaicChangeListener;
    /**
     * Starts at 0, so the first item is highlighted before any tap; only onClick changes it.
     */
    private int selectedSquareIndex;
    private List<MosaicItem> mosaicItems;
    // border width around the squares, set in the constructor
    private int borderWidth;
    View v;

    public PatternAdapter( Context context, MosaicChangeListener mosaicChangeListener) {
        this.context = context;
        this.mosaicChangeListener = mosaicChangeListener;
        // Three dp are converted to pixels so the border looks the same thickness on screens of
        // any density.
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        mosaicItems = new ArrayList<>();

        // The flag is read once, here, so changing it later does not change the items of an
        // existing adapter.
        if (MySingleton.isPixelateChoose){
            // In pixelate mode the thumbnail and the shader resource differ; in the other branch
            // each item uses the same drawable for both.
            mosaicItems.add(new MosaicItem(R.drawable.pattern_1, R.drawable.blue_mosoic, Mode.MOSAIC));
        }else {
            mosaicItems.add(new MosaicItem(R.drawable.pattern_1, R.drawable.pattern_1, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_2, R.drawable.pattern_2, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_3, R.drawable.pattern_3, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_4, R.drawable.pattern_4, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_5, R.drawable.pattern_5, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_6, R.drawable.pattern_6, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_7, R.drawable.pattern_7, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_8, R.drawable.pattern_8, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_9, R.drawable.pattern_9, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_10, R.drawable.pattern_10, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_11, R.drawable.pattern_11, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_12, R.drawable.pattern_12, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_13, R.drawable.pattern_13, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_14, R.drawable.pattern_14, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_15, R.drawable.pattern_15, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_16, R.drawable.pattern_16, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_17, R.drawable.pattern_17, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_18, R.drawable.pattern_18, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_19, R.drawable.pattern_19, Mode.SHADER));
            mosaicItems.add(new MosaicItem(R.drawable.pattern_20, R.drawable.pattern_20, Mode.SHADER));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        // Keeps only the most recently inflated item view; each new call overwrites it.
        this.v = v;
        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder h, int i) {
        MosaicItem mosaicItem = mosaicItems.get(i);
        // Only frameId is displayed; shaderId and mode reach the caller through the listener when
        // the row is tapped.
        Glide.with(context).load(mosaicItem.frameId).into(h.mosaic);

        // highlight the selected square with the accent colour
        if (selectedSquareIndex == i) {
            h.mosaic.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            h.mosaic.setBorderWidth(borderWidth);
        } else {
            // Both branches set the same width and only the colour changes, and colour 0 is fully
            // transparent, so a thumbnail keeps its size whether selected or not.
            h.mosaic.setBorderColor(0);
            h.mosaic.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        return mosaicItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView mosaic;

        public ViewHolder(View itemView) {
            super(itemView);
            mosaic = (RoundedImageView) itemView.findViewById(R.id.splash);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time instead of being stored at bind time, so it
            // reflects where the holder currently sits in the list.
            selectedSquareIndex = getAdapterPosition();
            mosaicChangeListener.onSelected(mosaicItems.get(selectedSquareIndex));
            // Rebinding all rows is what clears the border from the previously selected row, since
            // only the new index is known here.
            notifyDataSetChanged();
        }


    }

    /**
     * Note the constructor order is frameId, shaderId, mode; for example, pattern_3 in shader mode
     * yields frameId and shaderId both set to pattern_3.
     */
    static class MosaicItem {
        Mode mode;
        int shaderId;
        int frameId;

        MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }

    /**
     * Called once per tap, after the selection index is updated and before the rows are rebound.
     */
    interface MosaicChangeListener {
        void onSelected(MosaicItem mosaicItem);
    }

    enum Mode {BLUR, MOSAIC, SHADER}
}
