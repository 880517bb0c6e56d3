/*
 * Backs the grid of items inside one category, each shown as a preview image with an optional
 * "new" badge and a border around the currently selected item. The constructor reads the new-item
 * ids for the category and picks the preference keys for the application. Each bind loads the
 * preview, resets the badge and the borders, and then turns them back on from the preference
 * values. "moving_objects" rows use their own layout, and other application values use the
 * wallpaper layout.
 */
package com.zenrefen.photoeditor.livewallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.livewallpapers.datamodel.LWCategoryItem;
import com.zenrefen.photoeditor.livewallpapers.listeners.OnCategoryItemClickListener;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class LWCategoryItemAdapter extends RecyclerView.Adapter<LWCategoryItemAdapter.ViewHolder> {

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    /**
     * Captured by each ViewHolder at creation, so it has to be set before the RecyclerView creates
     * rows.
     */
    private OnCategoryItemClickListener onCategoryItemClickListener;

    private List<LWCategoryItem> categoryItems;
    private Context context;
    private String application;
    private String categoryId;

    private List<String> newItemsList;
    /**
     * app is the lw_settings_prefs key for the selected category id and app2 the key for the
     * selected item id. Both stay null when application matches neither name.
     */
    private String app,app2;

    public LWCategoryItemAdapter(List<LWCategoryItem> categoryItems, Context context, String application, String categoryId) {
        this.categoryItems = categoryItems;
        this.context = context;
        this.application = application;
        this.categoryId = categoryId;

        // Ids of items flagged as new in this category, read once and checked on every bind.
        newItemsList = Retrieve.getNewItems(context, application, categoryId);
        // Preference keys holding the currently selected category and item
        if (application.equals("wallpapers")) {
            app = "wallpapers_category_id";
            app2="key_lp_wall";

        }
        if (application.equals("moving_objects")) {
            app = "moving_objects_category_id";
            app2="particleSprite";
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView categoryItem;
        private TextView newTv;
        private TextView borderTop;
        private TextView borderBottom;
        private TextView borderLeft;
        private TextView borderRight;

        public ViewHolder(View view, OnCategoryItemClickListener onCategoryItemClickListener) {
            super(view);
            categoryItem = view.findViewById(R.id.lw_preview_category_item);
            newTv = view.findViewById(R.id.lw_preview_category_item_new);
            borderTop = view.findViewById(R.id.preview_item_border_top);
            borderBottom = view.findViewById(R.id.preview_item_border_bottom);
            borderLeft = view.findViewById(R.id.preview_item_border_left);
            borderRight = view.findViewById(R.id.preview_item_border_right);

            // Reports the holder's current adapter position, which indexes categoryItems.
            view.setOnClickListener(v -> onCategoryItemClickListener.onClick(view, getAdapterPosition()));
        }
    }

    @Override
    public LWCategoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wallpaper layout is the default, and only "moving_objects" switches to its own
        // layout.
        View v = LayoutInflater.from(context).inflate(R.layout.lw_preview_category_item, parent, false);
        if (application.equals("wallpapers"))
            v = LayoutInflater.from(context).inflate(R.layout.lw_preview_category_item, parent, false);
        if (application.equals("moving_objects"))
            v = LayoutInflater.from(context).inflate(R.layout.mo_preview_category_item, parent, false);

        return new ViewHolder(v, onCategoryItemClickListener);
    }

    @Override
    public void onBindViewHolder(LWCategoryItemAdapter.ViewHolder holder, int position) {
        // Picasso shows the loading drawable until the preview arrives.
        RequestCreator requestCreator = Picasso.get().load(categoryItems.get(position).getPreviewItem()).placeholder(R.drawable.loading);
        requestCreator.into(holder.categoryItem);
        // Reset because recycled holders may still show the badge from another item.
        holder.newTv.setVisibility(View.GONE);

        // An item is new when its id is listed and the flag "<categoryId>_<itemId>" is false; for
        // example, category "nature" with item "17" reads "nature_17".
        if (newItemsList != null && newItemsList.size() > 0) {
            for (String s : newItemsList) {
                if (s.equals(categoryItems.get(position).getId())) {
                    String filename = "";
                    if (application.equals("wallpapers"))
                        filename = "new_in_wallpapers_preferences";
                    if (application.equals("moving_objects"))
                        filename = "new_in_moving_objects_preferences";

                    boolean seen = PreferencesHelper.read(context, filename, "boolean", categoryId.concat("_").concat(categoryItems.get(position).getId()), false);
                    if (!seen) {
                        holder.newTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // All four borders are cleared first so a recycled holder never keeps the highlight of a
        // different item.
        holder.borderTop.setVisibility(View.GONE);
        holder.borderBottom.setVisibility(View.GONE);
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.GONE);

        // Highlight the item that is currently selected in the settings
        if (this.categoryId.equals(PreferencesHelper.read(context,"lw_settings_prefs", "string", app, ""))) {
            if (categoryItems.get(position).getId().equals(PreferencesHelper.read(context,"lw_settings_prefs", "string", app2, ""))) {
                holder.borderTop.setVisibility(View.VISIBLE);
                holder.borderBottom.setVisibility(View.VISIBLE);
                holder.borderLeft.setVisibility(View.VISIBLE);
                holder.borderRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One grid cell per item, with no ad slots in this list.
        return categoryItems.size();
    }
}
