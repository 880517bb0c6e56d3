/*
 * Lists background previews loaded with Glide and marks some of them with a "new" badge. The
 * constructor reads the chosen application from preferences and fetches the new item names for
 * that application and category through Retrieve.getNewItems. When a row is bound, the entry's
 * name_check without its extension is compared with that list. The badge shows only on a match
 * whose per-category boolean preference is still false. Taps on a preview go to the listener given
 * to setBackgroundClickListener.
 */
package com.zenrefen.photoeditor.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.database.DbHelper;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;

import java.util.ArrayList;
import java.util.List;

public class BGChangerBGAdapter extends RecyclerView.Adapter<BGChangerBGAdapter.ViewHolder> {

    Context context;
    LayoutInflater layoutInflater;
    private ArrayList<BGChangerBackground> backgrounds;
    /**
     * Static, so it holds the category of the most recently constructed adapter and is shared by
     * every instance; getCat reads it.
     */
    private static String cat;
    private CustomClickListenerBackground backgroundSetListener;
    PhotoSortrView photoSortrView;
    ImageView image;
    private String path;
    private String app;
    private String application;
    private DbHelper dbHelper;

    private String category;

    private List<String> newItemsList;

    public static String getCat() {
        return cat;
    }

    public BGChangerBGAdapter(ArrayList<BGChangerBackground> backgrounds, Context context, String category){
        this.backgrounds = backgrounds;
        this.context = context;
        cat = category;
        this.category = category;
        this.dbHelper = new DbHelper(context);
        // The chosen application and this adapter's category together decide which names
        // Retrieve.getNewItems returns as new.
        application = PreferencesHelper.read(context, "chosen_app_prefs", "string", "application", "");
        newItemsList = Retrieve.getNewItems(context, application, category);
    }

    public void setBackgroundClickListener(CustomClickListenerBackground backgroundSetListener){
        this.backgroundSetListener = backgroundSetListener;
    }

    @Override
    public BGChangerBGAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_changer_list_item, parent, false);
        // The holder captures the listener now, so setBackgroundClickListener must be called
        // before holders are created. A later call does not reach existing holders, and a null
        // listener fails when a preview is tapped.
        final BGChangerBGAdapter.ViewHolder holder = new BGChangerBGAdapter.ViewHolder(view, backgroundSetListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BGChangerBGAdapter.ViewHolder holder, final int position) {

        BGChangerBackground currentBackground = backgrounds.get(position);
        ImageView image = holder.oneBackground;

        TextView newTv = holder.newTv;
        // Holders are recycled, so the badge is hidden first; otherwise a badge from an item bound
        // earlier would stay visible.
        newTv.setVisibility(View.GONE);

        // Drops the extension from name_check, e.g. "sunset.jpg" becomes "sunset"; the value must
        // contain a dot for this substring to work.
        String backgroundName = backgrounds.get(position).getBackgrounNameCheck().substring( 0, backgrounds.get(position).getBackgrounNameCheck().lastIndexOf("."));

        Glide.with(context).load(currentBackground.getBackgroundPreview()).placeholder(R.drawable.app_loading).into(image);

        // Show the "new" badge for new items whose click has not been recorded yet
        if (newItemsList != null && newItemsList.size() > 0) {
            for (String s : newItemsList) {
                if (s.equals(backgroundName)) {
                    // The key is category, underscore, name, e.g. "nature_sunset"; false, which is
                    // also the default when the key is missing, keeps the badge visible.
                    boolean test = PreferencesHelper.read(context, "new_in_categories_backgrounds_preferences", "boolean",
                            category.concat("_").concat(backgroundName), false);
                    if(!test){
                        newTv.setVisibility(View.VISIBLE);
                        // One unrecorded match is enough to show the badge, so scanning stops.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView oneBackground;
        TextView newTv;



        public ViewHolder(View view, final  CustomClickListenerBackground customListener){
            super(view);
            oneBackground = (ImageView) view.findViewById(R.id.image);
            newTv = view.findViewById(R.id.newTv);

            oneBackground.setOnClickListener(v ->
            {
                // getAdapterPosition gives the holder's current position, which can differ from
                // the one it was bound at after list changes, and is RecyclerView.NO_POSITION
                // while the holder is not laid out.
                customListener.onClick(view, getAdapterPosition());
            });
        }
    }

    public interface CustomClickListenerBackground{
        void onClick(View view, int position);
    }
}
