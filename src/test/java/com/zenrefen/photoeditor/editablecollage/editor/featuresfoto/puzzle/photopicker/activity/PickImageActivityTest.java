/*
 * Opens the photo picker with two gallery files and a 2 to 9 limit. It selects one grid cell and
 * presses next, then expects a toast naming the minimum while the activity stays open. The
 * permission and Picasso's provider are set up before the activity is built so the grid can fill.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    @Test
    public void nextWithFewerPhotosThanTheMinimumSaysSoAndStays() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Robolectric denies permissions unless they are granted, so this must come before
        // buildActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Two empty temp files are enough to give the grid cells.
        DeviceGallery.add(File.createTempFile("pick", ".png"));
        DeviceGallery.add(File.createTempFile("pick", ".png"));
        // ActivityChooseCollage's editable collage asks for 2 to 9 photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickImageActivity.class)
                .putExtra(PickImageActivity.KEY_LIMIT_MAX_IMAGE, 9)
                .putExtra(PickImageActivity.KEY_LIMIT_MIN_IMAGE, 2);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        // Lets the gallery query and grid layout finish, so the holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = picker.findViewById(R.id.gallery_grid);
        // Only one photo is selected, one below the minimum of 2.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.gallery_next).performClick();

        assertEquals("Pick at least 2 pictures", ShadowToast.getTextOfLatestToast());
        // Still open means next neither finished the picker nor moved on.
        assertFalse(picker.isFinishing());
    }
}
