/*
 * Tests the background eraser path. A generated picture is saved as a PNG, registered through
 * DeviceGallery, and passed through BGChangerEditActivity into EraseActivity. There, touches given
 * in bitmap coordinates are converted into view coordinates using the view's current zoom and
 * translation. Assertions read the alpha of EraseActivity's bitmapMaster after brush strokes,
 * restore strokes, and auto taps whose fill runs after posted delays. The first test continues
 * through BackgroundActivity's sliders to ChooseActivity, and the last checks that a second
 * picture starts a new session which reset returns to.
 */
package com.zenrefen.photoeditor.eraser.eraser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.eraser.utils.Constant;
import com.zenrefen.photoeditor.eraser.view.TouchImageView;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseActivityTest {

    private static final int BLUE = Color.rgb(30, 60, 200);
    private static final int RED = Color.rgb(220, 40, 40);

    private EraseActivity erase;
    private TouchImageView view;

    @Before
    public void setUp() {
        // Starts Picasso's content provider as the system would, so that Picasso has a Context
        // when the activities load images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The static route is set before each test, ahead of any activity being built.
        Global.setEraserFrom(Global.EraserFrom.START);
    }

    /**
     * The ranges are half-open, covering [left, right) by [top, bottom). For example, fill(b, RED,
     * 0, 200, 300, 400) paints rows 200 to 399 across the full width.
     */
    private static void fill(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                bitmap.setPixel(x, y, color);
            }
        }
    }

    /** 300x400: blue above y = 200, red below. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        fill(bitmap, RED, 0, 200, 300, 400);
        return bitmap;
    }

    /** BGChangerActivity hands the picked picture to BGChangerEditActivity, whose Next opens the eraser. */
    private void openEraser(Bitmap picture) throws IOException {
        // PNG at quality 100 is lossless, so the exact colours reach the eraser for the tolerance
        // checks.
        File file = File.createTempFile("erase", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = DeviceGallery.add(file);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), BGChangerEditActivity.class).setData(uri);
        BGChangerEditActivity orient = Robolectric.buildActivity(BGChangerEditActivity.class, edit).setup().get();
        orient.findViewById(R.id.btn_save).performClick();
        // Here the start is synchronous, so the intent can be read straight away without polling.
        Intent next = shadowOf(orient).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), next.getComponent().getClassName());
        erase = Robolectric.buildActivity(EraseActivity.class, next).setup().get();
        // Runs the work EraseActivity posted during setup before the view is looked up and
        // touched.
        idle();
        view = erase.findViewById(R.id.drawingImageView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps a bitmap point to view coordinates as point × zoom + translation, with the offset added
     * to y only. For example, with zoom 2, translation (10,30), bitmap point (100,50) and offset
     * 250, the event lands at (210,380).
     */
    private void touch(int action, float bitmapX, float bitmapY, float offset) {
        float zoom = view.getCurrentZoom();
        PointF trans = view.getTransForm();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                bitmapX * zoom + trans.x, bitmapY * zoom + trans.y + offset, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A brush stroke along bitmap row y; the finger is the brush offset (250 px) below it. */
    private void stroke(float fromX, float toX, float y) {
        // Sends 12 events in all: one DOWN, ten MOVEs ending at toX, and one UP. Every event
        // carries the 250 px offset.
        touch(MotionEvent.ACTION_DOWN, fromX, y, 250);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 250);
        }
        touch(MotionEvent.ACTION_UP, toX, y, 250);
    }

    /** An auto tap at a bitmap point; taps are shifted by TARGET_OFFSET. The fill runs after two 100 ms delays. */
    private void autoTap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y, erase.TARGET_OFFSET);
        touch(MotionEvent.ACTION_UP, x, y, erase.TARGET_OFFSET);
        // Advances 300 ms, which covers the fill's two 100 ms delays with time to spare.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private int alpha(int x, int y) {
        return Color.alpha(erase.bitmapMaster.getPixel(x, y));
    }

    @Test
    public void eraseRestoreAutoThenNextHandsThePictureToTheEditingHub() throws Exception {
        openEraser(picture());

        // Row 50, from x = 20 to 200. The point (100,130) lies off the stroke's path and keeps
        // full alpha.
        stroke(20, 200, 50);                                       // erase: alpha 0 under the brush only
        assertEquals(0, alpha(100, 50));
        assertEquals(255, alpha(100, 130));

        erase.findViewById(R.id.restoreBtn).performClick();
        stroke(20, 100, 50);                                       // restore the left part of the stroke
        // Restore mode shows the original under a green wash; back in erase mode the result shows.
        erase.findViewById(R.id.eraseBtn).performClick();
        // ORing in 0xFF000000 forces full alpha, so only the colour is compared with BLUE.
        assertEquals(BLUE, erase.bitmapMaster.getPixel(60, 50) | 0xFF000000);
        assertEquals(255, alpha(60, 50));
        assertEquals(0, alpha(170, 50));

        erase.findViewById(R.id.targetAreaBtn).performClick();
        // The tap at (150,300) lands in the red half. The whole red region clears, including the
        // corner at (20,390), while the blue half keeps full alpha.
        autoTap(150, 300);                                         // auto: the red clears, the blue stays
        assertEquals(0, alpha(150, 300));
        assertEquals(0, alpha(20, 390));
        assertEquals(255, alpha(150, 150));

        erase.findViewById(R.id.btn_save).performClick();
        Intent background = shadowOf(erase).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), background.getComponent().getClassName());
        BackgroundActivity bg = Robolectric.buildActivity(BackgroundActivity.class, background).setup().get();
        // Brightness then saturation: the cut-out keeps both, lighter and grey.
        ((SeekBar) bg.findViewById(R.id.brightnessSeekbar)).setProgress(227);
        ((SeekBar) bg.findViewById(R.id.saturationSeekbar)).setProgress(0);
        // Constant.filterPhoto is static and holds the filtered cut-out after both slider changes.
        int grey = Constant.filterPhoto.getPixel(150, 150);
        // Red and blue within 1 of each other means grey. A red above 120 means the brightness
        // raise survived the saturation change.
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertTrue("brightness kept: " + Integer.toHexString(grey), Color.red(grey) > 120);
        bg.findViewById(R.id.btn_save).performClick();
        Intent hub = null;
        // Polls up to 50 times, 50 ms apart, because the save reaches ChooseActivity
        // asynchronously.
        for (int i = 0; i < 50 && hub == null; i++) {
            Thread.sleep(50);
            idle();
            hub = shadowOf(bg).getNextStartedActivity();
        }
        assertNotNull(hub);
        assertEquals(ChooseActivity.class.getName(), hub.getComponent().getClassName());
        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        Bitmap saved = BitmapFactory.decodeFile(path.replace("file://", ""));
        assertNotNull(saved);
        assertTrue(bg.isFinishing());
    }

    @Test
    public void autoClearsTheTouchedRegionWithinTheToleranceAndTheSliderRedoesIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        fill(picture, RED, 0, 195, 300, 205);                        // splits the blue in two
        fill(picture, Color.rgb(55, 85, 225), 100, 50, 150, 100);    // 25 off the blue on each channel
        fill(picture, Color.rgb(56, 86, 226), 200, 50, 250, 100);    // 26 off
        openEraser(picture);

        erase.findViewById(R.id.targetAreaBtn).performClick();
        // The tap at (20,20) lies in the upper blue. Afterwards the upper blue and the patch 25
        // off are cleared, while the patch 26 off, the red band and the lower blue stay. So the
        // starting tolerance admits a difference of 25 per channel but not 26.
        autoTap(20, 20);
        assertEquals(0, alpha(20, 20));
        assertEquals(0, alpha(0, 20));      // up to the picture's left and right edges
        assertEquals(0, alpha(299, 20));
        assertEquals(0, alpha(120, 70));
        assertEquals(255, alpha(220, 70));
        assertEquals(255, alpha(150, 200));
        assertEquals(255, alpha(150, 300));

        // Releasing the tolerance slider undoes the fill and redoes it with the new tolerance.
        SeekBar tolerance = erase.findViewById(R.id.thresholdSeekBar);
        tolerance.setProgress(50);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as a finger lifting off the slider would.
        shadowOf(tolerance).getOnSeekBarChangeListener().onStopTrackingTouch(tolerance);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // At progress 50 the patch 26 off clears too, yet the red band still keeps the lower blue
        // from being reached.
        assertEquals(0, alpha(220, 70));
        assertEquals(255, alpha(150, 200));
        assertEquals(255, alpha(150, 300));

        // One undo brings back both (20,20) and (220,70). The refill replaced the first fill
        // instead of stacking a second step on top of it.
        erase.findViewById(R.id.undoBtn).performClick();
        assertEquals(255, alpha(20, 20));
        assertEquals(255, alpha(220, 70));
    }

    @Test
    public void aNewPictureStartsANewSessionThatResetReturnsTo() throws Exception {
        openEraser(picture());
        erase.findViewById(R.id.btn_save).performClick();         // leaves an output for BackgroundActivity
        // The static output left by the first session must exist before the second picture is
        // opened.
        assertNotNull(EraseActivity.getHighResolutionOutput());

        Bitmap green = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        openEraser(green);
        // The master bitmap now shows the new green picture, not the first session's.
        assertEquals(Color.GREEN, erase.bitmapMaster.getPixel(100, 50));

        stroke(20, 200, 50);
        assertEquals(0, alpha(100, 50));
        erase.findViewById(R.id.resetBtn).performClick();
        // Reset asks for confirmation; clicking yes in the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(Color.GREEN, erase.bitmapMaster.getPixel(100, 50));
    }
}
