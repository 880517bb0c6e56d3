/*
 * Opens CollageActivity on three solid-colour pictures added to the device gallery, then checks
 * that Next saves a collage holding all three and opens ChooseActivity, and that a dragged photo
 * stays inside its cell. openEditor writes the pictures, passes their gallery ids in the intent
 * and waits until collageView exists. drag sends a synthetic touch gesture to collageView.
 * photoOnScreen and covers turn a cell's bitmapMatrix into a screen rectangle and compare it with
 * the cell's bounds.
 */
package com.zenrefen.photoeditor.newshapecollage.collagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * One exact colour per picture, so each photo can be found in the saved collage by pixel
     * value.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Unlike the editor test's await, this one checks once before idling and, after 100 × 50 ms =
     * 5 s, returns null instead of throwing; callers assert on the result.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
        }
        return result;
    }

    /** The editor as GalleryFragmentShape starts it, with three 400x300 pictures of the device's gallery. */
    private static CollageActivity openEditor() throws Exception {
        long[] ids = new long[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            // Each picture is 400x300 and filled with one colour; PNG is lossless, so the colour
            // survives the file.
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = File.createTempFile("collage", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // DeviceGallery.add gives a content Uri; parseId takes the numeric id at its end,
            // which is what the activity expects.
            ids[i] = ContentUris.parseId(DeviceGallery.add(file));
        }
        // The orientation list is all zeros, one entry per id, so no picture is rotated.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[ids.length])
                .putExtra("is_scrap_book", false);
        CollageActivity editor = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // collageView is set after the pictures load, so it is polled; the idle that follows runs
        // whatever was posted after that.
        assertNotNull(await(() -> editor.collageView));
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void nextSavesTheCollageAndOpensTheEditingHub() throws Exception {
        CollageActivity editor = openEditor();
        editor.findViewById(R.id.btn_save).performClick();
        // Saving runs off the main thread, so the started activity is polled.
        Intent hub = await(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(ChooseActivity.class.getName(), hub.getComponent().getClassName());

        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        Bitmap saved = BitmapFactory.decodeFile(path.replace("file://", ""));
        boolean[] seen = new boolean[COLORS.length];
        // Samples every 8th pixel both ways; seen[c] becomes true once a sample equals COLORS[c]
        // exactly, which the solid interior of each scaled photo supplies.
        for (int y = 0; y < saved.getHeight(); y += 8) {
            for (int x = 0; x < saved.getWidth(); x += 8) {
                for (int c = 0; c < COLORS.length; c++) {
                    seen[c] |= saved.getPixel(x, y) == COLORS[c];
                }
            }
        }
        for (int c = 0; c < COLORS.length; c++) {
            assertTrue("photo " + c + " is in the saved collage", seen[c]);
        }
    }

    private static RectF photoOnScreen(Shape shape) {
        // The whole bitmap rectangle is mapped through bitmapMatrix to give where the photo lands
        // in view coordinates; a 400x300 bitmap scaled by 2 and moved by (10, 0) maps to (10, 0,
        // 810, 600).
        RectF rect = new RectF(0, 0, shape.getBitmap().getWidth(), shape.getBitmap().getHeight());
        shape.bitmapMatrix.mapRect(rect);
        return rect;
    }

    /** The photo leaves no part of the cell uncovered (to half a pixel). */
    private static boolean covers(RectF photo, RectF cell) {
        // The half-pixel tolerance absorbs float rounding from the matrix.
        return photo.left <= cell.left + 0.5f && photo.top <= cell.top + 0.5f
                && photo.right >= cell.right - 0.5f && photo.bottom >= cell.bottom - 0.5f;
    }

    private static void drag(CollageActivity editor, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down at (x, y), moves to halfway and to the end, then up, 20 ms apart and all sharing
        // the down time, as one continuous gesture.
        MotionEvent[] events = {
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0),
                MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0),
                MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0)};
        for (MotionEvent event : events) {
            editor.collageView.dispatchTouchEvent(event);
            // Events from obtain are pooled, so each is recycled after dispatch.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDraggedPhotoMovesOnlyInsideItsCell() throws Exception {
        CollageActivity editor = openEditor();
        // The cells of the layout currently shown.
        Shape[] cells = editor.collageView.shapeLayoutList.get(editor.collageView.currentCollageIndex).shapeArr;
        Shape dragged = cells[0];
        // A copy, because the live matrix would trivially equal itself after the drags.
        Matrix other = new Matrix(cells[1].bitmapMatrix);
        RectF cell = new RectF(dragged.bounds);
        RectF before = photoOnScreen(dragged);

        // A 15-pixel drag from the cell's centre must move the photo while it still covers the
        // cell.
        drag(editor, cell.centerX(), cell.centerY(), -15, -15);
        RectF moved = photoOnScreen(dragged);
        assertNotEquals(before, moved);
        assertTrue(covers(moved, cell));

        // A 3000-pixel drag goes far past the cell; the photo must stop with its left edge on the
        // cell's left edge.
        drag(editor, cell.centerX(), cell.centerY(), 3000, 3000);
        RectF far = photoOnScreen(dragged);
        assertTrue(covers(far, cell));
        assertEquals("stopped at the cell's edge", cell.left, far.left, 0.5f);
        // Dragging one cell's photo leaves the next cell's matrix untouched.
        assertEquals(other, cells[1].bitmapMatrix);
    }
}
