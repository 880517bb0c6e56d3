/*
 * Tests colour a coloring-book page in DrawingActivity and check the saved result pixel by pixel.
 * setUp draws a page and a matching line layer into the coloring book's downloads and writes the
 * files that name them. It binds BackgroundSoundService and starts the activity. fillAt picks the
 * bucket and the palette's red, maps a page pixel through the activity's private rotator matrix to
 * view coordinates, and taps there. next saves and decodes the picture handed to ChooseActivity.
 * The tests cover a fill between the two squares, a tap on a line and a tap outside the page.
 */
package com.zenrefen.photoeditor.coloringbook.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.coloringbook.services.BackgroundSoundService;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The coloring book page screen as FrameActivity opens it: chosen_frame / chosen_trans_frame name a
 * downloaded page and its line layer, and DrawingActivity is started with no extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    private static final int RED = 0xFFF44336; // the fourth colour of the palette

    private Global global;
    /**
     * Replaced on each setUp call; the second test calls setUp again to get a fresh page.
     */
    private DrawingActivity activity;

    /**
     * A 300x300 page: an outer square outline (50..249) holding an inner square outline (120..179),
     * 4 px black lines on white; the layer has the same lines on transparent.
     */
    @Before
    public void setUp() throws Exception {
        global = (Global) RuntimeEnvironment.getApplication();
        File category = new File(global.getExternalFilesDir(null), "coloring_book/downloaded categories/category 1");
        category.mkdirs();
        File page = new File(category, "square_page.png"), layer = new File(category, "square_layer.png");
        save(drawPage(Color.WHITE), page);
        save(drawPage(Color.TRANSPARENT), layer);
        MySingleton.isColoringBookSelected = true;
        Global.setColoringFrom(Global.ColoringFrom.START);
        PreferencesHelper.write(global, "chosen_app_prefs", "string", "application", "coloring_book");
        Utils.writeToFile(global, "9", "check_download");
        // The files named chosen_trans_frame and chosen_frame hold the absolute paths of the layer
        // and the page.
        Utils.writeToFile(global, layer.getAbsolutePath(), "chosen_trans_frame");
        Utils.writeToFile(global, page.getAbsolutePath(), "chosen_frame");
        // The background music service DrawingActivity binds in onStart.
        BackgroundSoundService service = Robolectric.setupService(BackgroundSoundService.class);
        // Makes bindService for this component connect to the service's binder, so binding in
        // onStart succeeds.
        shadowOf(global).setComponentNameAndServiceForBindService(
                new ComponentName(global, BackgroundSoundService.class), service.onBind(null));

        activity = Robolectric.buildActivity(DrawingActivity.class).setup().get();
        // Focus is reported explicitly, then the looper is idled so work posted from setup and
        // focus runs before any tap.
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap drawPage(int background) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint line = new Paint();
        line.setColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        // Each square {a, b} gets four 4 px bars: rows a..a+3 and b-4..b-1, and columns a..a+3 and
        // b-4..b-1; for {50, 250} that is 50..53 and 246..249.
        for (int[] square : new int[][]{{50, 250}, {120, 180}}) {
            int a = square[0], b = square[1];
            canvas.drawRect(a, a, b, a + 4, line);
            canvas.drawRect(a, b - 4, b, b, line);
            canvas.drawRect(a, a, a + 4, b, line);
            canvas.drawRect(b - 4, a, b, b, line);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the palette's red with the bucket and taps the page at the given page pixel. */
    private void fillAt(float pageX, float pageY) throws Exception {
        activity.findViewById(R.id.bucketFreestyle).performClick();
        RecyclerView palette = activity.findViewById(R.id.recyclerColorDrawing);
        // Position 3 is the fourth palette colour, RED.
        palette.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.brushColor).performClick();
        // rotator is private and maps page pixels to the page view's coordinates, so it is read by
        // reflection.
        Field rotator = DrawingActivity.class.getDeclaredField("rotator");
        rotator.setAccessible(true);
        float[] point = {pageX, pageY};
        ((Matrix) rotator.get(activity)).mapPoints(point);
        // The first child of dashBoard is the view that receives the taps.
        View page = ((ViewGroup) activity.findViewById(R.id.dashBoard)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point form one tap.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap next() {
        activity.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeFile(global.getSelectedPicturePath().substring("file://".length()));
    }

    @Test
    public void fillTapColoursTheEnclosedRegionAndNextHandsThePageToChooseActivity() throws Exception {
        // (80, 80) lies between the outer and inner outlines.
        fillAt(80, 80);

        Bitmap result = next();
        assertEquals(300, result.getWidth());
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // outer is the inside of the outer square (54..245) and innerBox the whole inner
                // square (120..179). For example, (100, 100) should be red, (150, 150) white, (52,
                // 150) black and (10, 10) white.
                boolean outer = x >= 54 && x < 246 && y >= 54 && y < 246;
                boolean innerBox = x >= 120 && x < 180 && y >= 120 && y < 180;
                boolean line = (x >= 50 && x < 250 && y >= 50 && y < 250 && !outer)
                        || (innerBox && !(x >= 124 && x < 176 && y >= 124 && y < 176));
                int expected = line ? Color.BLACK : outer && !innerBox ? RED : Color.WHITE;
                // Comparing hex strings makes a failure show the colours readably along with the
                // pixel position.
                assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(result.getPixel(x, y)));
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnAnOutlineFillsNothingAndTapBesideThePageFillsItsOuterArea() throws Exception {
        // (51, 150) is on the outer square's left line, so nothing is filled.
        fillAt(51, 150);
        Bitmap untouched = next();
        assertEquals(Color.WHITE, untouched.getPixel(80, 80));
        assertEquals(Color.WHITE, untouched.getPixel(20, 20));

        // A second setUp rewrites the page files and builds a fresh activity for the next tap.
        setUp();
        // (-20, -20) lies off the page but still maps through the rotator.
        fillAt(-20, -20);
        Bitmap outside = next();
        // The area outside the outer square turns red up to the corners, while lines stay black
        // and the ring between the squares stays white.
        assertEquals(RED, outside.getPixel(0, 0));
        assertEquals(RED, outside.getPixel(299, 299));
        assertEquals(RED, outside.getPixel(20, 150));
        assertEquals(Color.BLACK, outside.getPixel(51, 150));
        assertEquals(Color.WHITE, outside.getPixel(80, 80));
    }
}
