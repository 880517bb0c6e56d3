/*
 * Displays the picture at the intent's path with its path as text. The share button copies that
 * file into the device's image media store and offers the returned content URI through a share
 * chooser.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;

import java.io.FileNotFoundException;

/**
 * Shows a saved picture (extra "path", an absolute file path) and shares it through the media
 * store, so no file provider is needed.
 */
public class SaveAndShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        String path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(BitmapFactory.decodeFile(path));
        ((TextView) findViewById(R.id.savedPath)).setText(path);
        // The path read once in onCreate is captured here, so the file shared is the file
        // displayed.
        findViewById(R.id.share).setOnClickListener(v -> share(path));
    }

    private void share(String path) {
        try {
            // insertImage copies the file into the media store under the title "Photo" and returns
            // a content URI string, or null when the insert fails; an unreadable file throws the
            // exception caught below.
            String uri = MediaStore.Images.Media.insertImage(getContentResolver(), path, "Photo", null);
            if (uri == null) {
                Toast.makeText(this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            // The content URI from the media store lets the app chosen in the chooser read the
            // picture.
            startActivity(Intent.createChooser(intent, getString(R.string.share_image)));
        } catch (FileNotFoundException e) {
            Toast.makeText(this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
        }
    }
}
