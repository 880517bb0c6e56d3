/*
 * Builds a fixed list of fifteen sticker entries, each pairing a mask bitmap with a frame bitmap,
 * and shows each entry as a thumbnail in a RecyclerView. The constructor's colorize flag picks
 * which set of frames and thumbnails is loaded. When a row is tapped, its position becomes the
 * selection and that row's SplashSticker goes to the listener given at construction. Every row is
 * then rebound so that only the selected thumbnail gets the accent-colored border. The inner view
 * holders read and write the adapter's selected index directly.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.sticker.SplashSticker;
import com.zenrefen.photoeditor.drawpaint.util.AssetUtils;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {
    /**
     * Filled once in the constructor and never changed afterwards, so the item count is always
     * fifteen.
     */
    private List<SplashItem> splashList;
    /**
     * Receives the chosen sticker on every tap, including a tap on the row that is already
     * selected.
     */
    private SplashChangeListener splashChangeListener;
    private Context context;
    /**
     * Shared with the inner ViewHolder, which writes it on click. It defaults to 0, so the first
     * thumbnail is highlighted before any tap.
     */
    private int selectedSquareIndex;
    /**
     * A 3 dp border converted to pixels once. On a density of 2.0 this is 6 px. Every row uses
     * this width, so selection changes only the border color and thumbnails never shift in size.
     */
    private int borderWidth;

    /**
     * Decodes all thirty asset bitmaps for the chosen set right away, on the calling thread,
     * before the adapter is usable.
     */
    SplashAdapter(Context context, SplashChangeListener splashChangeListener, boolean colorize) {
        this.context = context;
        this.splashChangeListener = splashChangeListener;
        this.borderWidth = SystemUtil.dpToPx(context, 3);

        this.splashList = new ArrayList<>();
        if (colorize) {
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_1.png")), R.drawable.photo_colorize_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_2.png")), R.drawable.photo_colorize_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_3.png")), R.drawable.photo_colorize_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_4.png")), R.drawable.photo_colorize_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_5.png")), R.drawable.photo_colorize_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_6.png")), R.drawable.photo_colorize_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_7.png")), R.drawable.photo_colorize_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_8.png")), R.drawable.photo_colorize_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_9.png")), R.drawable.photo_colorize_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_10.png")), R.drawable.photo_colorize_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_11.png")), R.drawable.photo_colorize_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_12.png")), R.drawable.photo_colorize_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_13.png")), R.drawable.photo_colorize_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_14.png")), R.drawable.photo_colorize_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"), AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_15.png")), R.drawable.photo_colorize_15));
        } else {
            // The non-colorize set reuses the same mask images as the colorize set and differs
            // only in its frame images and thumbnail drawables.
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_1.png")), R.drawable.photo_blur_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_2.png")), R.drawable.photo_blur_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_3.png")), R.drawable.photo_blur_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_4.png")), R.drawable.photo_blur_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_5.png")), R.drawable.photo_blur_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_6.png")), R.drawable.photo_blur_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_7.png")), R.drawable.photo_blur_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_8.png")), R.drawable.photo_blur_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_9.png")), R.drawable.photo_blur_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_10.png")), R.drawable.photo_blur_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_11.png")), R.drawable.photo_blur_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_12.png")), R.drawable.photo_blur_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_13.png")), R.drawable.photo_blur_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_14.png")), R.drawable.photo_blur_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"), AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_15.png")), R.drawable.photo_blur_15));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes false for attachToRoot because the RecyclerView attaches item views itself. The
        // parent is still passed so the layout's size parameters are applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.splash_view, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        SplashItem splashItem = splashList.get(position);
        // Only the thumbnail drawable is shown; the sticker bitmaps are used only when a row is
        // tapped.
        viewHolder.splash.setImageResource(splashItem.drawableId);

        // Both branches set the border, because a recycled holder may still carry the accent
        // border from the row it showed before.
        if (selectedSquareIndex == position) {
            viewHolder.splash.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.splash.setBorderWidth(borderWidth);
        } else {
            // A transparent border of the same width keeps unselected thumbnails the same size as
            // the selected one.
            viewHolder.splash.setBorderColor(Color.TRANSPARENT);
            viewHolder.splash.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        // Always fifteen, because the constructor adds fifteen items in either branch.
        return splashList.size();
    }

    /**
     * An inner (non-static) class, so it can reach the adapter's list, listener and selection, and
     * can call notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView splash;

        public ViewHolder(View itemView) {
            super(itemView);
            splash = itemView.findViewById(R.id.splash);
            // The whole item view handles clicks, not only the image inside it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns a negative value (NO_POSITION) while the holder's
            // position is unknown, for example during a pending layout change. The two checks
            // below keep the index inside the list.
            selectedSquareIndex = getAdapterPosition();
            // A negative position falls back to the first item, so that item is selected and sent
            // to the listener.
            if (selectedSquareIndex < 0)
                selectedSquareIndex = 0;
            // Clamps to the last index. Because the list always holds fifteen items, this gives 14
            // and never a negative value.
            if (selectedSquareIndex >= splashList.size())
                selectedSquareIndex = splashList.size() - 1;
            // The listener is called before the rows are rebound, so it gets the sticker even if
            // the rebind is deferred.
            splashChangeListener.onSelected(splashList.get(selectedSquareIndex).splashSticker);
            // Rebinds every row, not only the old and new selections. This clears the previous
            // accent border and draws the new one in one pass.
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the code that creates this adapter. It is the only way a selection leaves the
     * adapter.
     */
    interface SplashChangeListener {
        void onSelected(SplashSticker splashSticker);
    }

    /**
     * Holds the sticker that is delivered on selection, together with the drawable resource shown
     * as its thumbnail.
     */
    class SplashItem {
        SplashSticker splashSticker;
        int drawableId;

        SplashItem(SplashSticker splashSticker, int drawableId) {
            this.splashSticker = splashSticker;
            this.drawableId = drawableId;
        }
    }
}
