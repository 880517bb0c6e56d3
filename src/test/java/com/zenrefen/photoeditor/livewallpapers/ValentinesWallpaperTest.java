package com.zenrefen.photoeditor.livewallpapers;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live wallpaper's engine, driven by hand as the system would (create, surface size, one
 * frame drawn into a bitmap): it draws the background the user chose in the app. The frame loop
 * is never started, so the test decides when a frame is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValentinesWallpaperTest {

    /**
     * This is the test copy of the hearts category: its list sits beside the folder as
     * hearts.json, and its pictures are inside the folder.
     */
    private static final String HEARTS = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/wallpapers/hearts";

    private final Context app = RuntimeEnvironment.getApplication();
    private File chosen;

    @Before
    public void setUp() throws Exception {
        // What SplashActivity copies from the assets, and what choosing "Pink heart" (id 2) of the
        // "hearts" category in LWPreviewCategoryActivity leaves: its category list, its file, its keys.
        for (String asset : new String[]{"wallpaper_1.jpg", "moving_object_1.png"}) {
            try (InputStream in = app.getAssets().open(asset)) {
                // Files.copy without options throws if the target already exists.
                Files.copy(in, new File(app.getFilesDir(), asset).toPath());
            }
        }
        File scripts = new File(app.getFilesDir(), "scripts/wallpapers");
        scripts.mkdirs();
        Files.copy(new File(HEARTS + ".json").toPath(), new File(scripts, "hearts.json").toPath());
        // This is the file the engine should draw for category hearts, id 2.
        chosen = new File(app.getFilesDir(), "downloaded_categories/wallpapers/hearts/2.jpg");
        chosen.getParentFile().mkdirs();
        Files.copy(new File(HEARTS + "/2.jpg").toPath(), chosen.toPath());
    }

    @Test
    public void aFrameIsDrawnOnTheChosenBackground() {
        choose("hearts", "2");
        assertBackground(chosen, drawOneFrame(newEngine()));
    }

    @Test
    public void withoutAChoiceOrItsFileTheBundledBackgroundIsDrawnAndAChangeShowsAtOnce() {
        File bundled = new File(app.getFilesDir(), "wallpaper_1.jpg");
        ValentinesWallpaper.BokehEngine engine = newEngine();
        assertBackground(bundled, drawOneFrame(engine));

        choose("hearts", "2");
        assertBackground(chosen, drawOneFrame(engine));

        // Picture 3 was never copied and 2 is now deleted, so the choice has no file and the
        // bundled background must come back.
        chosen.delete();
        choose("hearts", "3");
        assertBackground(bundled, drawOneFrame(engine));
    }

    /** The keys LWPreviewCategoryActivity.writeItem writes, in its order. */
    private void choose(String category, String id) {
        // Each commit is synchronous, so all three keys are stored before the engine reads them.
        // The third key is the category with its first letter in upper case: hearts gives Hearts.
        app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE).edit()
                .putString("wallpapers_category_id", category).commit();
        app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE).edit().putString("key_lp_wall", id).commit();
        app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE).edit()
                .putString("selected_pack_wp", category.substring(0, 1).toUpperCase() + category.substring(1)).commit();
    }

    private ValentinesWallpaper.BokehEngine newEngine() {
        // The lifecycle is called by hand, on a 360x640 surface matching the frame bitmap.
        ValentinesWallpaper service = Robolectric.setupService(ValentinesWallpaper.class);
        ValentinesWallpaper.BokehEngine engine = (ValentinesWallpaper.BokehEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 360, 640);
        return engine;
    }

    private static Bitmap drawOneFrame(ValentinesWallpaper.BokehEngine engine) {
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        // The frame is drawn straight into a bitmap canvas rather than onto a surface.
        engine.draw(new Canvas(frame));
        return frame;
    }

    /** The 360x640 picture fills the 360x640 surface, so their middles match. */
    private static void assertBackground(File picture, Bitmap frame) {
        // Only the middle pixel is compared. The summed red, green and blue differences must stay
        // under 40, which leaves room for scaling and JPEG decoding. For example, being off by 10
        // in each channel sums to 30 and passes.
        int expected = BitmapFactory.decodeFile(picture.getPath()).getPixel(180, 320);
        int actual = frame.getPixel(180, 320);
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08x is not near #%08x of %s", actual, expected, picture.getName()), diff < 40);
    }
}
