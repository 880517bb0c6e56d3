/*
 * Supplies the aspect-ratio choices for a crop screen's RecyclerView and tracks which one is
 * chosen. Each row is inflated from item_aspect_ratio and shows a caption plus an image whose
 * drawable depends on whether its position equals lastSelectedView. A tap on the image goes
 * through ViewHolder.onClick, which updates selectedRatio and lastSelectedView, passes the chosen
 * ratio to the registered listener and then redraws all rows. The no-argument constructor's list
 * starts with Free and Circle entries, while the boolean constructor leaves those two out and
 * starts at 1:1.
 */
package com.zenrefen.photoeditor.neweditor.editor.featuresfoto.crop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {

    /**
     * Position of the highlighted row, shared by binding and clicks; it starts at 0, so the first
     * entry is highlighted, matching selectedRatio as set in both constructors.
     */
    private int lastSelectedView;
    /**
     * The fixed-size list from Arrays.asList; its order defines the positions that
     * lastSelectedView refers to.
     */
    private List<AspectRatioCustom> ratios;
    /**
     * Only clicks change this; setLastSelectedView moves the highlight but leaves this field as it
     * was.
     */
    private AspectRatioCustom selectedRatio;
    private OnNewSelectedListener listener;

    /**
     * Builds 19 entries. Free passes 10:10 and Circle 5:5, so to AspectRatio both are square; here
     * they differ from the 1:1 entry only in caption and drawables.
     */
    public AspectRatioPreviewAdapter() {
        //init data
        ratios = Arrays.asList(
                new AspectRatioCustom(10,10, R.drawable.photo_ratio_free_normal, R.drawable.photo_ratio_free_pressed, "Free"),
                new AspectRatioCustom(5,5, R.drawable.photo_ratio_circle_normal, R.drawable.photo_ratio_circle_pressed, "Circle"),
                new AspectRatioCustom(1,1, R.drawable.photo_ratio_1_1_normal, R.drawable.photo_ratio_1_1_pressed, "Post"),
                new AspectRatioCustom(1,2, R.drawable.photo_ratio_1_2_normal, R.drawable.photo_ratio_1_2_pressed, " "),
                new AspectRatioCustom(2,1, R.drawable.photo_ratio_2_1_normal, R.drawable.photo_ratio_2_1_pressed, "Post"),
                new AspectRatioCustom(2,3, R.drawable.photo_ratio_2_3_normal, R.drawable.photo_ratio_2_3_pressed, "Post"),
                new AspectRatioCustom(3,1, R.drawable.photo_ratio_3_1_normal, R.drawable.photo_ratio_3_1_pressed, "Header"),
                new AspectRatioCustom(3,2, R.drawable.photo_ratio_3_2_normal, R.drawable.photo_ratio_3_2_pressed, " "),
                new AspectRatioCustom(3,4, R.drawable.photo_ratio_3_4_normal, R.drawable.photo_ratio_3_4_pressed, " "),
                new AspectRatioCustom(4,3, R.drawable.photo_ratio_4_3_normal, R.drawable.photo_ratio_4_3_pressed, " "),
                new AspectRatioCustom(4,5, R.drawable.photo_ratio_4_5_normal, R.drawable.photo_ratio_4_5_pressed, "Post"),
                new AspectRatioCustom(5,4, R.drawable.photo_ratio_5_4_normal, R.drawable.photo_ratio_5_4_pressed, " "),
                new AspectRatioCustom(9,16, R.drawable.photo_ratio_9_16_normal, R.drawable.photo_ratio_9_16_pressed, "Story"),
                new AspectRatioCustom(16,9, R.drawable.photo_ratio_16_9_1_normal, R.drawable.photo_ratio_16_9_1_pressed, "Cover"),
                new AspectRatioCustom(16,9, R.drawable.photo_ratio_16_9_2_normal, R.drawable.photo_ratio_16_9_2_pressed, "Cover"),
                new AspectRatioCustom(40,21, R.drawable.photo_ratio_40_21_normal, R.drawable.photo_ratio_40_21_pressed, "Post"),
                new AspectRatioCustom(205,78, R.drawable.photo_ratio_205_78_normal, R.drawable.photo_ratio_205_78_pressed, "Cover"),
                new AspectRatioCustom(70,99, R.drawable.photo_ratio_70_99_normal, R.drawable.photo_ratio_70_99_pressed, " "),
                new AspectRatioCustom(74,105, R.drawable.photo_ratio_74_105_normal, R.drawable.photo_ratio_74_105_pressed, " ")
                );

        // Default selection is the first entry, in line with lastSelectedView starting at 0.
        selectedRatio = ratios.get(0);
    }

    /**
     * Builds the same list without Free and Circle, 17 entries, so every position is two lower
     * than under the no-argument constructor (for example, 9:16 is at 10 instead of 12).
     */
    public AspectRatioPreviewAdapter(boolean b) {
        //init data
        ratios = Arrays.asList(
                new AspectRatioCustom(1,1, R.drawable.photo_ratio_1_1_normal, R.drawable.photo_ratio_1_1_pressed, "Post"),
                new AspectRatioCustom(1,2, R.drawable.photo_ratio_1_2_normal, R.drawable.photo_ratio_1_2_pressed, " "),
                new AspectRatioCustom(2,1, R.drawable.photo_ratio_2_1_normal, R.drawable.photo_ratio_2_1_pressed, "Post"),
                new AspectRatioCustom(2,3, R.drawable.photo_ratio_2_3_normal, R.drawable.photo_ratio_2_3_pressed, "Post"),
                new AspectRatioCustom(3,1, R.drawable.photo_ratio_3_1_normal, R.drawable.photo_ratio_3_1_pressed, "Header"),
                new AspectRatioCustom(3,2, R.drawable.photo_ratio_3_2_normal, R.drawable.photo_ratio_3_2_pressed, " "),
                new AspectRatioCustom(3,4, R.drawable.photo_ratio_3_4_normal, R.drawable.photo_ratio_3_4_pressed, " "),
                new AspectRatioCustom(4,3, R.drawable.photo_ratio_4_3_normal, R.drawable.photo_ratio_4_3_pressed, " "),
                new AspectRatioCustom(4,5, R.drawable.photo_ratio_4_5_normal, R.drawable.photo_ratio_4_5_pressed, "Post"),
                new AspectRatioCustom(5,4, R.drawable.photo_ratio_5_4_normal, R.drawable.photo_ratio_5_4_pressed, " "),
                new AspectRatioCustom(9,16, R.drawable.photo_ratio_9_16_normal, R.drawable.photo_ratio_9_16_pressed, "Story"),
                new AspectRatioCustom(16,9, R.drawable.photo_ratio_16_9_1_normal, R.drawable.photo_ratio_16_9_1_pressed, "Cover"),
                new AspectRatioCustom(16,9, R.drawable.photo_ratio_16_9_2_normal, R.drawable.photo_ratio_16_9_2_pressed, "Cover"),
                new AspectRatioCustom(40,21, R.drawable.photo_ratio_40_21_normal, R.drawable.photo_ratio_40_21_pressed, "Post"),
                new AspectRatioCustom(205,78, R.drawable.photo_ratio_205_78_normal, R.drawable.photo_ratio_205_78_pressed, "Cover"),
                new AspectRatioCustom(70,99, R.drawable.photo_ratio_70_99_normal, R.drawable.photo_ratio_70_99_pressed, " "),
                new AspectRatioCustom(74,105, R.drawable.photo_ratio_74_105_normal, R.drawable.photo_ratio_74_105_pressed, " ")
        );

        // Default selection here is the 1:1 Post entry.
        selectedRatio = ratios.get(0);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_aspect_ratio,
                parent,
                false
        );
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AspectRatioCustom ratio = ratios.get(position);
        holder.aspectRatio.setText(ratio.getAspectRatio());
        // Example: after a tap on position 3, row 3 binds its pressed drawable and every other row
        // binds its normal one.
        if(position == lastSelectedView) {
            holder.ratioView.setImageResource(ratio.getSelectedIem());
        } else {
            holder.ratioView.setImageResource(ratio.getUnselectItem());
        }
    }

    public int getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Stores the position only, with no redraw, no listener call and no change to selectedRatio;
     * rows already on screen keep their old drawables until they are bound again.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    /**
     * Only the image listens for clicks, so a tap on the caption selects nothing.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView ratioView;
        private TextView aspectRatio;

        public ViewHolder(View itemView) {
            super(itemView);

            ratioView = (ImageView) itemView.findViewById(R.id.aspect_ratio_preview);
            ratioView.setOnClickListener(this);
            aspectRatio = itemView.findViewById(R.id.aspect_ratio_text);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the adapter has pending changes; a repeated tap on the
            // current row is also ignored, so the listener is not called twice for the same
            // choice.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || lastSelectedView == getAdapterPosition()) {
                return;
            }

            // State is updated before the listener runs, so a call to getLastSelectedView from
            // inside the callback already returns the new position.
            selectedRatio = ratios.get(getAdapterPosition());
            lastSelectedView = getAdapterPosition();

            if (listener != null) {
                listener.onNewAspectRatioSelected(selectedRatio);
            }

            // Every row is rebound so that the row that lost the highlight goes back to its normal
            // drawable.
            notifyDataSetChanged();
        }
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the AspectRatioCustom instance typed as the library's AspectRatio, so reading its
     * caption or drawables needs a cast.
     */
    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio ratio);
    }
}
