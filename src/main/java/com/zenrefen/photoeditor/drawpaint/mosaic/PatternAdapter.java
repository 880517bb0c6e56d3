/*
 * Supplies a RecyclerView with pattern thumbnails and marks one of them as selected. The item list
 * is built once in the constructor from a static flag and never changes afterwards, so adapter
 * positions stay valid indexes into mosaicItems. onBindViewHolder loads each item's frameId image
 * with Glide and gives only the row at selectedSquareIndex an accent border. When isClickable is
 * true, a click stores the row's position, passes that item to the MosaicChangeListener, and
 * rebinds every row so the border moves to the new row.
 */
package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.ViewHolder> {
    /**
     * 마스크 아이템 : 썸네일, 패턴, 모드를 가진다.
     */
    static class MosaicItem {
        /**
         * Only this image is loaded into the list row.
         */
        int frameId;   //Thumb Resource ID
        /**
         * Not drawn by the adapter; it reaches the listener as part of the selected item.
         */
        int shaderId; //Pattern Resource ID
        Mode mode;    //Mode(BLUR, MOSAIC, SHADER, NONE)

        MosaicItem(int frameId, int shaderId, Mode mode) {
            this.frameId = frameId;
            this.mode = mode;
            this.shaderId = shaderId;
        }
    }

    enum Mode {
        BLUR, MOSAIC, SHADER, NONE
    }

    /**
     * When false, a click leaves the selection unchanged and never reaches the listener; it only
     * shows a short toast.
     */
    public boolean isClickable = true;

    /**
     * 마스크 Listener : 마스크를 선택할때의 변화를 받는다.
     */
    interface MosaicChangeListener {
        void onSelected(MosaicItem mosaicItem);
    }

    private Context context;
    private MosaicChangeListener mosaicChangeListener;
    private List<MosaicItem> mosaicItems;
    private int borderWidth;
    /**
     * Each call to onCreateViewHolder overwrites this, so it holds only the most recently inflated
     * row.
     */
    View lastView;
    /**
     * 선택된 아이템을 나타낸다.
     */
    private int selectedSquareIndex;

    public PatternAdapter(Context context, MosaicChangeListener mosaicChangeListener) {
        this.context = context;
        this.mosaicChangeListener = mosaicChangeListener;

        // Converts 3 dp to pixels once, and every bound row reuses that width.
        borderWidth = SystemUtil.dpToPx(context, 3);
        //Resource 들을 등록한다.
        mosaicItems = new ArrayList<>();
        // With the flag set, the list holds one MOSAIC item whose thumbnail and pattern are
        // different drawables. Otherwise it holds twenty SHADER items, each using the same
        // drawable for both.
        if (MySingleton.isPixelateChoose) {
            mosaicItems.add(new MosaicItem(R.drawable.pattern_1, R.drawable.blue_mosoic, Mode.MOSAIC));
        } else {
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
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        lastView = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        return new ViewHolder(lastView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MosaicItem mosaicItem = mosaicItems.get(position);
        Glide.with(context).load(mosaicItem.frameId).into(holder.mosaic);

        // selectedSquareIndex starts at 0, so the first row is bordered until a click moves the
        // selection. Both branches set the width and only the color differs, so a recycled holder
        // that was selected before loses its accent color.
        if (selectedSquareIndex == position) {
            holder.mosaic.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.mosaic.setBorderWidth(borderWidth);
        } else {
            holder.mosaic.setBorderColor(Color.TRANSPARENT);
            holder.mosaic.setBorderWidth(borderWidth);
        }


    }

    /**
     * 마스크 아이템 개수를 넘겨준다.
     */
    @Override
    public int getItemCount() {
        return mosaicItems.size();
    }

    /**
     * 마스크를 선택하는 Holder
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView mosaic;

        public ViewHolder(View itemView) {
            super(itemView);

            mosaic = itemView.findViewById(R.id.splash);

            itemView.setOnClickListener(this);
        }

        /**
         * 모자이크를 선택한 경우
         */
        @Override
        public void onClick(View view) {
            if (isClickable) {
                // getAdapterPosition returns NO_POSITION while the holder is being removed or a
                // data change is still waiting for layout, and the click is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedSquareIndex = position;
                mosaicChangeListener.onSelected(mosaicItems.get(selectedSquareIndex));
                // Every row is rebound because the old and the new selected row both need a new
                // border color; with twenty items, a single click rebinds all twenty.
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, "False", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
