/*
 * Shows the device's pictures in a three-column grid and collects the user's picks, in tap order,
 * as positions into three parallel lists filled from MediaStore. onCreateView builds the grid.
 * onViewCreated then either loads the pictures at once or asks for the read permission and loads
 * them in onRequestPermissionsResult. PhotoAdapter reads the same paths and picked lists that the
 * fragment changes, so every change to picked is followed by a notify call and updateCount. Next
 * maps the picks back to ids and orientations and launches editorClass(), which a subclass can
 * override to change the target screen.
 */
package com.zenrefen.photoeditor.freestyle.gallerylib;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.freestyle.CollageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures (newest first) in a grid; a tap picks a picture or drops it again,
 * and Next starts the collage editor with the picked pictures in the order they were picked:
 * "photo_id_list" (MediaStore ids), "photo_orientation_list" (degrees) and "is_scrap_book". This
 * one starts the freestyle editor.
 */
public class GalleryFragment extends Fragment {
    /** Most pictures a collage takes; every count up to it has its layouts. */
    public static final int MAX_COLLAGE = 9;
    /**
     * Request code checked in onRequestPermissionsResult; a result with any other code falls into
     * the branch that shows the empty text.
     */
    private static final int REQUEST_READ_IMAGES = 41;
    /**
     * Thumbnails are decoded at 256x256 and center-cropped, whatever size the grid cell is.
     */
    private static final int THUMB_SIZE = 256;

    /**
     * When set, limit() is 1 whatever limitMax holds.
     */
    private boolean collageSingleMode;
    private boolean isScrapbook;
    /**
     * Integer.MAX_VALUE means no cap; updateCount then shows a bare count instead of "n / limit".
     */
    private int limitMax = Integer.MAX_VALUE;
    /**
     * ids, orientations and paths are parallel: index i of each describes the same MediaStore row,
     * ordered by DATE_ADDED descending.
     */
    private final ArrayList<Long> ids = new ArrayList<>();
    private final ArrayList<Integer> orientations = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Grid positions in the order they were picked; the index in this list plus one is the number
     * drawn on the thumbnail and also the order sent to the editor.
     */
    private final ArrayList<Integer> picked = new ArrayList<>();
    private TextView countText;
    private TextView emptyText;
    private RecyclerView.Adapter<PhotoHolder> adapter;

    public void setCollageSingleMode(boolean collageSingleMode) {
        this.collageSingleMode = collageSingleMode;
    }

    public void setIsScrapbook(boolean isScrapbook) {
        this.isScrapbook = isScrapbook;
    }

    /** The shape collage has its own picker (GalleryFragmentShape), so this flag changes nothing. */
    public void setIsShape(boolean isShape) {
    }

    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    /** The editor the picked pictures go to. */
    protected Class<?> editorClass() {
        return CollageActivity.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collage_gallery, container, false);
        countText = root.findViewById(R.id.gallery_count);
        emptyText = root.findViewById(R.id.gallery_empty);
        root.findViewById(R.id.gallery_back).setOnClickListener(v -> backtrace());
        root.findViewById(R.id.gallery_next).setOnClickListener(v -> startEditor());
        RecyclerView grid = root.findViewById(R.id.gallery_grid);
        // Three columns; onCreateViewHolder makes each cell as tall as a third of the grid's
        // width, so cells come out square.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter holds these same lists, not copies, so loadPictures and toggle only need to
        // call notify after changing them.
        adapter = new PhotoAdapter(paths, picked, this::toggle);
        grid.setAdapter(adapter);
        // Shows "0 picked" or "0 / limit" at once; a limit set through the setters after this
        // point shows only after the next toggle.
        updateCount();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Android 13 (API 33) reads pictures under READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE, so the permission is chosen by SDK level.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array counts as denied and shows the empty text, as does a denial.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadPictures() {
        // The column order here fixes the indices 0, 1 and 2 read in the loop below.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
                orientations.add(cursor.getInt(2));
            }
        }
        emptyText.setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private int limit() {
        return collageSingleMode ? 1 : limitMax;
    }

    /**
     * position is an adapter position. Removing a pick shifts the numbers of all later picks down
     * by one, so that branch redraws every cell, while adding a pick redraws only the tapped cell.
     */
    private void toggle(int position) {
        int index = picked.indexOf(position);
        if (index >= 0) {
            picked.remove(index);
            adapter.notifyDataSetChanged();
        } else if (picked.size() >= limit()) {
            Toast.makeText(getContext(), "You can pick up to " + limit() + " pictures", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(position);
            adapter.notifyItemChanged(position);
        }
        updateCount();
    }

    private void updateCount() {
        // Example: limitMax 9 with two picks shows "2 / 9"; single mode with one pick shows "1 /
        // 1"; no cap shows "2 picked".
        countText.setText(limit() == Integer.MAX_VALUE ? picked.size() + " picked" : picked.size() + " / " + limit());
    }

    private void startEditor() {
        if (picked.isEmpty()) {
            Toast.makeText(getContext(), "Pick at least one picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: picked [5, 2] gives photoIds [ids[5], ids[2]], in tap order rather than grid
        // order.
        long[] photoIds = new long[picked.size()];
        int[] photoOrientations = new int[picked.size()];
        for (int i = 0; i < picked.size(); i++) {
            photoIds[i] = ids.get(picked.get(i));
            photoOrientations[i] = orientations.get(picked.get(i));
        }
        Intent intent = new Intent(getActivity(), editorClass());
        intent.putExtra("photo_id_list", photoIds);
        intent.putExtra("photo_orientation_list", photoOrientations);
        intent.putExtra("is_scrap_book", isScrapbook);
        startActivity(intent);
        // The host activity is finished, so Back from the editor does not return to this picker.
        requireActivity().finish();
    }

    /** Closes the gallery and shows the collage types again. */
    public void backtrace() {
        FragmentManager fragmentManager = requireFragmentManager();
        // If the fragment was added with addToBackStack, popping undoes that transaction;
        // otherwise the fragment is removed directly.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager.beginTransaction().remove(this).commit();
        }
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView number;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.gallery_photo);
            number = itemView.findViewById(R.id.gallery_photo_number);
        }
    }

    /** The picture grid of the pickers: thumbnails of paths, numbered in the order they are picked. */
    public static class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        public interface OnPhotoTap {
            void onPhotoTap(int position);
        }

        private final List<String> paths;
        private final List<Integer> picked;
        private final OnPhotoTap onTap;

        public PhotoAdapter(List<String> paths, List<Integer> picked, OnPhotoTap onTap) {
            this.paths = paths;
            this.picked = picked;
            this.onTap = onTap;
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_photo_item, parent, false);
            // Uses the parent's measured width, so each cell is a third of the grid's width tall.
            view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            Picasso.get().load(new File(paths.get(position))).resize(THUMB_SIZE, THUMB_SIZE).centerCrop()
                    .placeholder(R.drawable.frames_loading).into(holder.photo);
            // -1 when the cell is not picked; the number view is then hidden, so the "0" set as
            // its text never shows.
            int order = picked.indexOf(position);
            holder.number.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.number.setText(String.valueOf(order + 1));
            // getAdapterPosition is read at tap time, not the bound position, so a recycled holder
            // reports where it sits now.
            holder.itemView.setOnClickListener(v -> onTap.onPhotoTap(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
