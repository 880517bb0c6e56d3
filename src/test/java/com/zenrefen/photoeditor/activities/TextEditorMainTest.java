/*
 * Drives the text editor in Robolectric from a picked picture, through
 * PreparingTextEditorActivity, into TextEditorMain, and then checks the picture that
 * TextEditorMain's Next writes out. setUp copies the font list and quotes into the app's external
 * files, and forgetFileProviderRoots clears FileProvider's static root cache before and after
 * every test. openEditor builds both activities in turn, polling the main looper with waitFor
 * until each asynchronous step lands. The colour test snapshots the preview before any text is
 * added, then compares it pixel by pixel with the saved result.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The text editor as StartActivity's btn_text_editor opens it: PreparingTextEditorActivity with the
 * picked picture's Uri, then TextEditorMain, whose Next hands the picture with the text to ChooseActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorMainTest {

    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/";
    private static final int RED = 0xFFF44336; // the sixth swatch of R.array.valueColors

    private Global global;

    @Before
    public void setUp() throws Exception {
        // The application under test is Global, and its storage and selected-picture state are
        // used by every step below.
        global = (Global) RuntimeEnvironment.getApplication();
        // The font list and quotes SplashActivity downloads.
        for (String file : new String[]{"fonts/fonts.json", "quotes/quotes.txt"}) {
            // The target keeps the relative path, so fonts/fonts.json lands in
            // scripts/fonts/fonts.json.
            File target = new File(global.getExternalFilesDir(null), "scripts/" + file);
            // Creates scripts/fonts or scripts/quotes first, because Files.copy fails when the
            // parent folder is missing.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING lets a second run overwrite the copy instead of failing.
            Files.copy(Paths.get(CONTENT + file), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** FileProvider keeps the storage roots it first saw in a static cache, but every test has its own storage. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static field by reflection, so this breaks if the library
        // renames it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs up to 100 rounds of a 50 ms real sleep, which gives background threads time, followed
     * by an idle that runs whatever they posted to the main thread, for about 5 s in all. The
     * condition is checked once more after the loop, so the assertion only fails if it is still
     * false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** StartActivity's case 4, then Next on the orientation screen. */
    private TextEditorMain openEditor() throws Exception {
        File photo = new File(global.getExternalFilesDir(null), "photo.jpg");
        Files.copy(Paths.get("src/test/resources/photo.jpg"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The returned Uri becomes the data of PreparingTextEditorActivity's intent.
        Uri picked = DeviceGallery.add(photo);
        // DeviceGallery.add registers a provider without its Context and authority, which openInputStream
        // refuses on SDK 35; start it as the system starts providers.
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        global.setSelectedPicturePath("file://" + photo.getAbsolutePath());
        global.setIsSelectedPictureEdited(false);
        Utils.writeToFile(global, "6", "check_download");
        // This static route is set before the activity is built, so it is already in place when
        // the activity starts.
        Global.setTextEditorFrom(Global.TextEditorFrom.START_TEXT);
        PreparingTextEditorActivity preparing = Robolectric.buildActivity(PreparingTextEditorActivity.class,
                new Intent(global, PreparingTextEditorActivity.class).setData(picked)).setup().get();

        // The start of TextEditorMain happens asynchronously. peekNextStartedActivity leaves the
        // intent queued, so getNextStartedActivity below still returns it.
        preparing.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(preparing).peekNextStartedActivity() != null);

        Intent next = shadowOf(preparing).getNextStartedActivity();
        assertEquals(TextEditorMain.class.getName(), next.getComponent().getClassName());
        // Builds the editor from the exact intent that the preparing screen started.
        TextEditorMain editor = Robolectric.buildActivity(TextEditorMain.class, next).setup().get();
        ImageView picture = editor.findViewById(R.id.iv_1);
        // Waits both for a decoded drawable 640 px wide and for a laid-out view, because the pixel
        // snapshots below need a nonzero size.
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 640
                && picture.getWidth() > 0);
        return editor;
    }

    @Test
    public void colouredTextIsOnThePictureHandedToChooseActivity() throws Exception {
        TextEditorMain editor = openEditor();
        View preview = editor.findViewById(R.id.img_preview);
        // The untouched preview is the reference for every pixel that is not red and lies outside
        // the text item.
        Bitmap before = Utils.loadBitmapFromView(preview);

        editor.findViewById(R.id.text_editor_add_text).performClick();
        editor.findViewById(R.id.text_color).performClick();
        ((ViewGroup) editor.findViewById(R.id.all_menu_two_colors_text)).getChildAt(5).performClick();
        // Runs the work posted by the swatch click, so the text shows its new colour before it is
        // measured and saved.
        shadowOf(Looper.getMainLooper()).idle();
        View text = editor.findViewById(R.id.app_textSet);
        // Both rectangles are in preview coordinates. Pixels inside the item's frame may change
        // beyond the glyphs themselves, so they are left out of the "unchanged" check.
        Rect textArea = areaIn(preview, text);
        Rect item = areaIn(preview, ((ViewGroup) editor.findViewById(R.id.app_dp_main_text_view_wrapper)).getChildAt(0));
        editor.findViewById(R.id.btn_save).performClick();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(global.getSelectedPicturePath().substring("file://".length()));
        // Equal widths keep preview and result coordinates aligned, which the per-pixel comparison
        // relies on.
        assertEquals(before.getWidth(), result.getWidth());
        int red = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                // Any pixel near RED must fall inside the text view's bounds. Every other pixel
                // outside the item's frame must match the snapshot within the isNear tolerance.
                if (isNear(RED, result.getPixel(x, y))) {
                    assertTrue("red at " + x + "," + y, textArea.contains(x, y));
                    red++;
                } else if (!item.contains(x, y)) {
                    assertTrue("changed at " + x + "," + y, isNear(before.getPixel(x, y), result.getPixel(x, y)));
                }
            }
        }
        // Requires more than 200 red pixels, so that a few stray pixels near red cannot pass for
        // drawn text.
        assertTrue("red glyph pixels: " + red, red > 200);
    }

    @Test
    public void toolsBeforeAnyTextSayToAddTextFirst() throws Exception {
        // An offline first start has no font list yet; the editor still opens.
        assertTrue(new File(global.getExternalFilesDir(null), "scripts/fonts/fonts.json").delete());
        TextEditorMain editor = openEditor();

        for (int tool : new int[]{R.id.text_color, R.id.text_size, R.id.text_stroke}) {
            // Clears earlier toasts, so the toast read next comes from this tool's click alone.
            ShadowToast.reset();
            editor.findViewById(tool).performClick();
            assertEquals("Please, add text before action!", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Subtracts the ancestor's window position from the view's position. For example, an ancestor
     * at (0,100) and a 200x50 view at (40,160) give Rect(40,60,240,110).
     */
    private static Rect areaIn(View ancestor, View view) {
        int[] a = new int[2], v = new int[2];
        ancestor.getLocationInWindow(a);
        view.getLocationInWindow(v);
        int left = v[0] - a[0], top = v[1] - a[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * Each of red, green and blue must differ by less than 12, and alpha is ignored. For example,
     * RED (244,67,54) against (250,70,50) gives differences of 6, 3 and 4, so the two are near.
     */
    private static boolean isNear(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
