/*
 * Drives EditImageActivity under Robolectric with native graphics on a copy of a test photo, and
 * checks the adjust tools, undo and redo, cancel, save and the two ways out. Each test opens the
 * editor through start, which resets MySingleton's shared editor state and the Global editor
 * origin before building the activity, so one test's history never reaches another. Taps go
 * through click, which scrolls a RecyclerView to a position and taps that item, idling the main
 * looper before and after. brighten and rotateRight chain those taps into one use of a tool.
 * Results that come from background work are polled with await.
 */
package com.zenrefen.photoeditor.neweditor.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.ChooseEditorActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    // Positions in the tool strip (EditingToolsAdapter) and the adjust strip (AdjustTools).
    private static final int ORIENTATION = 0, ADJUST = 6, BRIGHTNESS = 0, SHARPNESS = 6;

    /**
     * The Robolectric application, used both as a Context and, cast to Global, to read the path of
     * the last saved picture.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void copyPhoto() throws Exception {
        // The picture goes into the app's cache dir so the editor opens it from an ordinary file
        // path.
        photo = new File(context.getCacheDir(), "picked.jpg");
        // REPLACE_EXISTING makes the copy overwrite a file already at that path instead of
        // throwing.
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Starts the editor as ChooseEditorActivity does after the gallery pick. */
    private EditImageActivity start(String path) {
        // Opening with EditorFrom.START is what makes Exit lead back to ChooseEditorActivity in
        // the last test.
        return start(path, Global.EditorFrom.START);
    }

    private EditImageActivity start(String path, Global.EditorFrom from) {
        // MySingleton's fields are static and outlive an activity, so they are reset here;
        // otherwise an earlier test's bitmaps would break counts such as the 2 expected after undo
        // and a new change.
        Global.setEditorFrom(from);
        MySingleton.photoEditorBitmaps.clear();
        MySingleton.isFirstTry = true;
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        // The picture's path travels in the "SELECTED_PHOTOS" extra; setup() takes the activity
        // through create, start and resume.
        Intent intent = new Intent(context, EditImageActivity.class).putExtra("SELECTED_PHOTOS", path);
        return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
    }

    @Test
    public void brightnessChangesThePictureUndoRestoresItAndSaveHandsItToTheHub() throws Exception {
        EditImageActivity editor = start(photo.getAbsolutePath());
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        // The picture loads asynchronously, so await polls until getCurrentBitmap stops returning
        // null.
        Bitmap original = await(view::getCurrentBitmap);
        int x = 20, y = 20; // the blue sky

        brighten(editor);
        Bitmap brighter = view.getCurrentBitmap();
        // Brightening must raise the red channel of the sky pixel.
        assertTrue(Color.red(brighter.getPixel(x, y)) > Color.red(original.getPixel(x, y)));
        editor.findViewById(R.id.save).performClick(); // Done on the slider
        editor.findViewById(R.id.save).performClick(); // Done on the adjust strip

        // assertSame checks object identity: undo must hand back the very Bitmap shown before, not
        // a copy with equal pixels.
        editor.findViewById(R.id.undo).performClick();
        assertSame(original, view.getCurrentBitmap());
        editor.findViewById(R.id.redo).performClick();
        assertSame(brighter, view.getCurrentBitmap());

        editor.findViewById(R.id.save).performClick(); // Next
        // Next may start the following screen only after background work, so
        // getNextStartedActivity is polled until it stops giving null.
        Intent next = await(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertSame(brighter, MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
        String saved = ((Global) context).getSelectedPicturePath().replaceFirst("^file://", "");
        // The saved file must decode to the brightened colour at the same pixel.
        assertEquals(brighter.getPixel(x, y), BitmapFactory.decodeFile(saved).getPixel(x, y));
    }

    @Test
    public void everyAdjustSliderRendersOnRelease() throws Exception {
        EditImageActivity editor = start(photo.getAbsolutePath());
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        Bitmap original = await(view::getCurrentBitmap);
        // Adjust is opened once; the loop then taps each adjust tool in turn.
        click(editor, R.id.rvTools, ADJUST);
        SeekBar slider = editor.findViewById(R.id.seekBar);
        RecyclerView adjust = editor.findViewById(R.id.rvAdjustTools);
        for (int tool = 0; tool < adjust.getAdapter().getItemCount(); tool++) {
            click(editor, R.id.rvAdjustTools, tool);
            // setProgress alone renders nothing; the test calls the listener's
            // onStopTrackingTouch, as a finger lifting off the slider would.
            slider.setProgress(slider.getMax());
            shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
            if (tool != SHARPNESS) { // RenderScript, which sharpens, does not run under Robolectric
                // The supplier stays null until the view holds another Bitmap object; sameAs then
                // compares pixels, so a tool returning an unchanged copy still fails.
                Bitmap changed = await(() -> view.getCurrentBitmap() != original ? view.getCurrentBitmap() : null);
                assertFalse("tool " + tool, changed.sameAs(original));
            }
            editor.findViewById(R.id.exitEditMode).performClick(); // Cancel, back to the adjust strip
            // Cancel must restore the original object, so each tool in the loop starts from the
            // same picture.
            assertSame(original, view.getCurrentBitmap());
        }
    }

    @Test
    public void cancelDropsThePreviewAndNothingIsRecorded() throws Exception {
        EditImageActivity editor = start(photo.getAbsolutePath());
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        Bitmap original = await(view::getCurrentBitmap);
        brighten(editor);
        // The preview is already on screen before Done is pressed.
        assertNotSame(original, view.getCurrentBitmap());

        editor.findViewById(R.id.exitEditMode).performClick(); // Cancel
        assertSame(original, view.getCurrentBitmap());
        // Cancelling records nothing in the history list.
        assertTrue(MySingleton.photoEditorBitmaps.isEmpty());
        editor.findViewById(R.id.undo).performClick();
        // With an empty history, undo only shows the no_more_undo toast.
        assertEquals(context.getString(R.string.no_more_undo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangeAfterUndoDropsTheUndoneOnes() throws Exception {
        EditImageActivity editor = start(photo.getAbsolutePath());
        PhotoEditorView view = editor.findViewById(R.id.photoEditorView);
        Bitmap original = await(view::getCurrentBitmap);
        // Two rotations then one undo must land on the state after the first rotation.
        rotateRight(editor);
        Bitmap rotated = view.getCurrentBitmap();
        rotateRight(editor);
        editor.findViewById(R.id.undo).performClick();
        assertSame(rotated, view.getCurrentBitmap());

        editor.findViewById(R.id.undo).performClick();
        // A second undo returns to the original, leaving both rotations undone.
        assertSame(original, view.getCurrentBitmap());
        brighten(editor);
        // One Done click here, on the slider; the adjust strip stays open.
        editor.findViewById(R.id.save).performClick();
        Bitmap brighter = view.getCurrentBitmap();
        // The new change was made on the unrotated original, not on a rotated state.
        assertEquals(original.getWidth(), brighter.getWidth());
        // The undone rotations were dropped from the history when the new change was recorded.
        assertEquals(2, MySingleton.photoEditorBitmaps.size()); // the original and the new change
        // Nothing is left to redo, so the toast appears and the picture stays as it is.
        editor.findViewById(R.id.redo).performClick();
        assertEquals(context.getString(R.string.no_more_redo), ShadowToast.getTextOfLatestToast());
        assertSame(brighter, view.getCurrentBitmap());
    }

    @Test
    public void backAndAnUnreadablePictureReturnToTheScreenThatOpenedTheEditor() throws Exception {
        EditImageActivity editor = start(photo.getAbsolutePath());
        // Waits for the picture to load before exiting.
        await(((PhotoEditorView) editor.findViewById(R.id.photoEditorView))::getCurrentBitmap);
        editor.findViewById(R.id.exitEditMode).performClick(); // Exit asks first
        // The exit dialog only leaves the editor once its yes button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(ChooseEditorActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // gone.jpg is never written, so the editor gets a path it cannot read, this time opened
        // from the hub.
        EditImageActivity fromHub = start(new File(context.getCacheDir(), "gone.jpg").getAbsolutePath(), Global.EditorFrom.CHOOSE_ACTIVITY);
        Intent back = await(() -> shadowOf(fromHub).getNextStartedActivity());
        // With an unreadable picture the editor returns to ChooseActivity, the screen named by
        // EditorFrom.CHOOSE_ACTIVITY, and reports error_img_not_found.
        assertEquals(ChooseActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(context.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** Adjust, Brightness, and the slider moved up and released. */
    private static void brighten(EditImageActivity editor) {
        click(editor, R.id.rvTools, ADJUST);
        click(editor, R.id.rvAdjustTools, BRIGHTNESS);
        SeekBar slider = editor.findViewById(R.id.seekBar);
        slider.setProgress(180);
        // Rendering waits for the release, so the listener is called directly after the progress
        // is set.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    private static void rotateRight(EditImageActivity editor) {
        click(editor, R.id.rvTools, ORIENTATION);
        editor.findViewById(R.id.right_rotation).performClick();
        // Done on the orientation tool records the rotation.
        editor.findViewById(R.id.save).performClick(); // Done
    }

    private static void click(EditImageActivity editor, int list, int position) {
        RecyclerView tools = editor.findViewById(list);
        // A RecyclerView only has view holders for laid-out items, so the list is scrolled and
        // idled first; otherwise findViewHolderForAdapterPosition could give null.
        tools.scrollToPosition(position);
        idle();
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs whatever the tap posted, such as opening the next strip or the slider.
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the supplier gives a value; background tasks get at most 5 s. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // Each round sleeps 10 ms so background threads get real time, then advances the main
        // looper clock 10 ms so delayed posts run too; 500 rounds give 500 × 10 ms = 5 s.
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Throwing names the timeout, where returning null would surface later as a
        // NullPointerException.
        throw new AssertionError("timed out");
    }
}
