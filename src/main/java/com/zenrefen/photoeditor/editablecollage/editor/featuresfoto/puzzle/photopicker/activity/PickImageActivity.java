/*
 * Builds a three-column grid of the device's pictures and returns the ones the user picks. Limits
 * come from the intent (9 and 1 when absent). Pictures load only once the read permission is held,
 * either at start or after the request is granted. loadPictures fills three parallel lists whose
 * shared index is the grid position, and picked holds those positions in the order they were
 * tapped. toggle edits picked and redraws the grid, and returnPicked maps each picked position
 * back to its id and orientation.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.freestyle.gallerylib.GalleryFragment;

import java.util.ArrayList;

/**
 * Picks KEY_LIMIT_MIN_IMAGE to KEY_LIMIT_MAX_IMAGE pictures from the device's gallery (newest
 * first) and returns them in the order picked, as the collage editors take them:
 * "photo_id_list" (MediaStore ids), "photo_orientation_list" (degrees) and "is_scrap_book".
 */
public class PickImageActivity extends AppCompatActivity {
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";
    private static final int REQUEST_READ_IMAGES = 42;

    /**
     * An intent can set limitMin above limitMax, and then no result can be returned.
     */
    private int limitMax, limitMin;
    /**
     * ids, orientations and paths share one index per grid position, and picked stores those
     * positions in tapping order.
     */
    private final ArrayList<Long> ids = new ArrayList<>();
    private final ArrayList<Integer> orientations = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<Integer> picked = new ArrayList<>();
    private TextView countText, emptyText;
    /**
     * The adapter shows paths, marks the positions in picked and calls toggle with the tapped
     * position.
     */
    private final GalleryFragment.PhotoAdapter adapter = new GalleryFragment.PhotoAdapter(paths, picked, this::toggle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collage_gallery);
        limitMax = getIntent().getIntExtra(KEY_LIMIT_MAX_IMAGE, 9);
        limitMin = getIntent().getIntExtra(KEY_LIMIT_MIN_IMAGE, 1);
        countText = findViewById(R.id.gallery_count);
        emptyText = findViewById(R.id.gallery_empty);
        findViewById(R.id.gallery_back).setOnClickListener(v -> finish());
        findViewById(R.id.gallery_next).setOnClickListener(v -> returnPicked());
        RecyclerView grid = findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        // Shows "0 / max" before any picture loads.
        updateCount();

        // API 33 and later reads pictures with READ_MEDIA_IMAGES, while older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            // The answer arrives in onRequestPermissionsResult, which loads the pictures only if
            // the request was granted.
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result leaves the grid empty and shows the empty message.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void loadPictures() {
        // Column order matters: the reads below use indexes 0, 1 and 2 for id, path and
        // orientation.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor reads as no pictures.
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
                orientations.add(cursor.getInt(2));
            }
        }
        emptyText.setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void toggle(int position) {
        // indexOf looks up the position's value, and remove(int) then deletes by list index, not
        // by value.
        int index = picked.indexOf(position);
        if (index >= 0) {
            picked.remove(index);
            // The numbers of the pictures picked later move down by one.
            adapter.notifyDataSetChanged();
        } else if (picked.size() >= limitMax) {
            Toast.makeText(this, "You can pick up to " + limitMax + " pictures", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(position);
            // A new pick takes the last number, so only its own cell needs redrawing.
            adapter.notifyItemChanged(position);
        }
        updateCount();
    }

    private void updateCount() {
        countText.setText(picked.size() + " / " + limitMax);
    }

    private void returnPicked() {
        // With limitMin 2 and one pick, the toast shows and nothing is returned.
        if (picked.size() < limitMin) {
            Toast.makeText(this, "Pick at least " + limitMin + " pictures", Toast.LENGTH_SHORT).show();
            return;
        }
        long[] photoIds = new long[picked.size()];
        int[] photoOrientations = new int[picked.size()];
        // With picked = [5, 2], photoIds becomes {ids[5], ids[2]}, which keeps the tapping order.
        for (int i = 0; i < picked.size(); i++) {
            photoIds[i] = ids.get(picked.get(i));
            photoOrientations[i] = orientations.get(picked.get(i));
        }
        Intent result = new Intent();
        result.putExtra("photo_id_list", photoIds);
        result.putExtra("photo_orientation_list", photoOrientations);
        // This picker always reports false here.
        result.putExtra("is_scrap_book", false);
        setResult(RESULT_OK, result);
        finish();
    }
}
