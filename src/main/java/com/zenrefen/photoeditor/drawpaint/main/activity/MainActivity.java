/*
 * Home screen that starts the editing flow. Tapping the edit entry checks write-storage permission
 * and opens the system image picker. A successful pick hands the chosen image's file path to
 * EditDrawImageActivity, then this screen closes itself. The request code 10000 links the launch
 * in the click listener to the check in onActivityResult, so both must change together.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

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
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.picker.utils.PermissionsUtils;

public class MainActivity extends AppCompatActivity {
    private ViewGroup viewGroup;

    View.OnClickListener onClickListener = v -> {
        if (v.getId() == R.id.editFunction) {
            // When the check returns false, the picker is not opened on this tap.
            if (!PermissionsUtils.checkWriteStoragePermission(this)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 10000);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        this.viewGroup = findViewById(android.R.id.content);
        LinearLayout editFunction = findViewById(R.id.editFunction);
        editFunction.setOnClickListener(this.onClickListener);
    }

    protected void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        // A cancelled pick leaves this screen open.
        if (result == RESULT_OK && code == 10000) {
            Intent intent = new Intent(this, EditDrawImageActivity.class);
            // The extra holds a file-system path, or null when the resolver returns no cursor, no
            // row or no data column.
            intent.putExtra("SELECTED_PHOTOS", getPath(data.getData()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Resolves a content URI to the path stored in the MediaStore data column by querying only
     * that column. The finally block closes the cursor on every path after the query returns one.
     */
    private String getPath(Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The first row is read only when the cursor has one.
            if (!cursor.moveToNext()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex("_data");
            // getColumnIndex returns -1 when the column is absent, which gives null instead of
            // passing -1 to getString.
            return columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }
}
