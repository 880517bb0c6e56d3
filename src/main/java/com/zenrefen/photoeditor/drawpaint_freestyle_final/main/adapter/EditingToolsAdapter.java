/*
 * Adapter for the main editing toolbar, whose rows pair a string resource label, a selector icon
 * and a ToolType. The one-argument constructor builds eight tools in display order, and the
 * two-argument constructor stores only the callback and adds no rows. Binding sets the label and
 * icon. Each holder's wrapTool click passes that row's ToolType to OnItemSelected, so the list
 * order maps positions to tools.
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

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    private List<ToolModel> mToolList = new ArrayList<>();
    private OnItemSelected mOnItemSelected;

    class ToolModel {
        /**
         * This is a string resource id, not text; setText(int) resolves it when the row is bound.
         */
        private int mToolName;
        private int mToolIcon;
        private ToolType mToolType;

        ToolModel(int toolName, int toolIcon, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
        }
    }

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * Stores the callback but adds no tools, so getItemCount returns 0 and no rows appear.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected, boolean isVideo) {
        mOnItemSelected = onItemSelected;
    }

    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
        // Position 0 is ORIENTATION and position 7 is COLORIZE; reordering these lines changes
        // both the display order and the type each position reports.
        mToolList.add(new ToolModel(R.string.text_orientation, R.drawable.rotate_selector, ToolType.ORIENTATION));
        mToolList.add(new ToolModel(R.string.brush_title, R.drawable.brush_selector, ToolType.BRUSH));
        mToolList.add(new ToolModel(R.string.neon_title, R.drawable.neon_selector, ToolType.NEON));
        mToolList.add(new ToolModel(R.string.magic_title, R.drawable.magic_selector, ToolType.MAGIC));
        mToolList.add(new ToolModel(R.string.draw_paint_pattern_title, R.drawable.pattern_selector, ToolType.PATTERN));
        mToolList.add(new ToolModel(R.string.collage_blur, R.drawable.blur_selector, ToolType.BLUR));
        mToolList.add(new ToolModel(R.string.sharpen, R.drawable.sharp_selector, ToolType.SHARP));
        mToolList.add(new ToolModel(R.string.text_colorize, R.drawable.colorize_selector, ToolType.COLORIZE));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = mToolList.get(position);
        // A value that is not a valid string resource would make setText(int) throw
        // Resources.NotFoundException.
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
            imgToolIcon = itemView.findViewById(R.id.imgToolIcon);
            txtTool = itemView.findViewById(R.id.txtTool);
            wrapTool = itemView.findViewById(R.id.wrapTool);
            wrapTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click calls the callback with no null check and looks up the row by its
                    // current layout position.
                    mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                }
            });
        }

    }
}
