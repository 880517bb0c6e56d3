/*
 * Supplies the thumbnails for a horizontal picker of fifteen splash shapes, each paired with a
 * SplashSticker built from a mask bitmap and a frame bitmap read from assets. The constructor flag
 * chooses colorize frames or blur frames, and both sets use the same fifteen masks. Binding draws
 * an accent border on the row whose position equals selectedSquareIndex and a transparent border
 * on every other row. A tap clamps the holder's position into range and stores it, hands that
 * item's sticker to the listener, then rebinds every row so only the new choice keeps the accent
 * border.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.splash;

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
     * Kept so onBindViewHolder can resolve the accent color from resources.
     */
    private Context context;
    private List<SplashItem> splashList;
    /**
     * Three dp in pixels, applied to selected and unselected rows alike, so a selection change
     * alters only the border color.
     */
    private int borderWidth;
    /**
     * Starts at 0, so the first thumbnail is drawn as selected before any tap; ViewHolder.onClick
     * writes it and onBindViewHolder reads it.
     */
    private int selectedSquareIndex;
    /**
     * Called on every tap without a null check, so callers must pass a non-null listener.
     */
    private SplashChangeListener splashChangeListener;

    /**
     * Receives the sticker of the thumbnail the user tapped.
     */
    interface SplashChangeListener {
        void onSelected(SplashSticker splashSticker);
    }

    /**
     * Loads all thirty bitmaps at once on the calling thread, two per item, before the list is
     * shown.
     */
    SplashAdapter(Context context, SplashChangeListener listener, boolean colorize) {
        this.context = context;
        this.splashChangeListener = listener;
        borderWidth = SystemUtil.dpToPx(context, 3);
        splashList = new ArrayList<>();

        // Item n pairs colorize mask n with colorize frame n and uses photo_colorize_n as its
        // thumbnail.
        if (colorize) {
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_1.png")), R.drawable.photo_colorize_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_2.png")), R.drawable.photo_colorize_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_3.png")), R.drawable.photo_colorize_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_4.png")), R.drawable.photo_colorize_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_5.png")), R.drawable.photo_colorize_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_6.png")), R.drawable.photo_colorize_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_7.png")), R.drawable.photo_colorize_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_8.png")), R.drawable.photo_colorize_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_9.png")), R.drawable.photo_colorize_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_10.png")), R.drawable.photo_colorize_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_11.png")), R.drawable.photo_colorize_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_12.png")), R.drawable.photo_colorize_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_13.png")), R.drawable.photo_colorize_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_14.png")), R.drawable.photo_colorize_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_15.png")), R.drawable.photo_colorize_15));

        } else {

            // The blur set reuses the same colorize masks, so item n has the same shape as in the
            // colorize set but uses blur frame n and photo_blur_n as its thumbnail.
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_1.png")), R.drawable.photo_blur_1));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_2.png")), R.drawable.photo_blur_2));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_3.png")), R.drawable.photo_blur_3));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_4.png")), R.drawable.photo_blur_4));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_5.png")), R.drawable.photo_blur_5));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_6.png")), R.drawable.photo_blur_6));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_7.png")), R.drawable.photo_blur_7));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_8.png")), R.drawable.photo_blur_8));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_9.png")), R.drawable.photo_blur_9));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_10.png")), R.drawable.photo_blur_10));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_11.png")), R.drawable.photo_blur_11));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_12.png")), R.drawable.photo_blur_12));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_13.png")), R.drawable.photo_blur_13));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_14.png")), R.drawable.photo_blur_14));
            splashList.add(new SplashItem(new SplashSticker(AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_15.png")), R.drawable.photo_blur_15));
        }

    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the item view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the thumbnail drawable is shown here; the sticker stays in the list until a tap
        // passes it on.
        SplashItem splash = splashList.get(position);
        holder.splash.setImageResource(splash.drawableId);
        // Both branches set the border color and width explicitly, because recycled holders keep
        // whatever border their previous position had.
        if (selectedSquareIndex == position) {
            holder.splash.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.splash.setBorderWidth(borderWidth);
        } else {
            holder.splash.setBorderColor(Color.TRANSPARENT);
            holder.splash.setBorderWidth(borderWidth);
        }
    }

    /**
     * Always fifteen, since the constructor adds fifteen items in either branch and nothing
     * removes them.
     */
    @Override
    public int getItemCount() {
        return splashList.size();
    }

    /**
     * The whole item view is the click target, not only the image inside it.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView splash;

        public ViewHolder(View view) {
            super(view);
            splash = view.findViewById(R.id.splash);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 when the holder is not bound to a position, so the
            // clamps below turn it into a valid index; for example -1 becomes 0 and selects the
            // first item, and 15 becomes 14.
            selectedSquareIndex = getAdapterPosition();
            if (selectedSquareIndex < 0) {
                selectedSquareIndex = 0;
            }
            if (selectedSquareIndex >= splashList.size()) {
                selectedSquareIndex = splashList.size() - 1;
            }
            // Each item holds one SplashSticker, so tapping the same thumbnail again passes the
            // same sticker instance.
            splashChangeListener.onSelected(splashList.get(selectedSquareIndex).splashSticker);
            // Rebinds every row rather than only the two changed ones, which clears the border
            // from the previous selection and draws it on the new one.
            notifyDataSetChanged();
        }

    }

    /**
     * Pairs the sticker given to the listener with the drawable shown as its thumbnail.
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
