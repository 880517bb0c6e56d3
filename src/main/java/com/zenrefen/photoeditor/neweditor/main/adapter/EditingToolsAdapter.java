/*
 * An adapter for the main editing toolbar that lists twelve tools, each made of a label resource,
 * a selector icon and a ToolType. Tapping a row's wrapTool container calls OnItemSelected with
 * that row's ToolType. The full list is built only by the one-argument constructor, and list order
 * fixes each tool's position.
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

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {

    /**
     * Initialised at declaration, so the two-argument constructor leaves it as an empty list
     * rather than null.
     */
    private List<ToolModel> mToolList = new ArrayList<>();
    private OnItemSelected mOnItemSelected;


    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
        // Positions run in insertion order, from ORIENTATION at 0 to ADD_PHOTO at 11.
        mToolList.add(new ToolModel(R.string.text_orientation, R.drawable.orientation_selector, ToolType.ORIENTATION));
        mToolList.add(new ToolModel(R.string.text_crop, R.drawable.crop_selector, ToolType.CROP));
        mToolList.add(new ToolModel(R.string.text_shape_crop, R.drawable.photo_shape_selector, ToolType.SHAPE_CROP));
        mToolList.add(new ToolModel(R.string.text_freehand_crop, R.drawable.photo_freehand_selector, ToolType.FREEHAND_CROP));
        // The ratio label is paired with ToolType.INSTA, so tapping this row reports INSTA.
        mToolList.add(new ToolModel(R.string.text_ratio, R.drawable.ratio_selector, ToolType.INSTA));
        mToolList.add(new ToolModel(R.string.text_round, R.drawable.round_selector, ToolType.ROUND));
        mToolList.add(new ToolModel(R.string.text_adjust, R.drawable.adjust_selector, ToolType.ADJUST));
        mToolList.add(new ToolModel(R.string.text_filter, R.drawable.filter_selector, ToolType.FILTER));
        mToolList.add(new ToolModel(R.string.text_overlay, R.drawable.overlay_selector, ToolType.OVERLAY));
        // The colorize label is paired with ToolType.SPLASH, which is the type the callback
        // receives for this row.
        mToolList.add(new ToolModel(R.string.text_colorize, R.drawable.colorize_selector, ToolType.SPLASH));
        mToolList.add(new ToolModel(R.string.text_blur, R.drawable.blur_selector, ToolType.BLUR));
        mToolList.add(new ToolModel(R.string.text_add_photo, R.drawable.add_photo_selector, ToolType.ADD_PHOTO));
    }

    /**
     * Stores only the callback and adds no tools, so getItemCount returns 0 and nothing is shown;
     * the boolean is not read.
     */
    public EditingToolsAdapter(OnItemSelected mOnItemSelected, boolean isListEmoji) {
        this.mOnItemSelected = mOnItemSelected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View currentView = inflater.inflate(R.layout.row_editing_tools, parent, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ToolModel mItem = mToolList.get(position);
        // mToolName is a string resource id, so this uses the resource overload of setText.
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
     * The adapter reads these private fields directly, because Java allows access to them anywhere
     * within the enclosing top-level class.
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
     * A non-static inner class, so its listener can reach the adapter's tool list and callback.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.imgToolIcon);
            txtTool = itemView.findViewById(R.id.txtTool);
            wrapTool = itemView.findViewById(R.id.wrapTool);
            // The listener is attached once per holder. Resolving the item at click time through
            // getLayoutPosition keeps a recycled holder reporting the tool it currently shows.
            wrapTool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
                }
            });
        }
    }
}
