/*
 * Opens the freestyle collage editor on two single-colour pictures added to the device gallery,
 * then drives its view with synthetic touch events. A tap on the first piece's centre selects it,
 * and the test expects the selection to sit at the last index of the shape array. A drag from the
 * handle at the piece's mapped bottom-right corner follows a path that turns 30 degrees and
 * stretches 1.2 times about the centre, in ten steps. The piece must turn and scale by the same
 * amounts while its mapped centre stays within half a pixel.
 */
package com.zenrefen.photoeditor.freestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.newshapecollage.collagelib.Shape;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /** The freestyle editor as GalleryFragment starts it, with two pictures of the device's gallery. */
    private static CollageActivity openEditor() throws Exception {
        // Gallery IDs, not file paths, go into the intent, together with an orientation array
        // holding one entry per ID.
        long[] ids = new long[2];
        for (int i = 0; i < ids.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            File file = File.createTempFile("piece", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ids[i] = ContentUris.parseId(DeviceGallery.add(file));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[ids.length])
                .putExtra("is_scrap_book", true);
        CollageActivity editor = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // The collage view is built asynchronously, so the loop polls up to 100 times, roughly
        // five seconds, running main-looper tasks each round. The extra idle afterwards flushes
        // work queued once the view exists.
        for (int i = 0; i < 100 && editor.collageView == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(editor.collageView);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static MotionEvent event(long downTime, int action, float x, float y) {
        // Every event of a gesture shares that gesture's downTime, which ties moves and the up to
        // their down; metaState 0 means no modifier keys.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static double degrees(Shape piece) {
        float[] values = new float[9];
        piece.bitmapMatrix.getValues(values);
        // For a matrix of rotation plus uniform scale, MSCALE_X is s·cos θ and MSKEW_Y is s·sin θ,
        // so atan2 yields the angle alone, in degrees, whatever the scale.
        return Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void draggingTheHandleTurnsAndScalesThePieceAboutItsCentre() throws Exception {
        CollageActivity editor = openEditor();
        CollageActivity.CollageView view = editor.collageView;
        Shape[] pieces = view.shapeLayoutList.get(0).shapeArr;

        float[] centre = pieces[0].getMappedCenter();
        long tap = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(tap, MotionEvent.ACTION_DOWN, centre[0], centre[1]));
        view.dispatchTouchEvent(event(tap, MotionEvent.ACTION_UP, centre[0], centre[1]));
        // The test follows the last slot rather than index 0, because the tapped piece is expected
        // to have moved there.
        Shape piece = pieces[pieces.length - 1];                      // the picked piece comes to the top
        assertEquals(pieces.length - 1, view.shapeIndex);

        double turn0 = degrees(piece);
        float scale0 = piece.getScale();
        // The handle is the bitmap's bottom-right corner (width, height) in bitmap coordinates,
        // mapped to the screen by the piece's matrix.
        float[] handle = {piece.getBitmap().getWidth(), piece.getBitmap().getHeight()};
        piece.bitmapMatrix.mapPoints(handle);
        float dx = handle[0] - centre[0], dy = handle[1] - centre[1];

        // The finger goes round the centre by 30 degrees (clockwise on screen) and 1.2 times as far out.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, handle[0], handle[1]));
        float x = handle[0], y = handle[1];
        for (int step = 1; step <= 10; step++) {
            // Step k turns the offset from the centre by 3k degrees and stretches it by 1 + 0.02k,
            // so step 10 reaches 30 degrees and 1.2 times the distance. The rotation formula below
            // turns clockwise on a screen whose y axis points down.
            double a = Math.toRadians(3 * step);
            float r = 1 + 0.02f * step;
            x = centre[0] + r * (float) (dx * Math.cos(a) - dy * Math.sin(a));
            y = centre[1] + r * (float) (dx * Math.sin(a) + dy * Math.cos(a));
            view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x, y));
        }
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));

        // Tolerances of half a degree and 0.01 in scale allow for float rounding across the ten
        // moves.
        assertEquals(turn0 + 30, degrees(piece), 0.5);
        assertEquals(scale0 * 1.2f, piece.getScale(), 0.01f);
        float[] centreAfter = piece.getMappedCenter();
        assertEquals(centre[0], centreAfter[0], 0.5f);
        assertEquals(centre[1], centreAfter[1], 0.5f);
    }
}
