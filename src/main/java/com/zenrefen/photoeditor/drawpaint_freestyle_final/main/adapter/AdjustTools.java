/*
 * Adapter for the adjust panel, listing ten filter tools, each made of an empty label, a selector
 * drawable and a ToolType. The constructor stores the callback and builds the list; binding fills
 * the label and icon of a row. Each view holder attaches one click listener to its adjustTool
 * container, which reports the tapped row's ToolType to the callback. The list order sets both the
 * display order and which type each position reports.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustTools extends RecyclerView.Adapter<AdjustTools.ViewHolder> {
    private List<ToolModel> mToolList = new ArrayList<>();
    private OnItemSelected mOnItemSelected;

    /**
     * Fixed row data; its private fields can be read by the outer adapter because it is a nested
     * class.
     */
    class ToolModel {
        private String mToolName;
        private int mToolIcon;
        private ToolType mToolType;

        ToolModel(String toolName, int toolIcon, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
        }
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    public AdjustTools(OnItemSelected onItemSelected) {
        // The callback is called on every click with no null check, so it must be non-null.
        mOnItemSelected = onItemSelected;
        // Empty names leave the text view blank, so the icon alone shows the tool; position 0 is
        // BRIGHTNESS and position 9 is INNERGLOW.
        mToolList.add(new ToolModel("", R.drawable.brightness_selector, ToolType.BRIGHTNESS));
        mToolList.add(new ToolModel("", R.drawable.contrast_selector, ToolType.CONTRAST));
        mToolList.add(new ToolModel("", R.drawable.saturation_selector, ToolType.SATURATION));
        mToolList.add(new ToolModel("", R.drawable.exposure_selector, ToolType.EXPOSURE));
        mToolList.add(new ToolModel("", R.drawable.warmth_selector, ToolType.WARMTH));
        mToolList.add(new ToolModel("", R.drawable.hue_selector, ToolType.HUE));
        mToolList.add(new ToolModel("", R.drawable.sharpness_selector, ToolType.SHARPNESS));
        mToolList.add(new ToolModel("", R.drawable.pixelate_selector, ToolType.PIXELATE));
        mToolList.add(new ToolModel("", R.drawable.vignette_selector, ToolType.VIGNETTE));
        mToolList.add(new ToolModel("", R.drawable.inner_glow_selector, ToolType.INNERGLOW));
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_item, parent, false);
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = mToolList.get(position);
        holder.txtTool.setText(item.mToolName);
        holder.imgToolIcon.setImageResource(item.mToolIcon);
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.adjustIcon);
            txtTool = itemView.findViewById(R.id.adjustText);
            wrapTool = itemView.findViewById(R.id.adjustTool);
            // The listener is attached once when the holder is created rather than on each bind,
            // so a recycled holder keeps a single listener.
            wrapTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the reported type matches the row now
                    // shown in that holder.
                    mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                }
            });
        }

    }
}
