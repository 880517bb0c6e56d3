/*
 * Feeds the crop dialog's horizontal list of aspect ratios, drawing each one as an icon with a
 * label and tracking one highlighted item. Tapping an item's icon records its position, sends the
 * new AspectRatio to the listener and rebinds every row, so only that position shows its pressed
 * icon. The selected index starts at 0, so the first item is highlighted before any tap.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.crop.adapter;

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
    private List<AspectRatioCustom> ratios;
    private OnNewSelectedListener listener;
    private AspectRatioCustom selectedRatio;
    private int lastSelectedView;

    /**
     * Full list of 19 items. The first two, 10:10 Free and 5:5 Circle, are markers that the crop
     * dialog turns into free and circle modes instead of ratios. The two 16:9 entries differ only
     * in their icons and report the same ratio.
     */
    public AspectRatioPreviewAdapter() {
        this.ratios = Arrays.asList(
                new AspectRatioCustom(10, 10, R.drawable.photo_ratio_free_normal, R.drawable.photo_ratio_free_pressed, "Free"),
                new AspectRatioCustom(5, 5, R.drawable.photo_ratio_circle_normal, R.drawable.photo_ratio_circle_pressed, "Circle"),
                new AspectRatioCustom(1, 1, R.drawable.photo_ratio_1_1_normal, R.drawable.photo_ratio_1_1_pressed, "Post"),
                new AspectRatioCustom(1, 2, R.drawable.photo_ratio_1_2_normal, R.drawable.photo_ratio_1_2_pressed, " "),
                new AspectRatioCustom(2, 1, R.drawable.photo_ratio_2_1_normal, R.drawable.photo_ratio_2_1_pressed, "Post"),
                new AspectRatioCustom(2, 3, R.drawable.photo_ratio_2_3_normal, R.drawable.photo_ratio_2_3_pressed, "Post"),
                new AspectRatioCustom(3, 1, R.drawable.photo_ratio_3_1_normal, R.drawable.photo_ratio_3_1_pressed, "Header"),
                new AspectRatioCustom(3, 2, R.drawable.photo_ratio_3_2_normal, R.drawable.photo_ratio_3_2_pressed, " "),
                new AspectRatioCustom(3, 4, R.drawable.photo_ratio_3_4_normal, R.drawable.photo_ratio_3_4_pressed, " "),
                new AspectRatioCustom(4, 3, R.drawable.photo_ratio_4_3_normal, R.drawable.photo_ratio_4_3_pressed, " "),
                new AspectRatioCustom(4, 5, R.drawable.photo_ratio_4_5_normal, R.drawable.photo_ratio_4_5_pressed, "Post"),
                new AspectRatioCustom(5, 4, R.drawable.photo_ratio_5_4_normal, R.drawable.photo_ratio_5_4_pressed, " "),

                new AspectRatioCustom(9, 16, R.drawable.photo_ratio_9_16_normal, R.drawable.photo_ratio_9_16_pressed, "Story"),
                new AspectRatioCustom(16, 9, R.drawable.photo_ratio_16_9_1_normal, R.drawable.photo_ratio_16_9_1_pressed, "Cover"),
                new AspectRatioCustom(16, 9, R.drawable.photo_ratio_16_9_2_normal, R.drawable.photo_ratio_16_9_2_pressed, "Cover"),
                new AspectRatioCustom(40, 21, R.drawable.photo_ratio_40_21_normal, R.drawable.photo_ratio_40_21_pressed, "Post"),
                new AspectRatioCustom(205, 78, R.drawable.photo_ratio_205_78_normal, R.drawable.photo_ratio_205_78_pressed, "Cover"),

                new AspectRatioCustom(70, 99, R.drawable.photo_ratio_70_99_normal, R.drawable.photo_ratio_70_99_pressed, " "),
                new AspectRatioCustom(74, 105, R.drawable.photo_ratio_74_105_normal, R.drawable.photo_ratio_74_105_pressed, " ")

        );
        // Matches lastSelectedView's starting value of 0, so the highlighted row and selectedRatio
        // agree before any tap.
        this.selectedRatio = ratios.get(0);
    }

    /**
     * The same list without the Free and Circle markers, 17 items, so position 0 here is 1:1. The
     * list is the same whatever value isFree holds.
     */
    public AspectRatioPreviewAdapter(boolean isFree) {
        this.ratios = Arrays.asList(
                new AspectRatioCustom(1, 1, R.drawable.photo_ratio_1_1_normal, R.drawable.photo_ratio_1_1_pressed, "Post"),
                new AspectRatioCustom(1, 2, R.drawable.photo_ratio_1_2_normal, R.drawable.photo_ratio_1_2_pressed, " "),
                new AspectRatioCustom(2, 1, R.drawable.photo_ratio_2_1_normal, R.drawable.photo_ratio_2_1_pressed, "Post"),
                new AspectRatioCustom(2, 3, R.drawable.photo_ratio_2_3_normal, R.drawable.photo_ratio_2_3_pressed, "Post"),
                new AspectRatioCustom(3, 1, R.drawable.photo_ratio_3_1_normal, R.drawable.photo_ratio_3_1_pressed, "Header"),
                new AspectRatioCustom(3, 2, R.drawable.photo_ratio_3_2_normal, R.drawable.photo_ratio_3_2_pressed, " "),
                new AspectRatioCustom(3, 4, R.drawable.photo_ratio_3_4_normal, R.drawable.photo_ratio_3_4_pressed, " "),
                new AspectRatioCustom(4, 3, R.drawable.photo_ratio_4_3_normal, R.drawable.photo_ratio_4_3_pressed, " "),
                new AspectRatioCustom(4, 5, R.drawable.photo_ratio_4_5_normal, R.drawable.photo_ratio_4_5_pressed, "Post"),
                new AspectRatioCustom(5, 4, R.drawable.photo_ratio_5_4_normal, R.drawable.photo_ratio_5_4_pressed, " "),

                new AspectRatioCustom(9, 16, R.drawable.photo_ratio_9_16_normal, R.drawable.photo_ratio_9_16_pressed, "Story"),
                new AspectRatioCustom(16, 9, R.drawable.photo_ratio_16_9_1_normal, R.drawable.photo_ratio_16_9_1_pressed, "Cover"),
                new AspectRatioCustom(16, 9, R.drawable.photo_ratio_16_9_2_normal, R.drawable.photo_ratio_16_9_2_pressed, "Cover"),
                new AspectRatioCustom(40, 21, R.drawable.photo_ratio_40_21_normal, R.drawable.photo_ratio_40_21_pressed, "Post"),
                new AspectRatioCustom(205, 78, R.drawable.photo_ratio_205_78_normal, R.drawable.photo_ratio_205_78_pressed, "Cover"),

                new AspectRatioCustom(70, 99, R.drawable.photo_ratio_70_99_normal, R.drawable.photo_ratio_70_99_pressed, " "),
                new AspectRatioCustom(74, 105, R.drawable.photo_ratio_74_105_normal, R.drawable.photo_ratio_74_105_pressed, " ")

        );
        this.selectedRatio = ratios.get(0);
    }

    public int getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Changes only the index; rows show the new highlight the next time they are bound, so the
     * caller has to refresh the adapter to see it at once.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aspect_ratio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so both branches set the icon; without the else, a reused row could
        // keep an old pressed icon.
        AspectRatioCustom ratio = ratios.get(position);
        holder.aspectRatio.setText(ratio.getAspectRatio());

        // For example, after a tap at position 3 (1:2 in the full list), row 3 gets its pressed
        // drawable and every other row gets its normal one.
        if (position == lastSelectedView) {
            holder.ratioView.setImageResource(ratio.getSelectedIem());
        } else {
            holder.ratioView.setImageResource(ratio.getUnselectItem());
        }
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ratioView;
        private TextView aspectRatio;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            // Only the icon takes taps; the label under it does not.
            ratioView.setOnClickListener(this);
            aspectRatio = itemView.findViewById(R.id.aspect_ratio_text);
        }

        @Override
        public void onClick(View v) {
            // A repeat tap on the highlighted item is ignored, so the listener sees only changes.
            // getAdapterPosition() can be NO_POSITION during layout changes, and such taps are
            // ignored too.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || lastSelectedView == getAdapterPosition()) return;
            selectedRatio = ratios.get(getAdapterPosition());
            lastSelectedView = getAdapterPosition();
            if (listener != null) {
                // The listener receives the AspectRatioCustom as a plain AspectRatio, so only its
                // width and height matter to the dialog.
                listener.onNewAspectRatioSelected(selectedRatio);
            }
            // Rebinds every row, so the row that was highlighted before returns to its normal
            // icon.
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the crop dialog and called once each time the highlighted item changes, never
     * on a repeat tap.
     */
    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio newRatio);
    }
}
