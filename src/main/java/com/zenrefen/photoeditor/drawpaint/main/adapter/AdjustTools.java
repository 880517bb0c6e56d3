/*
 * RecyclerView adapter for the image-adjustment tool bar. The constructor fills a fixed list of
 * ten entries, each pairing an icon selector with a ToolType. A tap on an item reports that
 * entry's ToolType to the OnItemSelected callback. The list is built once and not changed here, so
 * positions stay the same between binding and clicks.
 */
package com.zenrefen.photoeditor.drawpaint.main.adapter;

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
    private List<ToolModel> mToolList = new ArrayList();
    private OnItemSelected mOnItemSelected;

    /**
     * Callback told which adjustment was tapped; it receives only the ToolType, not the position.
     */
    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * One tool entry: the label text, a drawable resource id, and the ToolType reported when the
     * entry is tapped.
     */
    class ToolModel {
        private String mToolName;
        private int mToolIcon;
        private ToolType mToolType;

        ToolModel(String mToolName, int mToolIcon, ToolType mToolType) {
            this.mToolName = mToolName;
            this.mToolIcon = mToolIcon;
            this.mToolType = mToolType;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View itemView) {
            super(itemView);
            this.imgToolIcon = (ImageView) itemView.findViewById(R.id.adjustIcon);
            this.txtTool = (TextView) itemView.findViewById(R.id.adjustText);
            this.wrapTool = (ConstraintLayout) itemView.findViewById(R.id.adjustTool);
            // The listener is set once per holder and looks up the entry only when tapped. A
            // recycled holder therefore reports the tool for whatever position it shows at that
            // moment.
            this.wrapTool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // getLayoutPosition indexes mToolList; for example, tapping the third item
                    // reports SATURATION.
                    AdjustTools.this.mOnItemSelected.onToolSelected(((ToolModel) AdjustTools.this.mToolList.get(ViewHolder.this.getLayoutPosition())).mToolType);
                }
            });
        }
    }

    public AdjustTools(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;

        // Every entry gets an empty label, so items show only their icon. The order here is the
        // on-screen order, with BRIGHTNESS first and INNERGLOW tenth.
        this.mToolList.add(new ToolModel("", R.drawable.brightness_selector, ToolType.BRIGHTNESS));
        this.mToolList.add(new ToolModel("", R.drawable.contrast_selector, ToolType.CONTRAST));
        this.mToolList.add(new ToolModel("", R.drawable.saturation_selector, ToolType.SATURATION));
        this.mToolList.add(new ToolModel("", R.drawable.exposure_selector, ToolType.EXPOSURE));
        this.mToolList.add(new ToolModel("", R.drawable.warmth_selector, ToolType.WARMTH));
        this.mToolList.add(new ToolModel("", R.drawable.hue_selector, ToolType.HUE));
        this.mToolList.add(new ToolModel("", R.drawable.sharpness_selector, ToolType.SHARPNESS));
        this.mToolList.add(new ToolModel("", R.drawable.pixelate_selector, ToolType.PIXELATE));
        this.mToolList.add(new ToolModel("", R.drawable.vignette_selector, ToolType.VIGNETTE));
        this.mToolList.add(new ToolModel("", R.drawable.inner_glow_selector, ToolType.INNERGLOW));
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_item, parent, false));
    }

    /**
     * Binding copies only the label and icon; the tap result comes from the listener set in the
     * holder constructor.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = (ToolModel) this.mToolList.get(position);
        holder.txtTool.setText(item.mToolName);
        holder.imgToolIcon.setImageResource(item.mToolIcon);
    }

    public int getItemCount() {
        return this.mToolList.size();
    }
}
