/*
 * Shows a list of Freestyle previews in a RecyclerView, one image per item, loaded by Picasso with
 * a loading placeholder. The constructor stores the list and context and writes the category
 * string into a static field, which getCat exposes to other code. Each view holder captures the
 * click listener that is current when the holder is created, so the listener should be set before
 * the list is first laid out. A tap on an image reports the item view and its current adapter
 * position to that listener.
 */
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
import com.zenrefen.photoeditor.database.DbHelper;
import com.zenrefen.photoeditor.listeners.OnItemClickListener;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FreestyleAdapter extends RecyclerView.Adapter<FreestyleAdapter.ViewHolder> {
    /**
     * Static, so the category passed to the most recently constructed adapter replaces any earlier
     * one for every caller of getCat.
     */
    private static String cat;
    private ArrayList<Freestyle> freestyles;
    Context context;
    private OnItemClickListener onItemClickListener;
    private String path;
    private DbHelper dbHelper;
    LayoutInflater layoutInflater;
    ImageView image;
    PhotoSortrView photoSortrView;
    private String app;

    public static String getCat() {
        return cat;
    }

    /**
     * Holders built before this call keep the listener they were created with, which may be null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FreestyleAdapter(ArrayList<Freestyle> freestyle, Context context, String cat) {
        this.freestyles = freestyle;
        this.context = context;
        FreestyleAdapter.cat = cat;
        dbHelper = new DbHelper(this.context);
    }

    @NonNull
    @Override
    public FreestyleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_list_item, parent, false);

        return new ViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull FreestyleAdapter.ViewHolder holder, final int position) {
        Freestyle background = freestyles.get(position);

        ImageView oneBackground = holder.oneBackground;
        // The "new" badge in the shared item layout is always hidden for these items.
        holder.newTv.setVisibility(View.GONE);
        Picasso.get().load(background.getPreview()).placeholder(R.drawable.app_loading).into(oneBackground);

        if (!IronSourceUtils.isNetworkConnected(context)) {
            Picasso.get().load(background.getPreview()).placeholder(R.drawable.app_loading).into(oneBackground);
        }
        // Keeps the name up to its last dot, e.g. "sky.png" gives "sky"; a name with no dot gives
        // lastIndexOf -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
        String file_name = freestyles.get(position).getNameCheck().substring(0, freestyles.get(position).getNameCheck().lastIndexOf("."));
    }

    @Override
    public int getItemCount() {
        return freestyles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView newTv;
        ImageView oneBackground;

        public ViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);

            oneBackground = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);
            // The position is read when the tap happens, so it follows the item if the list
            // shifts; during a pending layout change it can be RecyclerView.NO_POSITION (-1).
            oneBackground.setOnClickListener(v -> listener.onClick(itemView, getAdapterPosition()));
        }
    }
}
