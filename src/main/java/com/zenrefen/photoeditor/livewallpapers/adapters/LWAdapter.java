/*
 * Backs a RecyclerView list of live-wallpaper categories in which some entries stand in as native
 * ad slots. getItemViewType splits rows by the entry id, onCreateViewHolder builds either an ad
 * holder or a category holder, and onBindViewHolder fills only the category rows. Each category
 * row gets its icon, its name, an item count and optional "new" and "updated" badges. The badge id
 * lists are read once in the constructor and then compared with per-application preference flags
 * on every bind. Clicks go to the listener that was set before the holders were created.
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
import com.zenrefen.photoeditor.livewallpapers.datamodel.LWCategory;
import com.zenrefen.photoeditor.livewallpapers.listeners.OnCategoryClickListeners;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LWAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The listener must be set before any row is created, because each ViewHolder keeps the
     * instance it received in onCreateViewHolder.
     */
    public void setOnCategoryClickListeners(OnCategoryClickListeners onCategoryClickListeners) {
        this.onCategoryClickListeners = onCategoryClickListeners;
    }

    private OnCategoryClickListeners onCategoryClickListeners;
    /**
     * Holds both real categories and "ads" placeholder entries, so positions and the item count
     * include the ad slots.
     */
    private List<LWCategory> categories;
    private Context context;
    /**
     * Compared with "wallpapers" and "moving_objects" to pick the count label and the preference
     * file names.
     */
    private String application;

    private List<String> newCategoriesList;
    private List<String> updatedCategoriesList;

    public LWAdapter(List<LWCategory> categories, Context context, String application) {
        this.categories = categories;
        this.context = context;
        this.application = application;

        // These category id lists are read once here and then checked on every bind to decide
        // whether the badges show.
        newCategoriesList = Retrieve.newCategories(context,application);
        updatedCategoriesList = Retrieve.updatedCategories(context,application);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView categoryIcon;
        private TextView categoryName;
        private TextView numberOfItems;
        private TextView newTv;
        private TextView updatedTv;

        public ViewHolder(View view, OnCategoryClickListeners onCategoryClickListeners) {
            super(view);
            categoryIcon = view.findViewById(R.id.lw_category_item_icon);
            categoryName = view.findViewById(R.id.lw_category_item_category_name);
            numberOfItems = view.findViewById(R.id.lw_category_item_number_of_items);
            newTv = view.findViewById(R.id.lw_category_new);
            updatedTv = view.findViewById(R.id.lw_category_update);

            // The click reports the holder's current adapter position, so it matches the list
            // index even after other items move.
            view.setOnClickListener(v -> onCategoryClickListeners.onClick(view, getAdapterPosition()));
        }
    }

    // Entries with the id "ads" are shown as native ad slots (type 1), all others as categories (type 2).
    @Override
    public int getItemViewType(int position) {
        return categories.get(position).getId().equals("ads") ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so one of the two cases always sets the holder.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.native_ad, parent, false);
                // The ad starts loading in the holder's constructor, so a request is made each
                // time an ad holder is created, not each time it is bound.
                viewHolder = new BannerViewHolder(v, context);
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.lw_category_item, parent, false);
                viewHolder = new ViewHolder(v, onCategoryClickListeners);
                break;
        }
        return viewHolder;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        public BannerViewHolder(View view, Context context) {
            super(view);
            templateView = view.findViewById(R.id.ad);

            // Stays false when the controls JSON cannot be parsed, so a malformed or missing
            // "check" value falls back to the native ad unit id.
            boolean checkValue = false;
            String controls = ReadFromJson.asString(context, "controls", "banner");
            try {
                JSONObject jsonObject = new JSONObject(controls);
                checkValue = jsonObject.getBoolean("check");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The admob_native id is kept only when "check" is false and is_subscribed is false;
            // for example, a subscribed user gets "" whatever the check value is.
            String values_check_a = !checkValue ? context.getResources().getString(R.string.admob_native) : "";
            values_check_a = !PreferencesHelper.read(context, "subscribe_prefs", "boolean", "is_subscribed", false) ? values_check_a : "";

            // On a successful load the template is made visible and filled, and on failure the
            // listener hides it.
            AdLoader adLoader = new AdLoader.Builder(context, values_check_a).forUnifiedNativeAd(unifiedNativeAd -> {
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(unifiedNativeAd);
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    templateView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(loadAdError);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows (type 1) get no binding work, so they keep whatever ad their holder loaded.
        switch (getItemViewType(position)) {
            case 2:
                RequestCreator requestCreator = Picasso.get()
                        .load(categories.get(position).getIconImage())
                        .placeholder(R.drawable.loading);
                ViewHolder viewHolder = (ViewHolder) holder;
                requestCreator.into(viewHolder.categoryIcon);
                viewHolder.categoryName.setText(categories.get(position).getCategoryName());

                // For example, 12 items in the "wallpapers" app gives "12 wallpapers". Any other
                // application value leaves the text as the layout set it.
                if (application.equals("wallpapers"))
                    viewHolder.numberOfItems.setText(categories.get(position).getNumberOfItems() + " wallpapers");

                if (application.equals("moving_objects"))
                    viewHolder.numberOfItems.setText(categories.get(position).getNumberOfItems() + " moving objects");


                // Both badges are reset first because holders are reused and might still show a
                // badge from an earlier row.
                viewHolder.newTv.setVisibility(View.GONE);
                viewHolder.updatedTv.setVisibility(View.GONE);

                // A category is marked new when its id is in the list and the "<id>_is_seen" flag
                // in the app's preference file is false; for example, id "cars" reads
                // "cars_is_seen".
                if(newCategoriesList!=null && newCategoriesList.size()>0){
                    for (String s : newCategoriesList) {
                        if(s.equals(categories.get(position).getId())){
                            String filename = "";
                            if (application.equals("wallpapers"))
                                filename = "new_categories_wallpapers_preferences";
                            if (application.equals("moving_objects"))
                                filename = "new_categories_moving_objects_preferences";
                            boolean seen = PreferencesHelper.read(context, filename, "boolean", categories.get(position).getId().concat("_").concat("is_seen"), false);
                            if (!seen) {
                                viewHolder.newTv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }

                // Works the same way as the new badge, but reads "<id>_is_updated" from the app's
                // updated-categories preference file.
                if(updatedCategoriesList!=null && updatedCategoriesList.size()>0){
                    for (String s : updatedCategoriesList) {
                        if(s.equals(categories.get(position).getId())){
                            String filename = "";
                            if (application.equals("wallpapers"))
                                filename = "updated_categories_wallpapers_preferences";
                            if (application.equals("moving_objects"))
                                filename = "updated_categories_moving_objects_preferences";

                            boolean updated = PreferencesHelper.read(context, filename, "boolean", categories.get(position).getId().concat("_").concat("is_updated"), false);
                            if (!updated) {
                                viewHolder.updatedTv.setVisibility(View.VISIBLE);
                                // Leaves onBindViewHolder as soon as the badge is shown, since no
                                // work follows this check.
                                return;
                            }
                        }
                    }

                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes ad entries, because they sit in the same list.
        return categories.size();
    }
}
