/*
 * Builds a fixed list of fifteen sticker options, each pairing a mask bitmap and a frame bitmap
 * with a thumbnail drawable, and shows them as tappable thumbnails in a RecyclerView. The
 * constructor flag picks the colorize set or the blur set once, and the list never changes
 * afterwards. A tap in the inner view holder writes the tapped position into the adapter's shared
 * selectedSquareIndex field, passes that item's SplashSticker to the listener, and then rebinds
 * every row. onBindViewHolder reads the same field to decide which single row gets the accent
 * border. Because an int field starts at 0, the first thumbnail shows as selected before any tap.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.splash;

import android.content.Context;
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

public class SplashAdapter
    extends RecyclerView.Adapter<SplashAdapter.ViewHolder>
{

    /**
     * Built once in the constructor; an item's index here is its adapter position and also the
     * value stored in selectedSquareIndex.
     */
    private List<SplashItem> splashList;
    private SplashChangeListener splashChangeListener;
    /**
     * Shared between onBindViewHolder, which reads it, and ViewHolder.onClick, which writes it;
     * onClick keeps it within 0 to size minus 1 before it is used as an index.
     */
    private int selectedSquareIndex;
    private Context context;
    /**
     * The result of SystemUtil.dpToPx(context, 3), computed once and applied to every row whether
     * it is selected or not.
     */
    private int borderWidth;

    /**
     * Loads every bitmap at construction time, with two AssetUtils.loadBitmapFromAssets calls per
     * item and thirty in total, so building the adapter does all the asset reading up front.
     */
    SplashAdapter(Context context, SplashChangeListener splashChangeListener, boolean isColorizeList) {
        this.context = context;
        this.splashChangeListener = splashChangeListener;
        this.borderWidth = SystemUtil.dpToPx(context, 3);

        splashList = new ArrayList<>();

        // Colorize set: item N pairs mask N and frame N, both from splash/icons, with thumbnail
        // photo_colorize_N, for N from 1 to 15 in ascending order.
        if (isColorizeList) {
            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_1.png")
                ),
                R.drawable.photo_colorize_1
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_2.png")
                ),
                R.drawable.photo_colorize_2
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_3.png")
                ),
                R.drawable.photo_colorize_3
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_4.png")
                ),
                R.drawable.photo_colorize_4
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_5.png")
                ),
                R.drawable.photo_colorize_5
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_6.png")
                ),
                R.drawable.photo_colorize_6
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_7.png")
                ),
                R.drawable.photo_colorize_7
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_8.png")
                ),
                R.drawable.photo_colorize_8
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_9.png")
                ),
                R.drawable.photo_colorize_9
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_10.png")
                ),
                R.drawable.photo_colorize_10
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_11.png")
                ),
                R.drawable.photo_colorize_11
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_12.png")
                ),
                R.drawable.photo_colorize_12
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_13.png")
                ),
                R.drawable.photo_colorize_13
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_14.png")
                ),
                R.drawable.photo_colorize_14
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_frame_15.png")
                ),
                R.drawable.photo_colorize_15
            ));

        } else {
            // Blur set: reuses the same colorize masks by index, so mask N is shared by both
            // modes, but pairs each with blur frame N and thumbnail photo_blur_N.
            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_1.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_1.png")
                ),
                R.drawable.photo_blur_1
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_2.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_2.png")
                ),
                R.drawable.photo_blur_2
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_3.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_3.png")
                ),
                R.drawable.photo_blur_3
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_4.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_4.png")
                ),
                R.drawable.photo_blur_4
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_5.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_5.png")
                ),
                R.drawable.photo_blur_5
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_6.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_6.png")
                ),
                R.drawable.photo_blur_6
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_7.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_7.png")
                ),
                R.drawable.photo_blur_7
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_8.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_8.png")
                ),
                R.drawable.photo_blur_8
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_9.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_9.png")
                ),
                R.drawable.photo_blur_9
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_10.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_10.png")
                ),
                R.drawable.photo_blur_10
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_11.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_11.png")
                ),
                R.drawable.photo_blur_11
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_12.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_12.png")
                ),
                R.drawable.photo_blur_12
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_13.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_13.png")
                ),
                R.drawable.photo_blur_13
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_14.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_14.png")
                ),
                R.drawable.photo_blur_14
            ));

            splashList.add(new SplashItem(
                new SplashSticker(
                    AssetUtils.loadBitmapFromAssets(context, "splash/icons/photo_colorize_mask_15.png"),
                    AssetUtils.loadBitmapFromAssets(context, "blur/icons/photo_blur_frame_15.png")
                ),
                R.drawable.photo_blur_15
            ));

        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView adds the item view to itself.
     */
    @Override
    public SplashAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.splash_view, parent, false);
        return new SplashAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SplashAdapter.ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount(), so the index is within the list.
        SplashItem splashItem = splashList.get(position);

        // The thumbnail comes from the drawable resource only; the sticker's bitmaps are not shown
        // here.
        holder.splash.setImageResource(splashItem.drawableId);

        // Only the row whose position equals the stored selection gets the accent color, so
        // exactly one row is highlighted after each full rebind.
        if (selectedSquareIndex == position) {
            holder.splash.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.splash.setBorderWidth(borderWidth);
        } else {
            // Color 0 is fully transparent in ARGB, and the width is the same as in the selected
            // branch, so only the visible color changes between states.
            holder.splash.setBorderColor(0);
            holder.splash.setBorderWidth(borderWidth);
        }
    }

    @Override
    public int getItemCount() {
        return splashList.size();
    }

    /**
     * A non-static inner class, so its click handler can read splashList and write the adapter's
     * selectedSquareIndex; the whole row view is the click target, not just the image.
     */
    class ViewHolder
        extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RoundedImageView splash;

        public ViewHolder(View view) {
            super(view);
            splash = view.findViewById(R.id.splash);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the holder's
            // position is not currently known, for example while the list is being relaid out.
            selectedSquareIndex = getAdapterPosition();

            // Lower clamp: a position of -1 becomes 0, so the first item is selected instead of
            // indexing out of range.
            if (selectedSquareIndex < 0) {
                selectedSquareIndex = 0;
            }

            // Upper clamp: with 15 items, a position of 15 becomes 14, the last valid index.
            if (selectedSquareIndex >= splashList.size()) {
                selectedSquareIndex = splashList.size() - 1;
            }

            // The listener is called before the rows are redrawn, and it receives the same
            // SplashSticker instance each time that item is tapped, because the stickers are
            // created once in the constructor.
            splashChangeListener.onSelected(splashList.get(selectedSquareIndex).splashSticker);
            // A full rebind is used because two rows change state, the newly tapped one and the
            // previously highlighted one, whose old position is not kept anywhere else.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the sticker passed to the listener together with the drawable resource used as that
     * item's thumbnail.
     */
    class SplashItem {
        SplashSticker splashSticker;
        int drawableId;

        SplashItem(SplashSticker splashSticker, int drawableId) {
            this.splashSticker = splashSticker;
            this.drawableId = drawableId;
        }
    }

    /**
     * Implemented by the adapter's owner; onClick calls it once per tap with the selected item's
     * sticker.
     */
    interface SplashChangeListener {
        void onSelected(SplashSticker splashSticker);
    }
}
