/*
 * Robolectric tests that drive the photo editor into its shape-crop screen and check the bitmap
 * that comes back. Each test starts from the editor that startEditor opens with a copied photo and
 * reset MySingleton fields, then waits for the editor's first bitmap. openCrop then clicks the
 * tool strip entry and builds the crop activity from the intent the editor recorded. Results are
 * read from the editor's PhotoEditorView after the return intent is delivered, or straight from
 * MySingleton.photoEditorBitmaps. Native graphics mode lets the pixel assertions read real
 * rendered values.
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

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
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
public class CroppingShapeshiftingActivityTest {

    /**
     * This is an adapter position in rvTools, so reordering the strip changes which tool openCrop
     * clicks.
     */
    private static final int SHAPE_CROP = 2; // in the photo editor's tool strip

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept, not only the activity, so a test can later hand the crop's return
     * intent to the same editor with newIntent.
     */
    private ActivityController<EditImageActivity> editor;
    /**
     * The editor's first bitmap, compared by identity at the return to detect that the editor
     * swapped in the cut.
     */
    private Bitmap original;

    /** The photo editor, opened from ChooseEditorActivity with a gallery photo. */
    @Before
    public void startEditor() throws Exception {
        // The editor is given a real file path, so the test resource is copied into the app's
        // cache folder; REPLACE_EXISTING lets the copy succeed if the file is already there.
        File photo = new File(context.getCacheDir(), "picked.jpg");
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Static state can outlive a single test in the same run, so these fields are set to the
        // values of a fresh start before the editor is built.
        Global.setEditorFrom(Global.EditorFrom.START);
        MySingleton.photoEditorBitmaps.clear();
        MySingleton.isFirstTry = true;
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        // setup() takes the editor through create, start and resume; the photo path travels in the
        // SELECTED_PHOTOS extra.
        editor = Robolectric.buildActivity(EditImageActivity.class,
                new Intent(context, EditImageActivity.class).putExtra("SELECTED_PHOTOS", photo.getAbsolutePath())).setup();
        // getCurrentBitmap stays null until the photo has loaded, so await polls it instead of
        // reading it once.
        original = await(photoView()::getCurrentBitmap);
    }

    /** Picks Shape crop in the editor and starts the crop screen it asks for. */
    private CroppingShapeshiftingActivity openCrop() {
        RecyclerView tools = editor.get().findViewById(R.id.rvTools);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so position 2 must
        // be on screen after setup() or this line throws NullPointerException.
        tools.findViewHolderForAdapterPosition(SHAPE_CROP).itemView.performClick();
        // Robolectric records started activities instead of launching them; this takes the oldest
        // recorded intent off the queue.
        Intent crop = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(CroppingShapeshiftingActivity.class.getName(), crop.getComponent().getClassName());
        // The crop is built from the editor's own intent so it sees every extra the editor sent.
        return Robolectric.buildActivity(CroppingShapeshiftingActivity.class, crop).setup().get();
    }

    @Test
    public void theCropKeepsOnlyTheShapeAndGoesBackToTheEditor() throws Exception {
        CroppingShapeshiftingActivity crop = openCrop();
        crop.findViewById(R.id.save).performClick();
        Intent back = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(crop.isFinishing());

        // newIntent delivers the crop's intent to the running editor through onNewIntent, as the
        // platform would for an activity already on top.
        editor.newIntent(back);
        // The supplier yields null while the view still holds the original instance, so await
        // keeps polling until a different bitmap appears.
        Bitmap cut = await(() -> photoView().getCurrentBitmap() != original ? photoView().getCurrentBitmap() : null);
        int w = cut.getWidth(), h = cut.getHeight();
        // The four corners of the cut's bounding box must be fully transparent; for a 100 x 100
        // cut these are (0,0), (99,0), (0,99) and (99,99).
        for (int[] corner : new int[][]{{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) {
            assertEquals(0, Color.alpha(cut.getPixel(corner[0], corner[1])));
        }
        // The shape's centre keeps the photo's centre colour, within the tolerance of
        // assertColourNear.
        assertColourNear(original.getPixel(original.getWidth() / 2, original.getHeight() / 2), cut.getPixel(w / 2, h / 2));
        // The ints are widened to doubles here, so width and height may differ by up to 2 pixels.
        assertEquals(w, h, 2); // the first shape is a circle
        assertEquals(2, MySingleton.photoEditorBitmaps.size()); // undo leads back to the whole photo
    }

    @Test
    public void aPickedShapeSetsTheCut() throws Exception {
        CroppingShapeshiftingActivity crop = openCrop();
        RecyclerView shapes = crop.findViewById(R.id.rvShapeCrop);
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick(); // the ellipse
        crop.findViewById(R.id.save).performClick();
        // The cut is read as the last entry of the undo list, without returning to the editor.
        Bitmap cut = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
        // The ellipse is wider than tall: a 200 x 150 cut passes because 150 x 1.3 = 195 is less
        // than 200.
        assertTrue(cut.getWidth() > cut.getHeight() * 1.3);
    }

    @Test
    public void cancelOnAFirstTryForgetsThePictureAndLeavesTheEditorAsItWas() throws Exception {
        CroppingShapeshiftingActivity crop = openCrop();
        // With isFirstTry set by startEditor, opening the crop leaves exactly one bitmap in the
        // list.
        assertEquals(1, MySingleton.photoEditorBitmaps.size());
        // Cancelling on a first try must finish the crop, empty the list, and keep the editor on
        // its original bitmap.
        crop.findViewById(R.id.exitEditMode).performClick();
        assertTrue(crop.isFinishing());
        assertTrue(MySingleton.photoEditorBitmaps.isEmpty());
        assertEquals(original, photoView().getCurrentBitmap());
    }

    /**
     * Looked up on each call, so it reflects the editor's current view hierarchy.
     */
    private PhotoEditorView photoView() {
        return editor.get().findViewById(R.id.photoEditorView);
    }

    private static void assertColourNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences; 0xFF808080 against 0xFF8A8080 gives
        // 10 and passes, while a sum of 24 or more fails.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // The actual pixel must also be fully opaque, so a half-transparent match still fails; the
        // message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 24 && Color.alpha(actual) == 255);
    }

    /** Idles the main looper until the supplier gives a value; background tasks get at most 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep, which lets background threads run, plus 10 ms of
        // main-looper time, which runs posted callbacks; that is about 5 s of real time.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Reached only if the supplier gave null on every round.
        throw new AssertionError("timed out");
    }
}
