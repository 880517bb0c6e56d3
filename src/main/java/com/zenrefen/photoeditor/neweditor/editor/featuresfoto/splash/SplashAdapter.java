/*
 * A RecyclerView adapter that offers fifteen splash shapes, each pairing a SplashSticker (a mask
 * bitmap plus a frame bitmap) with a thumbnail drawable. The constructor picks colorize or blur
 * frames and loads every bitmap from assets up front, so binding only sets thumbnails.
 * onBindViewHolder shows each thumbnail and gives the item at selectedSquareIndex an accent
 * border. A tap in ViewHolder moves that index, clamps it to the list bounds, passes the chosen
 * sticker to SplashChangeListener and rebinds every row so the highlight follows the tap.
 */
package com.zenrefen.photoeditor.neweditor.editor.featuresfoto.splash;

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

public class SplashAdapter  extends RecyclerView.Adapter<SplashAdapter.ViewHolder> {

    /**
     * Filled once in the constructor and not changed afterwards, so a list index is the same as an
     * adapter position and the item count stays at fifteen.
     */
    private List<SplashItem> splashList;
    private Context context;
    /**
     * Border thickness of 3dp converted to pixels once. Both bind branches apply it, so only the
     * border colour tells the selected item apart.
     */
    private int borderWidth;
    /**
     * Called on every tap with the sticker of the tapped item.
     */
    private SplashChangeListener splashChangeListener;
    /**
     * Starts at 0, so the first thumbnail is drawn as selected before any tap, although the
     * listener is not called for it until the user taps.
     */
    private int selectedSquareIndex;

    /**
     * When isColorize is true, frames come from splash/icons with colorize thumbnails, otherwise
     * from blur/icons with blur thumbnails. Either branch adds fifteen items and decodes thirty
     * bitmaps synchronously on the calling thread before the adapter can be used.
     */
    SplashAdapter(final Context context, final SplashChangeListener splashChangeListener, final boolean isColorize) {
        this.context = context;
        this.splashChangeListener = splashChangeListener;
        this.borderWidth = SystemUtil.dpToPx(context, 3);
        splashList = new ArrayList<>();
        if (isColorize) {
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_1.png")), R.drawable.photo_colorize_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_2.png")), R.drawable.photo_colorize_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_3.png")), R.drawable.photo_colorize_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_4.png")), R.drawable.photo_colorize_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_5.png")), R.drawable.photo_colorize_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_6.png")), R.drawable.photo_colorize_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_7.png")), R.drawable.photo_colorize_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_8.png")), R.drawable.photo_colorize_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_9.png")), R.drawable.photo_colorize_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_10.png")), R.drawable.photo_colorize_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_11.png")), R.drawable.photo_colorize_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_12.png")), R.drawable.photo_colorize_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_13.png")), R.drawable.photo_colorize_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_14.png")), R.drawable.photo_colorize_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_15.png")), R.drawable.photo_colorize_15));
        } else {
            // The blur set reuses the same fifteen colorize masks. Only the frame bitmap and the
            // thumbnail drawable differ from the colorize branch.
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_1.png")), R.drawable.photo_blur_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_2.png")), R.drawable.photo_blur_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_3.png")), R.drawable.photo_blur_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_4.png")), R.drawable.photo_blur_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_5.png")), R.drawable.photo_blur_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_6.png")), R.drawable.photo_blur_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_7.png")), R.drawable.photo_blur_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_8.png")), R.drawable.photo_blur_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_9.png")), R.drawable.photo_blur_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_10.png")), R.drawable.photo_blur_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_11.png")), R.drawable.photo_blur_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_12.png")), R.drawable.photo_blur_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_13.png")), R.drawable.photo_blur_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_14.png")), R.drawable.photo_blur_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context,"splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_15.png")), R.drawable.photo_blur_15));

        }
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     * The view type argument is ignored because every row uses the same layout.
     */
    @Override
    public SplashAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.splash_view, viewGroup, false);
        return new SplashAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SplashAdapter.ViewHolder viewHolder, final int i) {
        // The position indexes splashList directly, which relies on the list matching
        // getItemCount.
        final SplashItem splashItem = splashList.get(i);
        // Only the thumbnail drawable is shown. The sticker bitmaps are not drawn in the row and
        // go to the listener only on a tap.
        viewHolder.splash.setImageResource(splashItem.drawableId);

        // fill selected square
        if (selectedSquareIndex == i) {
            viewHolder.splash.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.splash.setBorderWidth(borderWidth);
        } else {
            viewHolder.splash.setBorderColor(Color.TRANSPARENT);
            viewHolder.splash.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        // The result is always fifteen, because the constructor fills one of two fixed branches
        // and nothing else adds or removes items.
        return splashList.size();
    }

    /**
     * Inner (non-static) class, so it reads and writes the adapter's selectedSquareIndex and
     * splashList directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView splash;

        public ViewHolder(View view) {
            super(view);

            splash = (RoundedImageView) view.findViewById(R.id.splash);
            // The whole row view is the click target, not just the image inside it.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position, for example during a pending layout update. The clamp below turns
            // that -1 into 0, so the first item is chosen instead of an exception being thrown.
            selectedSquareIndex = getAdapterPosition();
            if (selectedSquareIndex < 0) {
                selectedSquareIndex = 0;
            }
            // This clamps the upper bound against the current list size. With fifteen items, a
            // position of 15 becomes 14. Because the list is never empty, the result stays a valid
            // index.
            if (selectedSquareIndex >= splashList.size()) {
                selectedSquareIndex = splashList.size() - 1;
            }
            // The listener receives the same SplashSticker instance each time the item is tapped,
            // because stickers are created once in the constructor and not rebuilt. Any change a
            // receiver makes to the sticker will still be there on later taps.
            splashChangeListener.onSelected(splashList.get(selectedSquareIndex).splashSticker);
            // Rebinds all rows so the previously selected row loses its accent border and the new
            // one gains it. Notifying only the tapped position would leave the old border drawn.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one entry's data: drawableId is the thumbnail shown in the list, and splashSticker is
     * what gets handed out when the entry is tapped.
     */
    class SplashItem {
        int drawableId;
        SplashSticker splashSticker;

        SplashItem(SplashSticker splashSticker, int drawableId) {
            this.splashSticker = splashSticker;
            this.drawableId = drawableId;
        }
    }

    /**
     * Implemented by the owner of the adapter to react when the user picks a splash shape. It is
     * called after the index is updated and before the rows are refreshed.
     */
    interface SplashChangeListener {
        void onSelected(SplashSticker splashSticker);
    }
}
