/*
 * Home screen that lets the user pick a gallery image and opens the draw editor on its file path.
 * A tap on the edit entry checks write-storage permission and launches a pick intent with request
 * code 10000. On an OK result for that code, the returned content URI is resolved to a path
 * through the media "_data" column. That path is passed as "SELECTED_PHOTOS" to
 * EditDrawImageActivity, and this screen then finishes.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.picker.utils.PermissionsUtils;

public class MainActivity extends AppCompatActivity {
    private ViewGroup viewGroup;
    View.OnClickListener onClickListener=view -> {
        if (view.getId()==R.id.editFunction){
            // Without the permission the tap returns and the picker is not opened.
            if (!PermissionsUtils.checkWriteStoragePermission(this)) {
                return;
            }
            // Request code 10000 must match the check in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10000);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        viewGroup = findViewById(android.R.id.content);
        ((LinearLayout)findViewById(R.id.editFunction)).setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or other results leave this screen open.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            Intent editIntent=new Intent(this, EditDrawImageActivity.class);
            editIntent.putExtra("SELECTED_PHOTOS",getPath(intent.getData()));
            startActivity(editIntent);
            // Finishing removes this screen, so going back from the editor does not return here.
            finish();
        }
    }
    /**
     * Moves to the first row and reads "_data"; returns null if the provider has no such column,
     * and the editor then receives null as its extra.
     */
    private String getPath(Uri uri) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToNext();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        return columnIndex >= 0 ? cursor.getString(columnIndex) : null;
    }
}
