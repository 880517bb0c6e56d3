/*
 * Drives the beauty editor under Robolectric with native graphics. It writes a striped test
 * picture to a temporary PNG, hands its path to EditImageActivity through the intent, and waits
 * for the picture to load before pressing the beauty tool. Saving the beauty dialog must replace
 * the shown bitmap with a smoothed one of the same width and leave the loaded bitmap untouched.
 * Cancelling a second dialog must leave the current bitmap as the very same object.
 */
package com.zenrefen.photoeditor.faceeditor.beauty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /** 600x800, black and white stripes 20 px wide (black from x = 0). */
    private static File stripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 800; y++) {
                // (x / 20) % 2 picks the stripe: x = 19 gives 0, so it is black, and x = 20 gives
                // 1, so it is white. Columns 19 and 20 therefore sit on either side of an edge,
                // which is where the assertions probe.
                bitmap.setPixel(x, y, (x / 20) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("beauty", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the stripes decode back to exact black and white, and the
            // pure-black check at column 19 relies on that.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void beautySaveGivesASmoothedPictureAndCancelGivesNothing() throws Exception {
        // StartActivity and ChooseActivity pass the picture's file path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("SELECTED_PHOTOS", stripes().getPath());
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        PhotoEditorView photo = editor.findViewById(R.id.photoEditorView);
        // The picture loads off the main thread, so the loop sleeps and runs pending main-looper
        // tasks up to 60 times, roughly three seconds, until a bitmap appears. The assertion below
        // fails if none ever does.
        for (int i = 0; i < 60 && photo.getCurrentBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap loaded = photo.getCurrentBitmap();
        assertNotNull(loaded);
        assertEquals(Color.BLACK, loaded.getPixel(19, 400));

        editor.findViewById(R.id.beauty).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        assertTrue(beauty.isShowing());
        beauty.findViewById(R.id.beauty_save).performClick();
        assertFalse(beauty.isShowing());
        Bitmap smoothed = photo.getCurrentBitmap();
        assertEquals(600, smoothed.getWidth());
        assertTrue(Color.red(smoothed.getPixel(19, 400)) > 20);       // black next to white gets lighter
        assertTrue(Color.red(smoothed.getPixel(20, 400)) < 235);      // and white next to black darker
        // The bitmap captured before saving still reads pure black, so the save must not have
        // written into the loaded bitmap.
        assertEquals(Color.BLACK, loaded.getPixel(19, 400));

        editor.findViewById(R.id.beauty).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.beauty_cancel).performClick();
        assertFalse(second.isShowing());
        // This asserts the same object, not merely equal pixels, so cancel must leave the view's
        // bitmap exactly as it was.
        assertSame(smoothed, photo.getCurrentBitmap());
    }
}
