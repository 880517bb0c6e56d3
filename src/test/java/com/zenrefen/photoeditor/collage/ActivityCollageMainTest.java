/*
 * A single Robolectric test walks a collage from frame choice to save. It opens ActivityLayoutGrid
 * with "activity" = "main", clicks the frame at position 1 and checks that ActivityCollageMain is
 * started with grid_item_no 1. It then builds that activity from the intent and taps a cell. It
 * answers the cell's ACTION_PICK with a solid-colour PNG registered through DeviceGallery. Finally
 * it saves and checks that the picture handed to ChooseActivity has the photo's colour at the
 * cell's centre.
 */
package com.zenrefen.photoeditor.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCollageMainTest {

    /**
     * A solid colour, so any pixel inside the cell can be compared exactly.
     */
    private static final int PHOTO = Color.rgb(200, 30, 120);

    @Test
    public void aGridFrameTakesAPhotoInACellAndSaveGoesToTheEditingHub() throws Exception {
        // ActivityChooseCollage opens the grid with "activity" = "main".
        Intent gridIntent = new Intent(RuntimeEnvironment.getApplication(), ActivityLayoutGrid.class).putExtra("activity", "main");
        ActivityLayoutGrid grid = Robolectric.buildActivity(ActivityLayoutGrid.class, gridIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView frames = grid.findViewById(R.id.grid_grid);
        // Clicks the second frame: its view, position 1 and id 1.
        frames.performItemClick(frames.getChildAt(1), 1, 1);
        Intent collageIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(ActivityCollageMain.class.getName(), collageIntent.getComponent().getClassName());
        assertEquals(1, collageIntent.getIntExtra("grid_item_no", -1));

        ActivityCollageMain collage = Robolectric.buildActivity(ActivityCollageMain.class, collageIntent).setup().get();
        ViewGroup area = collage.findViewById(R.id.collage_area);
        assertEquals(1 + 4, area.getChildCount());                 // the background and frame 2's four cells
        // Index 0 is the background, so index 1 is the first cell.
        ImageView cell = (ImageView) area.getChildAt(1);
        cell.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(collage).getNextStartedActivityForResult();
        // The pick intent is also recorded as a plain started activity; this checks the two are
        // the same intent.
        assertEquals(pick.intent, shadowOf(collage).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        File file = File.createTempFile("cell", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // DeviceGallery.add returns a Uri for the PNG, which becomes the data of the result intent
        // delivered to the cell's request.
        shadowOf(collage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(DeviceGallery.add(file)));
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null tag on the cell is the sign checked here that it received the image.
        assertNotNull(cell.getTag());

        collage.findViewById(R.id.btn_save).performClick();
        Intent hub = shadowOf(collage).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), hub.getComponent().getClassName());
        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        Bitmap saved = BitmapFactory.decodeFile(path.replace("file://", ""));
        // Finds the cell's centre relative to the collage area in window coordinates; for a
        // 200x200 cell at (10, 60) in an area at (0, 50), that is (110, 110) in the saved bitmap.
        int[] at = new int[2];
        int[] areaAt = new int[2];
        cell.getLocationInWindow(at);
        area.getLocationInWindow(areaAt);
        assertEquals(PHOTO, saved.getPixel(at[0] - areaAt[0] + cell.getWidth() / 2, at[1] - areaAt[1] + cell.getHeight() / 2));
        assertTrue(collage.isFinishing());
    }
}
