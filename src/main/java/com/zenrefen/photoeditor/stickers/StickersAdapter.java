package com.zenrefen.photoeditor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.Sticker;
import com.zenrefen.photoeditor.listeners.OnItemClickListener;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The strip of stickers of the chosen category. A row shows the sticker from its downloaded file
 * (or from its link while the download is still running); a tap puts that file on the sticker view.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {
    private ArrayList<Sticker> stickers;
    private Context context;
    private PhotoSortrView photoSortrView;
    private String application;
    private OnItemClickListener onItemClickListener;

    /**
     * application is the pack folder ("stickers", "face_stickers" or "tattoos") the category was
     * downloaded into. The picture view is not needed: stickers go on top of it in photoSortrView.
     */
    public StickersAdapter(ArrayList<Sticker> stickers, Context context, ImageView ivNew,
                           PhotoSortrView photoSortrView, String application) {
        this.stickers = stickers;
        this.context = context;
        this.photoSortrView = photoSortrView;
        this.application = application;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Where DownloadFromUrl saved the sticker: the category folder, under its link's last segment. */
    private File stickerFile(Sticker sticker) {
        String link = sticker.getStickerImage();
        return new File(context.getExternalFilesDir(null), application + "/downloaded categories/category "
                + (sticker.getCategoryId() + 1) + "/" + link.substring(link.lastIndexOf("/") + 1));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_data_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        File file = stickerFile(sticker);
        if (file.exists()) {
            Picasso.get().load(file).fit().centerInside().placeholder(R.drawable.loading).into(holder.image);
        } else {
            Picasso.get().load(sticker.getStickerImage()).fit().centerInside().placeholder(R.drawable.loading).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivHorizontalItem);
            image.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(stickerFile(stickers.get(position)).getAbsolutePath());
                if (bitmap != null) {
                    photoSortrView.loadImages(context, bitmap);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(itemView, position);
                }
            });
        }
    }
}
