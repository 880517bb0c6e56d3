package com.zenrefen.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.listeners.OnSectionClickListeners;
import com.zenrefen.photoeditor.uielements.RoundedCornersTransformation;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Section> sections;
    private final Context context;
    private OnSectionClickListeners onSectionClickListeners;
    private final static int CUSTOM_AD_VIEW_TYPE = 3;
    private final static int DEFAULT_VIEW_TYPE = 1;
    private final static int NATIVE_AD_VIEW_TYPE = 2;

    public void setOnSectionClickListeners(OnSectionClickListeners onSectionClickListeners) {
        this.onSectionClickListeners = onSectionClickListeners;
    }

    public SectionAdapter(ArrayList<Section> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return sections.get(position).getSectionName().equals("ads") ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE: {
                view = layoutInflater.inflate(R.layout.section_item, parent, false);
                return new ViewHolderSection(view, onSectionClickListeners);
            }
            case NATIVE_AD_VIEW_TYPE: {
                view = layoutInflater.inflate(R.layout.native_ad, parent, false);
                return new ViewHolderSection(view, onSectionClickListeners);
            }
        }
        return null;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(position);

        switch (getItemViewType(position)) {
            case DEFAULT_VIEW_TYPE: {

                ViewHolderSection viewHolderSection = (ViewHolderSection) holder;
                ImageView icon = viewHolderSection.sectionIcon;
                TextView itemName = viewHolderSection.sectionName;
                TextView nItems = viewHolderSection.sectionNumber;
                TextView update = viewHolderSection.updatedTv;
                TextView neW = viewHolderSection.newTv;

                neW.setVisibility(View.GONE);
                update.setVisibility(View.GONE);

                itemName.setText(section.getSectionName());
                nItems.setText(String.valueOf(section.getNumber()).concat(" " + context.getResources().getString(R.string.categories)));

                if (section.getSectionId() == -1)
                {

                    nItems.setText(" " + context.getResources().getString(R.string.application));
                }

                RoundedCornersTransformation transformation = new RoundedCornersTransformation
                        (10, 3);
                Picasso.get()
                        .load(section.getIconImage())
                        .placeholder(R.drawable.app_loading_section)
                        .transform(transformation)

                        .into(icon);
                break;
            }

        }

    }


    public class ViewHolderSection extends RecyclerView.ViewHolder {

        ImageView sectionIcon;
        TextView sectionName, updatedTv, sectionNumber,newTv;


        public ViewHolderSection(@NonNull View itemView, OnSectionClickListeners onSectionClickListeners) {
            super(itemView);
            sectionIcon = (ImageView) itemView.findViewById(R.id.lw_category_item_icon);
            sectionName = (TextView) itemView.findViewById(R.id.lw_category_item_category_name);
            sectionNumber = (TextView) itemView.findViewById(R.id.lw_category_item_number_of_items);
            updatedTv = (TextView) itemView.findViewById(R.id.lw_category_update);
            newTv = (TextView) itemView.findViewById(R.id.lw_category_new);

            itemView.setOnClickListener(v -> onSectionClickListeners.onClick(itemView, getAdapterPosition()));
        }

    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            templateView=itemView.findViewById(R.id.ad);

            String banner_setting = ReadFromJson.asString(context, "controls", "banner");
            boolean ads_check = false;
            try {
                JSONObject jsonObject = new JSONObject(banner_setting);
                ads_check = jsonObject.getBoolean("check");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String ad_id = ads_check ? "" : context.getResources().getString(R.string.admob_native);
            // Subscribed users get no ad unit id
            ad_id = !CheckIfSubscribed.check(context) ? ad_id : "";

            AdLoader.Builder builder = new AdLoader.Builder(context, ad_id);


            builder.forUnifiedNativeAd(unifiedNativeAd -> {

                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);

            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    templateView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(i);
                }
            });

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());


        }
        }
    }
