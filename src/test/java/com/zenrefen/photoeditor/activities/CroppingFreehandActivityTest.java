/*
 * Drives the photo editor into its freehand crop tool and back. EditImageActivity opens on a
 * cached copy of a test photo, the tool strip's crop entry starts CroppingFreehandActivity, and a
 * diamond is traced on its FreehandCropView and saved. The returned intent is delivered to the
 * same editor controller with newIntent. The result must be a roughly square cut with transparent
 * corners and the photo's centre colour. trace fabricates one touch gesture, and await polls with
 * real sleeps and looper idling until a value appears.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.neweditor.freehand_crop.FreehandCropView;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CroppingFreehandActivityTest {

    /**
     * Zero-based adapter position, so the fourth tool.
     */
    private static final int FREEHAND_CROP = 3; // in the photo editor's tool strip

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTracedLoopIsCutOutAndGoesBackToTheEditor() throws Exception {
        // The photo editor, opened from ChooseEditorActivity with a gallery photo.
        File photo = new File(context.getCacheDir(), "picked.jpg");
        // REPLACE_EXISTING keeps a file left in the cache from making the copy throw.
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Global.setEditorFrom(Global.EditorFrom.START);
        // The editor's state in MySingleton is put back to a first open: no versions, isFirstTry
        // true, indexOfPicture -1 and brojKlika 0.
        MySingleton.photoEditorBitmaps.clear();
        MySingleton.isFirstTry = true;
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        // The controller is kept, not only its activity, so the crop result can later be delivered
        // with newIntent.
        ActivityController<EditImageActivity> editor = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(context, EditImageActivity.class).putExtra("SELECTED_PHOTOS", photo.getAbsolutePath())).setup();
        PhotoEditorView view = editor.get().findViewById(R.id.photoEditorView);
        // The first bitmap instance is kept both for pixel checks and to detect the replacement.
        Bitmap original = await(view::getCurrentBitmap);

        RecyclerView tools = editor.get().findViewById(R.id.rvTools);
        // The view holder exists because setup laid out the strip.
        tools.findViewHolderForAdapterPosition(FREEHAND_CROP).itemView.performClick();
        Intent cropIntent = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(CroppingFreehandActivity.class.getName(), cropIntent.getComponent().getClassName());
        CroppingFreehandActivity crop = Robolectric.buildActivity(CroppingFreehandActivity.class, cropIntent).setup().get();

        // A diamond traced around the middle of the photo.
        View tracer = find((ViewGroup) crop.findViewById(R.id.cropping_free_hand_activity_rel_root));
        // A diamond whose half-diagonal is a fifth of the width: on a 720-pixel-wide view, cx is
        // 360 and r is 144, so the loop spans 288 pixels each way.
        float cx = tracer.getWidth() / 2f, cy = tracer.getHeight() / 2f, r = tracer.getWidth() / 5f;
        // Five points, the last repeating the first, so the loop closes.
        trace(tracer, new float[][]{{cx, cy - r}, {cx + r, cy}, {cx, cy + r}, {cx - r, cy}, {cx, cy - r}});
        crop.findViewById(R.id.save).performClick();
        Intent back = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), back.getComponent().getClassName());

        // Delivered to the editor that is still running rather than a new one, so its view field
        // stays valid.
        editor.newIntent(back);
        // A new bitmap instance marks the cut being applied.
        Bitmap cut = await(() -> view.getCurrentBitmap() != original ? view.getCurrentBitmap() : null);
        int w = cut.getWidth(), h = cut.getHeight();
        // Double overload with a delta: width and height may differ by up to 4 pixels, since the
        // diamond is as tall as it is wide.
        assertEquals(w, h, 4);
        // Corners inset by 2 pixels lie outside the diamond, so they must be fully transparent.
        for (int[] corner : new int[][]{{2, 2}, {w - 3, 2}, {2, h - 3}, {w - 3, h - 3}}) {
            assertEquals(0, Color.alpha(cut.getPixel(corner[0], corner[1])));
        }
        // The cut's centre keeps the photo's centre colour and full opacity.
        assertColourNear(original.getPixel(original.getWidth() / 2, original.getHeight() / 2), cut.getPixel(w / 2, h / 2));
    }

    private static View find(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FreehandCropView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no freehand view");
    }

    /**
     * Every event shares the gesture start time, with event times 10 ms apart. The first point is
     * DOWN, the last UP and the rest MOVE, so five points give DOWN, three MOVEs and UP. Each
     * event is recycled after dispatch.
     */
    private static void trace(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void assertColourNear(int expected, int actual) {
        // Channel differences summed, ignoring alpha: below 24 passes, but only if actual is fully
        // opaque.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 24 && Color.alpha(actual) == 255);
    }

    /** Idles the main looper until the supplier gives a value; background tasks get at most 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // A null result means not ready; each of up to 500 rounds sleeps 10 ms and advances the
        // looper 10 ms.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        throw new AssertionError("timed out");
    }
}
