/*
 * Exercises EditDrawImageActivity under Robolectric. startEditor launches it with a copied photo,
 * then waits for the picture and for its delayed layout. Each test picks tools by their position
 * in the tool strip and feeds synthetic touch strokes. Brush tests read the BrushDrawingView layer
 * directly. Pattern, blur and colorize tests go through the dialog fragment tagged SplashDialog
 * and compare the PhotoEditorView bitmap before and after that dialog's save. The static stroke,
 * idle and await helpers drive the main looper by hand, because posted and delayed work only runs
 * when the looper is idled.
 */
package com.zenrefen.photoeditor.drawpaint.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.drawpaint.view.BrushDrawingView;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDrawImageActivityTest {

    // Positions in the editor's tool strip (EditingToolsAdapter).
    private static final int BRUSH = 1, PATTERN = 4, BLUR = 5, COLORIZE = 7;

    /**
     * Kept so that a test can move the activity through pause and stop while work is still
     * running.
     */
    private ActivityController<EditDrawImageActivity> controller;
    private EditDrawImageActivity editor;
    private PhotoEditorView photoView;

    /** Starts the editor as DrawPaintChooseActivity does: the picked file's path in SELECTED_PHOTOS. */
    @Before
    public void startEditor() throws Exception {
        // Copied into the cache folder under a fixed name, and overwritten on each run.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Global.setDrawPaintForm(Global.DrawPaintFrom.START);
        // This static colour is set before launch; the brush assertions compare against
        // Color.BLACK.
        MySingleton.colorToSet = "#000000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDrawImageActivity.class)
                .putExtra("SELECTED_PHOTOS", photo.getAbsolutePath());
        controller = Robolectric.buildActivity(EditDrawImageActivity.class, intent).setup();
        editor = controller.get();
        photoView = editor.findViewById(R.id.photoEditorView);
        // Blocks until the view reports a loaded bitmap, or fails after the await limit.
        await(photoView::getCurrentBitmap);
        idle(700); // updateLayout sizes the picture view 600 ms later
    }

    @Test
    public void strokeIsMergedIntoThePictureAndNextHandsItToTheHub() throws Exception {
        tool(BRUSH);
        // Strokes are given in view coordinates, and the layer's pixels are read at those same
        // coordinates.
        int w = photoView.getWidth(), h = photoView.getHeight();
        // A horizontal stroke through the middle, from 10% to 90% of the width. The point at h/6
        // stays clear and serves as the control.
        stroke(photoView, 0.1f * w, h / 2f, 0.9f * w, h / 2f);
        assertEquals(Color.BLACK, layer().getPixel(w / 2, h / 2));
        assertEquals(Color.TRANSPARENT, layer().getPixel(w / 2, h / 6));

        // okEditMode merges the layer into the picture. idle(0) runs the posted work, after which
        // the middle is black in the picture and clear in the layer.
        editor.findViewById(R.id.okEditMode).performClick();
        idle(0);
        Bitmap drawn = photoView.getCurrentBitmap();
        // The picture is read at its own centre, since its size can differ from the view's.
        assertEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        assertNotEquals(Color.BLACK, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 6));
        assertEquals(Color.TRANSPARENT, layer().getPixel(w / 2, h / 2));

        editor.findViewById(R.id.save).performClick();
        Intent next = await(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        // assertSame checks that the hub's bitmap list ends with this very object, not merely an
        // equal copy.
        assertSame(drawn, MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        Bitmap saved = BitmapFactory.decodeFile(path.replaceFirst("^file://", ""));
        assertEquals(drawn.getWidth(), saved.getWidth());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void undoRedoAndEraserActOnTheBrushLayer() {
        tool(BRUSH);
        int w = photoView.getWidth(), h = photoView.getHeight();
        stroke(photoView, 0.1f * w, h / 3f, 0.9f * w, h / 3f);
        // Two strokes at one third and two thirds of the height, so that undo can be seen to
        // remove only the later one.
        stroke(photoView, 0.1f * w, 2 * h / 3f, 0.9f * w, 2 * h / 3f);

        editor.findViewById(R.id.undo).performClick();
        assertEquals(Color.BLACK, layer().getPixel(w / 2, h / 3));
        assertEquals(Color.TRANSPARENT, layer().getPixel(w / 2, 2 * h / 3));
        editor.findViewById(R.id.redo).performClick();
        assertEquals(Color.BLACK, layer().getPixel(w / 2, 2 * h / 3));

        editor.findViewById(R.id.erase).performClick();
        // A vertical eraser stroke crosses both lines at w/2. The point at w/4 lies off its path
        // and must stay black.
        stroke(photoView, w / 2f, 0.1f * h, w / 2f, 0.9f * h);
        assertEquals(Color.TRANSPARENT, layer().getPixel(w / 2, h / 3));
        assertEquals(Color.TRANSPARENT, layer().getPixel(w / 2, 2 * h / 3));
        assertEquals(Color.BLACK, layer().getPixel(w / 4, h / 3));
        // The eraser stroke is undone like any other.
        editor.findViewById(R.id.undo).performClick();
        assertEquals(Color.BLACK, layer().getPixel(w / 2, h / 3));
    }

    @Test
    public void patternAndBlurReplaceOnlyThePaintedArea() throws Exception {
        // before is read afresh on each pass, so the blur pass is compared with the picture the
        // pattern pass produced.
        for (int tool : new int[]{PATTERN, BLUR}) {
            Bitmap before = photoView.getCurrentBitmap();
            paintAcrossTheMiddle(tool).getView().findViewById(R.id.save).performClick();
            // Only returns a value once the view holds a different bitmap object. The comparison
            // is by reference.
            Bitmap after = await(() -> photoView.getCurrentBitmap() != before ? photoView.getCurrentBitmap() : null);
            idle(0);

            int midX = before.getWidth() / 2, midY = before.getHeight() / 2;
            assertNotEquals("painted, tool " + tool, before.getPixel(midX, midY), after.getPixel(midX, midY));
            // midY/3 lies above the stroke, and x = 5 lies left of where the stroke starts at 20%
            // of the width, so both points must be unchanged.
            assertEquals("above, tool " + tool, before.getPixel(midX, midY / 3), after.getPixel(midX, midY / 3));
            assertEquals("beside, tool " + tool, before.getPixel(5, midY), after.getPixel(5, midY));
            assertEquals(before.getWidth(), after.getWidth());
        }
    }

    @Test
    public void aBlurSavedAsTheEditorGoesToTheBackgroundReachesThePicture() throws Exception {
        Bitmap before = photoView.getCurrentBitmap();
        paintAcrossTheMiddle(BLUR).getView().findViewById(R.id.save).performClick();
        // Stops the activity right after save, while the merge may still be running.
        controller.pause().stop(); // the editor's state is saved while the merge runs
        await(() -> photoView.getCurrentBitmap() != before ? photoView.getCurrentBitmap() : null);
        idle(0);
        // The dialog must be gone once the merge has landed, even though the activity was stopped.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("SplashDialog"));
    }

    @Test
    public void colorizeKeepsColourInsideTheShapeOnly() throws Exception {
        Bitmap before = photoView.getCurrentBitmap();
        tool(COLORIZE);
        // findFragmentByTag returns null until the dialog has been added, so the cast result also
        // works as await's "not ready yet" signal.
        DialogFragment dialog = await(() -> (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SplashDialog"));
        idle(0);
        dialog.getView().findViewById(R.id.save).performClick();
        Bitmap after = await(() -> photoView.getCurrentBitmap() != before ? photoView.getCurrentBitmap() : null);

        int midX = before.getWidth() / 2, midY = before.getHeight() / 2;
        assertEquals(before.getPixel(midX, midY), after.getPixel(midX, midY)); // the red circle stays red
        // Checks two corners, two pixels in from the top-left and the bottom-right. Each must be
        // grey (R = G = B) and must differ from its original colour.
        for (int[] corner : new int[][]{{2, 2}, {before.getWidth() - 3, before.getHeight() - 3}}) {
            int c = after.getPixel(corner[0], corner[1]);
            assertTrue("grey corner " + Integer.toHexString(c), Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
            assertNotEquals(before.getPixel(corner[0], corner[1]), c);
        }
    }

    /** Opens a brush tool's dialog and paints a stroke across its middle. */
    private DialogFragment paintAcrossTheMiddle(int tool) throws InterruptedException {
        tool(tool);
        DialogFragment dialog = await(() -> (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SplashDialog"));
        idle(0);
        // The dialog's painting surface. The stroke runs from 20% to 80% of its width, at half its
        // height.
        View brush = dialog.getView().findViewById(R.id.mosaicView);
        stroke(brush, brush.getWidth() * 0.2f, brush.getHeight() / 2f, brush.getWidth() * 0.8f, brush.getHeight() / 2f);
        return dialog;
    }

    /** The brush layer's strokes (the editor view's BrushDrawingView). */
    private Bitmap layer() {
        // Scans the photo view's children for the brush layer, and fails with an AssertionError if
        // there is none.
        for (int i = 0; i < photoView.getChildCount(); i++) {
            if (photoView.getChildAt(i) instanceof BrushDrawingView) {
                return ((BrushDrawingView) photoView.getChildAt(i)).getDrawBitmap();
            }
        }
        throw new AssertionError("no brush layer");
    }

    private void tool(int position) {
        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        // Scrolls the tool into view and idles, so the RecyclerView binds a holder at that
        // position. Otherwise findViewHolderForAdapterPosition can return null for an off-screen
        // tool.
        tools.scrollToPosition(position);
        idle(0);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Sends 9 events: DOWN at i = 0, UP at i = 8 and MOVE in between, spaced 10 ms apart and
        // evenly along the line. For example, x from 10 to 90 gives 10, 20, …, 90.
        int steps = 8;
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task that is due. With 0 it runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the supplier gives a value; background tasks get at most 5 s. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Returns the first non-null value. Each round sleeps 10 ms of real time for background
        // threads and idles 10 ms of looper time for delayed posts.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
            idle(10);
        }
        throw new AssertionError("timed out");
    }
}
