/*
 * Shows a start screen whose one button, once the write storage permission check passes, opens the
 * system image picker. The picked image's content URI is resolved to a file path through the media
 * store and passed to EditImageActivity as the "SELECTED_PHOTOS" extra, and this screen then
 * finishes. Request code 10000 links the picker launch in the click listener to the check in
 * onActivityResult.
 */
package com.zenrefen.photoeditor.neweditor.main.activity;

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
    View.OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.editFunction) {
            // A false result from the permission check drops the click without opening the picker,
            // so the user has to tap again.
            if (!PermissionsUtils.checkWriteStoragePermission(this)) {
                return;
            }
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        viewGroup = findViewById(android.R.id.content);
        LinearLayout btnSelectPhoto = findViewById(R.id.editFunction);
        btnSelectPhoto.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Both codes must match, so a cancelled pick or any other request leaves this screen open
        // and starts nothing.
        if (i2 == RESULT_OK) {
            if (i == 10000) {
                Intent intent2 = new Intent(this, EditImageActivity.class);
                // getPath can return null when there is no cursor, no row or no DATA column, and
                // the extra is then null.
                intent2.putExtra("SELECTED_PHOTOS", getPath(intent.getData()));
                startActivity(intent2);
                finish();
            }
        }
    }

    /**
     * Queries the DATA column for the given URI through the content resolver and returns the value
     * from the first row only.
     */
    private String getPath(Uri uri) {
        String[] strArr = {MediaStore.Images.Media.DATA};
        Cursor query = getContentResolver().query(uri, strArr, null, null, null);
        if (query == null) {
            return null;
        }
        try {
            // An empty cursor yields no path.
            if (!query.moveToNext()) {
                return null;
            }
            // getColumnIndex returns -1 when the column is absent, and that case maps to null
            // instead of throwing.
            int columnIndex = query.getColumnIndex(strArr[0]);
            String string = columnIndex >= 0 ? query.getString(columnIndex) : null;
            return string;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }
}
