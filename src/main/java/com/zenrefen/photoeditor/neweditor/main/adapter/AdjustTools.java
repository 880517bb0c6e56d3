/*
 * An adapter listing ten adjustment tools, each made of a string resource, a selector drawable and
 * a ToolType. Tapping a row's adjustTool container reports that row's ToolType through
 * OnItemSelected. The list is filled once in the constructor, and its order fixes each tool's
 * position.
 */
package com.zenrefen.photoeditor.neweditor.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustTools extends RecyclerView.Adapter<AdjustTools.ViewHolder> {

    private OnItemSelected mOnItemSelected;
    /**
     * Initialised at declaration, so the list exists before the constructor starts adding to it.
     */
    private List<ToolModel> mToolList = new ArrayList<>();

    public AdjustTools(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
        // Positions run in insertion order, from BRIGHTNESS at 0 to INNERGLOW at 9.
        mToolList.add(new ToolModel(R.string.text_brightness, R.drawable.brightness_selector, ToolType.BRIGHTNESS));
        mToolList.add(new ToolModel(R.string.text_contrast, R.drawable.contrast_selector, ToolType.CONTRAST));
        mToolList.add(new ToolModel(R.string.text_saturation, R.drawable.saturation_selector, ToolType.SATURATION));
        mToolList.add(new ToolModel(R.string.text_exposure, R.drawable.exposure_selector, ToolType.EXPOSURE));
        mToolList.add(new ToolModel(R.string.text_warmth, R.drawable.warmth_selector, ToolType.WARMTH));
        mToolList.add(new ToolModel(R.string.text_hue, R.drawable.hue_selector, ToolType.HUE));
        mToolList.add(new ToolModel(R.string.text_sharpness, R.drawable.sharpness_selector, ToolType.SHARPNESS));
        mToolList.add(new ToolModel(R.string.text_pixelate, R.drawable.pixelate_selector, ToolType.PIXELATE));
        mToolList.add(new ToolModel(R.string.text_vignette, R.drawable.vignette_selector, ToolType.VIGNETTE));
        mToolList.add(new ToolModel(R.string.text_inner_glow, R.drawable.inner_glow_selector, ToolType.INNERGLOW));
    }

    @NonNull
    @Override
    public AdjustTools.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View currentView = inflater.inflate(R.layout.adjust_item, parent, false);
        return new AdjustTools.ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustTools.ViewHolder holder, int position) {
        ToolModel mItem = mToolList.get(position);
        // mToolName is a string resource id, so this uses the resource overload of setText, not a
        // literal text.
        holder.txtTool.setText(mItem.mToolName);
        holder.imgToolIcon.setImageResource(mItem.mToolIcon);
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * The outer adapter can read these private fields directly, because Java allows access to them
     * anywhere within the enclosing top-level class.
     */
    class ToolModel {

        private int mToolName;
        private int mToolIcon;
        private ToolType mToolType;

        ToolModel(int toolName, int toolIcon, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
        }
    }

    /**
     * A non-static inner class, so its click listener can reach mToolList and mOnItemSelected on
     * the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.adjustIcon);
            txtTool = itemView.findViewById(R.id.adjustText);
            wrapTool = itemView.findViewById(R.id.adjustTool);
            // The listener is attached once when the holder is created, not in onBindViewHolder.
            // The item is looked up at click time, so a recycled holder reports the tool it
            // currently shows.
            wrapTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the holder's current layout position back to the tool list and passes
                    // only that tool's type to the callback.
                    mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                }
            });
        }
    }
}
