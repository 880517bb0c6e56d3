/*
 * Shows a row of drawable thumbnails, each loaded by Glide at 100 by 100 pixels from an array of
 * resource ids, and marks one item as selected by its background shade. The selection lives only
 * in selected_position. A tap asks the list to rebind the old and new positions so their grey
 * shades swap.
 */
package com.zenrefen.photoeditor.eraser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenrefen.photoeditor.R;

public class BGAdapter extends RecyclerView.Adapter<BGAdapter.ViewHolder> {

    private Activity activity;
    private Integer[] stickerImage;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any tap.
     */
    private int selected_position = 0;

    public BGAdapter(Activity activity, Integer[] stickerImage) {

        this.activity = activity;
        this.stickerImage = stickerImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item_view, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // Glide treats the Integer as a drawable resource id, and override decodes it at 100 by
        // 100 pixels instead of full size.
        Glide.with(activity).load(stickerImage[position]).apply(new RequestOptions().override(100, 100)).into(holder.imageView);

        if(selected_position== position){
            holder.itemView.setBackgroundResource(R.color.grey_500);
        }
        else{
            holder.itemView.setBackgroundResource(R.color.grey_300);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebind the old row before moving the index and the new row after it, so both the
                // previously selected and the newly selected items redraw with their new shades.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.stickerImage.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout myBackground;

        ViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sticker_image);
            myBackground = itemView.findViewById(R.id.myBackground);
        }
    }

}
