/*
 * Feeds a horizontal RecyclerView with aspect-ratio presets, each drawn as a label and an icon
 * that switches to its pressed drawable for the highlighted position. lastSelectedView holds that
 * position and selectedRatio holds its entry; both start at index 0. A tap on an icon in
 * ViewHolder updates the two, reports the entry to OnNewSelectedListener and rebinds every row, so
 * only the new position shows pressed. The no-argument constructor adds Free and Circle entries at
 * the front, marked by the ratios 10x10 and 5x5 that the listener checks for.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {

    private OnNewSelectedListener listener;
    /**
     * Built with Arrays.asList, so its size is fixed once constructed. RecyclerView positions are
     * indices into this list.
     */
    private List<AspectRatioCustom> ratios;
    private AspectRatioCustom selectedRatio;
    /**
     * Position of the highlighted row. It is 0 by default, which matches selectedRatio =
     * ratios.get(0).
     */
    private int lastSelectedView;

    /**
     * Builds the presets without the Free and Circle entries, so position 0 here is 1:1.
     */
    public AspectRatioPreviewAdapter(boolean hideNone) {
        ratios = Arrays.asList(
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
        selectedRatio = ratios.get(0);
    }

    /**
     * Same presets with Free (10x10) and Circle (5x5) prepended, which moves 1:1 to position 2.
     * Those two sizes act as markers rather than real shapes. The two 16:9 entries differ only in
     * their icons, so picking either one reports the same ratio.
     */
    public AspectRatioPreviewAdapter() {
        ratios = Arrays.asList(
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
        selectedRatio = ratios.get(0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_aspect_ratio, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AspectRatioCustom aspectRatio = ratios.get(position);

        viewHolder.aspectRatio.setText(aspectRatio.getAspectRatio());

        // For example, with lastSelectedView 3, row 3 gets its pressed drawable and every other
        // row gets its normal one. Rows are recycled, so each bind has to set one or the other.
        if (position == lastSelectedView) {
            viewHolder.ratioView.setImageResource(aspectRatio.getSelectedIem());
        } else {
            viewHolder.ratioView.setImageResource(aspectRatio.getUnselectItem());
        }
    }

    public int getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Only moves the highlight: selectedRatio, the listener and the rows are not updated, so the
     * caller has to refresh the rows itself.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio aspectRatio);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ratioView;
        private TextView aspectRatio;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            // Only the icon takes clicks; tapping the label text does nothing.
            ratioView.setOnClickListener(this);
            aspectRatio = itemView.findViewById(R.id.aspect_ratio_text);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder no longer maps to a list index. Re-tapping the
            // highlighted row is ignored, so the listener never fires twice in a row for the same
            // position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION || lastSelectedView == getAdapterPosition()) {
                return;
            } else {
                selectedRatio = ratios.get(getAdapterPosition());
                lastSelectedView = getAdapterPosition();
            }

            // With no listener set the highlight still moves, but nothing outside the adapter is
            // told.
            if (listener != null)
            listener.onNewAspectRatioSelected(selectedRatio);
            // A full rebind makes the previously highlighted row drop back to its normal drawable.
            AspectRatioPreviewAdapter.this.notifyDataSetChanged();
        }
    }
}
