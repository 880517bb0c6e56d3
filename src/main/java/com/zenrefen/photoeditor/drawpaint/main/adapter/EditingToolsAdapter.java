/*
 * RecyclerView adapter for the main editing tool bar, shaped like the adjustment adapter but with
 * string resource labels. The one-argument constructor lists eight tools in a fixed order, from
 * rotate to colorize. Each row shows a label and an icon, and a tap passes that row's ToolType to
 * OnItemSelected. The two-argument constructor stores only the callback, so its list stays empty
 * and the bar shows no rows.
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

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    private List<ToolModel> mToolList = new ArrayList();
    private OnItemSelected mOnItemSelected;

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * mToolName holds a string resource id rather than text; the label is resolved only when the
     * row is bound.
     */
    class ToolModel {
        private int mToolIcon;
        private int mToolName;
        private ToolType mToolType;

        ToolModel(int mToolName, int mToolIcon, ToolType mToolType) {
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
            this.imgToolIcon = (ImageView) itemView.findViewById(R.id.imgToolIcon);
            this.txtTool = (TextView) itemView.findViewById(R.id.txtTool);
            this.wrapTool = (ConstraintLayout) itemView.findViewById(R.id.wrapTool);
            this.wrapTool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The position is read at tap time, so the ToolType follows the row the holder
                    // shows then; tapping the second row reports BRUSH.
                    EditingToolsAdapter.this.mOnItemSelected.onToolSelected(((ToolModel) EditingToolsAdapter.this.mToolList.get(ViewHolder.this.getLayoutPosition())).mToolType);
                }
            });
        }
    }

    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;

        // The rotate entry reports ORIENTATION rather than ROTATE, so receivers must handle
        // ORIENTATION for this tool.
        this.mToolList.add(new ToolModel(R.string.text_editor_rotate, R.drawable.rotate_selector, ToolType.ORIENTATION));
        this.mToolList.add(new ToolModel(R.string.brush_title, R.drawable.brush_selector, ToolType.BRUSH));
        this.mToolList.add(new ToolModel(R.string.neon_title, R.drawable.neon_selector, ToolType.NEON));
        this.mToolList.add(new ToolModel(R.string.magic_title, R.drawable.magic_selector, ToolType.MAGIC));
        this.mToolList.add(new ToolModel(R.string.draw_paint_pattern_title, R.drawable.pattern_selector, ToolType.PATTERN));
        this.mToolList.add(new ToolModel(R.string.text_blur, R.drawable.blur_selector, ToolType.BLUR));
        this.mToolList.add(new ToolModel(R.string.draw_paint_sharpen_title, R.drawable.sharp_selector, ToolType.SHARP));
        this.mToolList.add(new ToolModel(R.string.text_colorize, R.drawable.colorize_selector, ToolType.COLORIZE));
    }

    /**
     * Stores only the callback; mToolList stays empty, so getItemCount returns 0 and no rows are
     * created.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected, boolean isText) {
        this.mOnItemSelected = onItemSelected;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolModel item = (ToolModel) this.mToolList.get(position);
        // Because mToolName is an int, this calls the setText(int) overload, which looks up the
        // string resource; a number that is not a valid resource id throws
        // Resources.NotFoundException.
        holder.txtTool.setText(item.mToolName);
        holder.imgToolIcon.setImageResource(item.mToolIcon);
    }

    public int getItemCount() {
        return this.mToolList.size();
    }
}
