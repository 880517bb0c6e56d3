/*
 * Feeds a RecyclerView a fixed list of crop aspect ratios, each drawn as an image that switches
 * between a normal and a pressed drawable. The selection is kept in two fields: lastSelectedView
 * holds the highlighted position and selectedRatio holds the chosen ratio. A tap on a row updates
 * both fields, hands the ratio to the listener and then rebinds every row, so only the chosen
 * position shows its pressed drawable. The no-argument constructor puts a "Free" entry first; the
 * boolean constructor builds the same list without it.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.crop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.steelkiwi.cropiwa.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioPreviewAdapter
        extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {
    /**
     * Fixed-size list from Arrays.asList; its order is the display order and defines every adapter
     * position used below.
     */
    private List<AspectRatioCustom> ratios;
    /**
     * Defaults to 0, so row 0 is highlighted until a click or setLastSelectedView changes it.
     */
    private int lastSelectedView;

    /**
     * Only passed to the listener; kept in step with lastSelectedView by onClick.
     */
    private AspectRatioCustom selectedRatio;

    /**
     * May be null; onClick checks before calling it.
     */
    private OnNewSelectedListener listener;

    public AspectRatioPreviewAdapter() {
        // 17 entries. "Free" is passed to the superclass as 10 by 10 like any other entry. A4 and
        // A5 use 70:99 and 74:105, the reduced side ratios of those paper sizes (210x297 mm and
        // 148x210 mm).
        ratios = Arrays.asList(
                new AspectRatioCustom(10,
                        10,
                        R.drawable.photo_ratio_free_normal,
                        R.drawable.photo_ratio_free_pressed, "Free"),
                new AspectRatioCustom(1,
                        1,
                        R.drawable.photo_ratio_1_1_normal,
                        R.drawable.photo_ratio_1_1_pressed, "1:1"),
                new AspectRatioCustom(1,
                        2,
                        R.drawable.photo_ratio_1_2_normal,
                        R.drawable.photo_ratio_1_2_pressed,  "1:2"),
                new AspectRatioCustom(2,
                        1,
                        R.drawable.photo_ratio_2_1_normal,
                        R.drawable.photo_ratio_2_1_pressed,  "2:1"),
                new AspectRatioCustom(2,
                        3,
                        R.drawable.photo_ratio_2_3_normal,
                        R.drawable.photo_ratio_2_3_pressed, "2:3"),

                new AspectRatioCustom(3,
                        1,
                        R.drawable.photo_ratio_3_1_normal,
                        R.drawable.photo_ratio_3_1_pressed, "3:1"),
                new AspectRatioCustom(3,
                        2,
                        R.drawable.photo_ratio_3_2_normal,
                        R.drawable.photo_ratio_3_2_pressed, "3:2"),
                new AspectRatioCustom(3,
                        4,
                        R.drawable.photo_ratio_3_4_normal,
                        R.drawable.photo_ratio_3_4_pressed, "3:4"),
                new AspectRatioCustom(4,
                        3,
                        R.drawable.photo_ratio_4_3_normal,
                        R.drawable.photo_ratio_4_3_pressed, "4:3"),
                new AspectRatioCustom(4,
                        5,
                        R.drawable.photo_ratio_4_5_normal,
                        R.drawable.photo_ratio_4_5_pressed, "4:5"),
                new AspectRatioCustom(5,
                        4,
                        R.drawable.photo_ratio_5_4_normal,
                        R.drawable.photo_ratio_5_4_pressed, "5:4"),
                new AspectRatioCustom(9,
                        16,
                        R.drawable.photo_ratio_9_16_normal,
                        R.drawable.photo_ratio_9_16_pressed, "9:16"),
                new AspectRatioCustom(16,
                        9,
                        R.drawable.photo_ratio_16_9_1_normal,
                        R.drawable.photo_ratio_16_9_1_pressed, "16:9"),
                new AspectRatioCustom(40,
                        21,
                        R.drawable.photo_ratio_40_21_normal,
                        R.drawable.photo_ratio_40_21_pressed, "40:21"),
                new AspectRatioCustom(205,
                        78,
                        R.drawable.photo_ratio_205_78_normal,
                        R.drawable.photo_ratio_205_78_pressed, "205:78"),
                new AspectRatioCustom(70,
                        99,
                        R.drawable.photo_ratio_70_99_normal,
                        R.drawable.photo_ratio_70_99_pressed, "A4"),
                new AspectRatioCustom(74,
                        105,
                        R.drawable.photo_ratio_74_105_normal,
                        R.drawable.photo_ratio_74_105_pressed, "A5")
        );

        // Matches the default lastSelectedView of 0, so "Free" starts selected; the listener is
        // not told about this initial choice.
        selectedRatio = ratios.get(0);
    }

    /**
     * The flag's value is never read. The list drops "Free", so every position is one lower than
     * in the other constructor, e.g. "1:1" is 0 here but 1 there.
     */
    public AspectRatioPreviewAdapter(boolean isReSize) {
        ratios = Arrays.asList(
                new AspectRatioCustom(1,
                        1,
                        R.drawable.photo_ratio_1_1_normal,
                        R.drawable.photo_ratio_1_1_pressed, "1:1"),
                new AspectRatioCustom(1,
                        2,
                        R.drawable.photo_ratio_1_2_normal,
                        R.drawable.photo_ratio_1_2_pressed, "1:2"),
                new AspectRatioCustom(2,
                        1,
                        R.drawable.photo_ratio_2_1_normal,
                        R.drawable.photo_ratio_2_1_pressed, "2:1"),
                new AspectRatioCustom(2,
                        3,
                        R.drawable.photo_ratio_2_3_normal,
                        R.drawable.photo_ratio_2_3_pressed, "2:3"),
                new AspectRatioCustom(3,
                        1,
                        R.drawable.photo_ratio_3_1_normal,
                        R.drawable.photo_ratio_3_1_pressed, "3:1"),
                new AspectRatioCustom(3,
                        2,
                        R.drawable.photo_ratio_3_2_normal,
                        R.drawable.photo_ratio_3_2_pressed, "3:2"),
                new AspectRatioCustom(3,
                        4,
                        R.drawable.photo_ratio_3_4_normal,
                        R.drawable.photo_ratio_3_4_pressed, "3:4"),
                new AspectRatioCustom(4,
                        3,
                        R.drawable.photo_ratio_4_3_normal,
                        R.drawable.photo_ratio_4_3_pressed, "4:3"),
                new AspectRatioCustom(4,
                        5,
                        R.drawable.photo_ratio_4_5_normal,
                        R.drawable.photo_ratio_4_5_pressed, "4:5"),
                new AspectRatioCustom(5,
                        4,
                        R.drawable.photo_ratio_5_4_normal,
                        R.drawable.photo_ratio_5_4_pressed, "5:4"),
                new AspectRatioCustom(9,
                        16,
                        R.drawable.photo_ratio_9_16_normal,
                        R.drawable.photo_ratio_9_16_pressed, "9:16"),
                new AspectRatioCustom(16,
                        9,
                        R.drawable.photo_ratio_16_9_1_normal,
                        R.drawable.photo_ratio_16_9_1_pressed, "16:9"),
                new AspectRatioCustom(40,
                        21,
                        R.drawable.photo_ratio_40_21_normal,
                        R.drawable.photo_ratio_40_21_pressed, "40:21"),
                new AspectRatioCustom(205,
                        78,
                        R.drawable.photo_ratio_205_78_normal,
                        R.drawable.photo_ratio_205_78_pressed, "205:78"),
                new AspectRatioCustom(70,
                        99,
                        R.drawable.photo_ratio_70_99_normal,
                        R.drawable.photo_ratio_70_99_pressed, "A4"),
                new AspectRatioCustom(74,
                        105,
                        R.drawable.photo_ratio_74_105_normal,
                        R.drawable.photo_ratio_74_105_pressed, "A5")
        );

        // With "Free" absent, "1:1" is the initial selection.
        selectedRatio = ratios.get(0);
    }

    @Override
    public AspectRatioPreviewAdapter.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_aspect_ratio, parent, false);
        return new AspectRatioPreviewAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AspectRatioCustom currentRatio = ratios.get(position);

        // Holders are recycled, so both branches set an image; otherwise a reused view could keep
        // a stale pressed drawable from another row.
        if (position == lastSelectedView) {

            holder.ratioView.setImageResource(currentRatio.getSelectedIem());
        } else {
            holder.ratioView.setImageResource(currentRatio.getUnselectItem());
        }

    }

    /**
     * Returns the highlighted position, 0 unless changed.
     */
    public int getLastSelectedView() {
        return lastSelectedView;
    }

    /**
     * Sets only the highlighted position: selectedRatio, the listener and the rows are left alone,
     * so the change shows only after the rows are rebound. No range check is made; a value
     * matching no position leaves every row unpressed.
     */
    public void setLastSelectedView(int lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    @Override
    public int getItemCount() {
        // 17 with the no-argument constructor, 16 with the boolean one.
        return ratios.size();
    }

    public void setListener(OnNewSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the AspectRatioCustom instance typed as AspectRatio, so width and height are
     * available through the superclass.
     */
    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio ratio);
    }

    /**
     * Inner (non-static) class so it can read and write the adapter's selection fields and call
     * notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ratioView;

        public ViewHolder(View itemView) {
            super(itemView);
            ratioView = itemView.findViewById(R.id.aspect_ratio_preview);
            // Taps are caught on the ImageView found by its id.
            ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap on the row that is already selected also returns early, so the listener is not
            // called again for the same ratio.
            if (position == RecyclerView.NO_POSITION || lastSelectedView == position) {
                return;
            }
            // getAdapterPosition() returns NO_POSITION (-1) while the holder is detached or its
            // position is pending, and ratios.get(-1) would throw, so such a click is ignored; it
            // is read once, so all uses see the same position during this click.
            selectedRatio = ratios.get(position);
            // E.g. with the no-argument list, tapping position 3 sets selectedRatio to 2:1 and
            // lastSelectedView to 3.
            lastSelectedView = position;

            if (listener != null) {
                // Both fields are already updated here, so the listener sees the new position
                // through getLastSelectedView().
                listener.onNewAspectRatioSelected(selectedRatio);
            }

            // Rebinding every row lets onBindViewHolder put the previously selected row back to
            // its normal drawable and show the new one as pressed.
            notifyDataSetChanged();
        }
    }
}
