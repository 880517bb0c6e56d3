/*
 * Shows backgrounds in a RecyclerView, marks items the user has not yet opened with a "new" label,
 * and on tap applies the chosen image as the background of the collage layout. The constructor
 * reads the chosen application and category from "chosen_app_prefs" and asks Retrieve for the new
 * item names once. Each bind compares the item's extension-less name against that list and against
 * a per-item seen flag. A tap writes the seen flag, hides the label, and loads the full image
 * through a Picasso Target that sets it on the view returned by
 * ActivityCollageMain.getLlBackground().
 */
package com.zenrefen.photoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.collage.ActivityCollageMain;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    private ArrayList<Background> backgrounds;
    Context context;
    ImageView image;
    LayoutInflater layoutInflater;
    private String application;
    PhotoSortrView photoSortrView;
    private String category;
    private List<String> newItemsList;
    /**
     * Kept in a field so the Target stays reachable while Picasso loads, because Picasso holds
     * Targets weakly. Each tap overwrites it, so only the latest load is held.
     */
    private Target backgroundTarget;

    public BackgroundAdapter(ArrayList<Background> backgrounds, Context context) {
        this.backgrounds = backgrounds;
        this.context = context;
        application = PreferencesHelper.read(context, "chosen_app_prefs", "string", "application", "");
        category = PreferencesHelper.read(context, "chosen_app_prefs", "string", "category", "");
        // Fetched only here, so items that become new later are not picked up until a new adapter
        // is created.
        newItemsList = Retrieve.getNewItems(context, application, category);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Background background = backgrounds.get(position);
        ImageView oneBackground = holder.oneBackground;
        TextView newTv = holder.newTv;

        // Reset first, because a recycled holder may still show the label from an earlier item.
        newTv.setVisibility(View.GONE);

        Picasso.get()
                .load(background.getBackgroundImage())
                .placeholder(R.drawable.frames_loading)
                .into(oneBackground);

        // Drops everything from the last dot, so "flower.png" gives "flower". A name with no dot
        // makes substring(0, -1) throw.
        String checkName = backgrounds.get(position).getNameCheck().substring(0, backgrounds.get(position).getNameCheck().lastIndexOf("."));

        //check if this item is new and not yet seen
        if (newItemsList != null && newItemsList.size() > 0) {
            for (String newItemName : newItemsList) {
                if (newItemName.equals(checkName)) {
                    // Seen flags are stored under the key category_name, so category "nature" and
                    // "flower.png" give "nature_flower". The label shows only while that flag is
                    // false, and break stops at the first match.
                    if(!PreferencesHelper.read(context, "new_in_categories_backgrounds_preferences", "boolean", category.concat("_").concat(checkName), false)){
                        newTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        // The listener reads the list at click time, using the position captured at bind time.
        oneBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nameCheck = backgrounds.get(position).getNameCheck().substring(0, backgrounds.get(position).getNameCheck().lastIndexOf("."));

                // Marks the item seen with the same key that the bind step reads, so the label
                // stays hidden on later binds.
                PreferencesHelper.write(context, "new_in_categories_backgrounds_preferences", "boolean", category.concat("_").concat(nameCheck), true);

                newTv.setVisibility(View.GONE);

                Picasso.get()
                        .load(background.getBackgroundImage())
                        .placeholder(R.drawable.frames_loading)
                        .into(backgroundTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Sets the loaded bitmap as the background of the collage layout.
                                // The failure and prepare callbacks do nothing, so a failed load
                                // leaves the old background in place.
                                ActivityCollageMain.getLlBackground().setBackground(new BitmapDrawable(bitmap));
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView oneBackground;
        TextView newTv;

        public ViewHolder(View itemView) {
            super(itemView);
            oneBackground = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);
        }
    }
}
