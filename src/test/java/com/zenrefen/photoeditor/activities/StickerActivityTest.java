/*
 * Robolectric tests drive StickerActivity from a prepared state and check the picture it produces.
 * setUp copies a test photo into external storage and records it as the selected picture.
 * chooseApp writes the chosen app and download marker, and can also write a categories.json pack
 * list. openFirstCategory starts ContentServer, unlocks the first category through its dialog and
 * waits until its stickers are on disk and in the strip. The tests then tap a sticker and compare
 * pixels before and after, or check the error dialog shown when no pack list exists.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stickers as StartActivity's btn_sticker hands over: a picked picture, check_download "2" and the
 * chosen app "stickers"; the sticker packs come from the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StickerActivityTest {

    /**
     * Root of per-app test folders; chooseApp appends the app name and "/categories.json" to reach
     * a pack list.
     */
    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/";

    /**
     * The application cast to Global; tests read the saved picture's path back from it.
     */
    private Global global;

    @Before
    public void setUp() throws Exception {
        // Registers PicassoProvider with Robolectric so Picasso can obtain a context when the
        // activity loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        global = (Global) RuntimeEnvironment.getApplication();
        File photo = new File(global.getExternalFilesDir(null), "photo.jpg");
        // REPLACE_EXISTING lets the copy succeed when the target already exists in this storage.
        Files.copy(Paths.get("src/test/resources/photo.jpg"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        global.setSelectedPicturePath("file://" + photo.getAbsolutePath());
        global.setIsSelectedPictureEdited(false);
        // Static flags can keep values from an earlier test, so each test resets them to the
        // start-screen path.
        MySingleton.isSubMenuChoosen = false;
        Global.setStickersFrom(Global.StickersFrom.START);
    }

    /** FileProvider keeps the storage roots it first saw in a static cache, but every test has its own storage. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private, so it is reached by reflection; clearing it before and after each
        // test drops roots pointing at another test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** What StartActivity does for btn_sticker / btn_face_stickers, plus the pack list SplashActivity downloads. */
    private void chooseApp(String app, String checkDownload, boolean packListDownloaded) throws Exception {
        PreferencesHelper.write(global, "chosen_app_prefs", "string", "application", app);
        Global.setChosenApplication(app);
        // The marker differs per app in these tests: "2" for stickers and "8" for face stickers.
        Utils.writeToFile(global, checkDownload, "check_download");
        if (packListDownloaded) {
            // Without scripts/<app>/categories.json the activity shows the error dialog tested in
            // the third test.
            File scripts = new File(global.getExternalFilesDir(null), "scripts/" + app);
            scripts.mkdirs();
            Files.copy(Paths.get(CONTENT + app + "/categories.json"), new File(scripts, "categories.json").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper after each sleep so
     * posted callbacks and results run; if the condition is already true, it returns without
     * sleeping.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the first category (watching the "ad" that unlocks it) and waits for its stickers on disk. */
    private StickerActivity openFirstCategory(String app) throws Exception {
        // The server must be running before the activity starts, because opening a category
        // downloads its stickers.
        ContentServer.start();
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // Idling lets the category list bind its rows, so position 0 has a view holder to click.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = activity.findViewById(R.id.categories_stickers);
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.category_name).performClick();
        // The unlock dialog appears asynchronously, so this waits until the latest dialog carries
        // the watch_ad button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        // Downloaded stickers for category 1 land under <app>/downloaded categories/category 1.
        File folder = new File(activity.getExternalFilesDir(null), app + "/downloaded categories/category 1");
        RecyclerView strip = activity.findViewById(R.id.stickersList);
        // Waits for three things together: files in the folder, the dialog closed, and the strip's
        // first item bound.
        waitFor(() -> folder.list() != null && folder.list().length > 0 && !ShadowDialog.getLatestDialog().isShowing()
                && strip.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    @Test
    public void addedStickerIsOnThePictureHandedToChooseActivity() throws Exception {
        chooseApp("stickers", "2", true);
        StickerActivity activity = openFirstCategory("stickers");
        Bitmap sticker = BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(null),
                "stickers/downloaded categories/category 1/sunny_smiley.png").getAbsolutePath());
        RecyclerView strip = activity.findViewById(R.id.stickersList);
        View picture = activity.findViewById(R.id.relativeWrap);
        // Snapshotting before layout would give an empty view, so this waits until the picture is
        // wider than 100 px.
        waitFor(() -> picture.getWidth() > 100);
        Bitmap before = Utils.loadBitmapFromView(picture);

        ((ImageView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHorizontalItem)).performClick();
        activity.findViewById(R.id.btn_save).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Decodes the file the activity wrote and stored as the selected picture during save.
        Bitmap result = BitmapFactory.decodeFile(global.getSelectedPicturePath().substring("file://".length()));
        assertEquals(before.getWidth(), result.getWidth());
        // The sticker lies centred on the picture: below its ":)" the result shows the sticker's orange.
        int x = result.getWidth() / 2, y = result.getHeight() / 2 + 40;
        // Samples the sticker bitmap at (80, 120) to get the reference orange.
        int orange = sticker.getPixel(80, 120);
        assertColorNear(orange, result.getPixel(x, y));
        // The photo's own pixel at that spot must differ from the orange by more than 60 in summed
        // red and green, so the match above can only come from the sticker.
        assertTrue(Math.abs(Color.red(before.getPixel(x, y)) - Color.red(orange))
                + Math.abs(Color.green(before.getPixel(x, y)) - Color.green(orange)) > 60);
        // Away from the sticker the picture is unchanged.
        assertColorNear(before.getPixel(5, 5), result.getPixel(5, 5));
    }

    @Test
    public void faceStickersComeFromTheirOwnPack() throws Exception {
        // Face stickers use marker "8" and their own scripts/face_stickers pack list.
        chooseApp("face_stickers", "8", true);
        StickerActivity activity = openFirstCategory("face_stickers");
        assertTrue(new File(activity.getExternalFilesDir(null),
                "face_stickers/downloaded categories/category 1/black_glasses.png").isFile());
        View picture = activity.findViewById(R.id.relativeWrap);
        waitFor(() -> picture.getWidth() > 100);
        Bitmap before = Utils.loadBitmapFromView(picture);

        RecyclerView strip = activity.findViewById(R.id.stickersList);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHorizontalItem).performClick();

        // The glasses now cover part of the picture's centre, and nothing else changed.
        Bitmap after = Utils.loadBitmapFromView(picture);
        // Samples every second pixel on both axes; each changed pixel must lie under 120 px from
        // the centre on both axes, and more than 100 must change.
        int changed = 0;
        for (int y = 0; y < after.getHeight(); y += 2) {
            for (int x = 0; x < after.getWidth(); x += 2) {
                if (after.getPixel(x, y) != before.getPixel(x, y)) {
                    changed++;
                    assertTrue("changed at " + x + "," + y, Math.abs(x - after.getWidth() / 2) < 120
                            && Math.abs(y - after.getHeight() / 2) < 120);
                }
            }
        }
        assertTrue(changed > 100);
    }

    @Test
    public void withoutTheDownloadedPackListTheScreenSaysSoAndOkGoesToChooseActivity() throws Exception {
        chooseApp("stickers", "2", false);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();

        // The dialog is already showing once setup() returns, because the pack list file is
        // absent.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please check your internet connection or phone memory and try again.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK handler posts, which starts ChooseActivity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Compares red, green and blue separately with a tolerance of 11 each and ignores alpha; for
     * example, #FF8040 against #FF8A40 differs by 10 in green and passes.
     */
    private static void assertColorNear(int expected, int actual) {
        String message = String.format("expected #%08X, was #%08X", expected, actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 12);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 12);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }
}
