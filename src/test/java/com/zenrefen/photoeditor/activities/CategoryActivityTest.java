/*
 * Drives the content-pack flow under Robolectric, from the category list through the download and
 * ad dialog to the screen that receives the chosen item. Each test first primes a pack with
 * choose, then opens CategoryActivity and follows the taps with the row, unlockFirstCategory and
 * clickGridItem helpers. Downloads finish on background threads, so waitFor alternates real sleeps
 * with main-looper idling until the next screen or file appears. Every file the tests read or seed
 * lies under the application's external files directory, in scripts/<pack>/ for catalogues and
 * <pack>/downloaded categories/category N for items.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.coloringbook.activities.DrawingActivity;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
 * The content packs' category screens: a category is unlocked and downloaded from the content
 * server, its items are listed by FrameActivity, and the chosen item goes to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryActivityTest {

    /**
     * Local folder of stub pack files, copied straight from disk to seed catalogues and
     * already-downloaded items.
     */
    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/";
    /**
     * Base address written into hand-made catalogue entries; it ends in the same folder name as
     * CONTENT.
     */
    private static final String URL = "https://content-host.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/";

    /**
     * The Robolectric application cast to the app's Global, whose getters and setters carry the
     * selected picture and the pack's entry point between screens.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();
    /**
     * Root of every catalogue and pack folder the assertions check.
     */
    private final File ext = global.getExternalFilesDir(null);

    @Before
    public void setUp() throws Exception {
        // All of this must run before a test builds an activity: downloads need the content server
        // running, and Picasso needs its provider registered before it can load an image.
        GalleryActivityTest.forgetFileProviderRoots();
        ContentServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The photo history and the three pack-mode flags are reset so each test starts with no
        // history and no mode; a test that needs a mode sets its own flag.
        MySingleton.bitmapPhoto.clear();
        MySingleton.isSubMenuChoosen = false;
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationSelected = false;
    }

    @Test
    public void aPhotoPutInAFrameGoesToTheEditingHub() throws Exception {
        // What ChooseFramesActivity leaves after the photo pick.
        String photo = new File("src/test/resources/photo.jpg").getAbsolutePath();
        global.setSelectedPicturePath("file://" + photo);
        global.setIsSelectedPictureEdited(false);
        Global.setFramesFrom(Global.FramesFrom.START);
        // The frames pack, with check_download code 1 and its stub catalogue in place.
        choose("frames", "1");

        FrameActivity frames = unlockFirstCategory();
        // The first stub frame category holds three frames, so the grid has three cells.
        assertEquals(3, ((GridView) frames.findViewById(R.id.gridview)).getAdapter().getCount());
        Intent next = clickGridItem(frames, 0);
        assertEquals(SelectedFrameActivity.class.getName(), next.getComponent().getClassName());

        // setup runs create, start and resume with the grid's intent, so the screen reads the
        // chosen frame from it.
        SelectedFrameActivity selected = Robolectric.buildActivity(SelectedFrameActivity.class, next).setup().get();
        ImageView frame = selected.findViewById(R.id.main_img);
        ImageView photoView = selected.findViewById(R.id.iv_1);
        // Waits until both images are decoded and the frame view is laid out taller than it is
        // wide, so OK composes from loaded images at their final size.
        waitFor(() -> frame.getDrawable() instanceof BitmapDrawable && photoView.getDrawable() instanceof BitmapDrawable
                && frame.getHeight() > frame.getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the frame's fade-in
        selected.findViewById(R.id.ok_ibtn).performClick();

        // OK hands over to the editing hub; the composed picture is checked next through the path
        // it leaves in Global.
        assertEquals(ChooseActivity.class.getName(), shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
        String handed = global.getSelectedPicturePath();
        assertTrue(handed.startsWith("file://"));
        Bitmap picture = BitmapFactory.decodeFile(handed.substring("file://".length()));
        assertNotNull("the framed picture is saved", picture);
        Bitmap rose = BitmapFactory.decodeFile(new File(ext, "frames/downloaded categories/category 1/rose_frame.png").getPath());
        // Sampled two pixels below the top edge at the horizontal centre, where the frame must be
        // opaque for the comparison below to mean anything.
        int border = rose.getPixel(rose.getWidth() / 2, 2);
        assertEquals("an opaque pixel of the frame", 255, Color.alpha(border));
        assertNear(border, picture.getPixel(picture.getWidth() / 2, 2));
        Bitmap original = BitmapFactory.decodeFile(photo);
        // (320, 240) must show the photo through the frame's window, within assertNear's
        // tolerance.
        assertNear(original.getPixel(320, 240), picture.getPixel(320, 240));
        // assertSame: the selected picture must be the very bitmap last added to the history, not
        // an equal copy.
        assertSame(MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1), global.getSelectedPicture());
    }

    @Test
    public void anInvitationCardGoesToTheEditingHubAsThePicture() throws Exception {
        // What StartActivity's invitation button sets.
        MySingleton.isInvitationSelected = true;
        // Invitation cards from the start screen skip the framing step.
        Global.setInvitationFrom(Global.InvitationFrom.START);
        choose("invitation_cards", "12");

        FrameActivity cards = unlockFirstCategory();
        // The second card goes straight to the hub, as the downloaded card file rather than a
        // composed picture.
        Intent next = clickGridItem(cards, 1);

        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        File card = new File(ext, "invitation_cards/downloaded categories/category 1/blue_party_card.png");
        assertEquals("file://" + card.getPath(), global.getSelectedPicturePath());
        Bitmap handed = MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1);
        // The newest history entry is checked against the card file by width only.
        assertEquals(BitmapFactory.decodeFile(card.getPath()).getWidth(), handed.getWidth());
        assertFalse(global.getIsSelectedPictureEdited());
    }

    @Test
    public void aColoringPageOpensTheDrawingScreenWithItsOwnLayer() throws Exception {
        // What StartActivity's coloring book button sets.
        MySingleton.isColoringBookSelected = true;
        Global.setColoringFrom(Global.ColoringFrom.START);
        choose("coloring_book", "9");

        FrameActivity pages = unlockFirstCategory();
        // The coloring catalogue pairs each page with a transparent layer file, but only pages
        // become grid cells.
        assertEquals("pages only, their layers are not listed", 2,
                ((GridView) pages.findViewById(R.id.gridview)).getAdapter().getCount());
        Intent next = clickGridItem(pages, 1);

        assertEquals(DrawingActivity.class.getName(), next.getComponent().getClassName());
        File folder = new File(ext, "coloring_book/downloaded categories/category 1");
        // DrawingActivity's choice is read back through Utils.readFromFile under two keys, as full
        // paths of the page and its layer inside the downloaded category folder.
        assertEquals(new File(folder, "square_page.png").getPath(), Utils.readFromFile(global, "chosen_frame"));
        assertEquals(new File(folder, "square_layer.png").getPath(), Utils.readFromFile(global, "chosen_trans_frame"));
        assertTrue(new File(folder, "square_page.png").isFile() && new File(folder, "square_layer.png").isFile());
    }

    @Test
    public void deletingAnUnlockedPackLocksItsRowAndANewUnlockDownloadsItAgain() throws Exception {
        Global.setFramesFrom(Global.FramesFrom.START);
        choose("frames", "1");
        // What an earlier unlock of the first category left: its list, its items and its marks.
        File folder = new File(ext, "frames/downloaded categories/category 1");
        // Seeds by hand what an earlier unlock leaves: the three item files, the category's list
        // in scripts/frames, and index 0 marked unlocked and downloaded in DbHandler.
        folder.mkdirs();
        for (String name : new String[]{"rose_frame.png", "gold_frame.png", "forest_frame.png"}) {
            Files.copy(new File(CONTENT + "scripts/frames/classic/" + name).toPath(), new File(folder, name).toPath());
        }
        // The target folder already exists because choose created scripts/frames.
        Files.copy(new File(CONTENT + "scripts/frames/classic.json").toPath(), new File(ext, "scripts/frames/classic.json").toPath());
        DbHandler db = new DbHandler(global);
        db.writeUnlocked(0);
        db.writeDownloaded(0);

        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // A downloaded row offers the trash button in place of the download button.
        assertEquals(View.VISIBLE, row(category, 0).findViewById(R.id.trash_btn).getVisibility());
        assertEquals(View.GONE, row(category, 0).findViewById(R.id.download_btn).getVisibility());
        row(category, 0).findViewById(R.id.trash_btn).performClick();
        // The trash button asks for confirmation; yes deletes the pack.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        // Deleting removes the whole category folder and flips the row back to offering download.
        assertFalse("the pack's items are deleted", folder.exists());
        assertEquals(View.GONE, row(category, 0).findViewById(R.id.trash_btn).getVisibility());
        assertEquals(View.VISIBLE, row(category, 0).findViewById(R.id.download_btn).getVisibility());

        // The second unlock runs the same list download, ad dialog and item download as
        // unlockFirstCategory.
        row(category, 0).findViewById(R.id.download_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
        assertEquals(FrameActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        // A non-empty rose_frame.png proves the item was fetched again after the folder was
        // deleted.
        assertTrue("downloaded again", new File(folder, "rose_frame.png").length() > 0);
        assertTrue(db.checkUnlocked(0));
    }

    @Test
    public void theListShowsTheCategoriesMarkedShownAndAnEmptyListOffersTheWayBack() throws Exception {
        Global.setFramesFrom(Global.FramesFrom.START);
        choose("frames", "1");
        String link = URL + "scripts/frames/";
        // A hand-made catalogue overwrites the stub one, with a hidden entry between two shown
        // ones.
        Files.write(new File(ext, "scripts/frames/categories.json").toPath(), ("["
                + entry("Classic", 3, link + "classic.json", true) + ","
                + entry("Hidden", 5, link + "hidden.json", false) + ","
                + entry("Wide", 2, link + "wide.json", true) + "]").getBytes("UTF-8"));

        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Entries whose show is false get no row, so three entries give two rows.
        assertEquals(2, ((RecyclerView) category.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        assertEquals("Classic", ((TextView) row(category, 0).findViewById(R.id.category_name)).getText().toString());
        assertEquals("Wide", ((TextView) row(category, 1).findViewById(R.id.category_name)).getText().toString());
        // The row text is built from the entry's "number of frames" count followed by the pack
        // word: 2 for Wide gives "2 frames".
        assertEquals("2 frames", ((TextView) row(category, 1).findViewById(R.id.number_of_frames)).getText().toString());
        // The second row fetches the list of the second shown entry, not of the hidden one.
        row(category, 1).findViewById(R.id.download_btn).performClick();
        // The list's file name is taken from the entry's link, so the second row maps to
        // wide.json, the third catalogue entry, not hidden.json.
        assertEquals("wide.json", Utils.readFromFile(global, "name_of_json_for_chosen_category"));
        // Waits for the list to land on disk and for the dialog that follows it.
        waitFor(() -> new File(ext, "scripts/frames/wide.json").length() > 0 && ShadowDialog.getLatestDialog() != null);

        // With no catalogue on disk, the next CategoryActivity shows an alert instead of a list.
        new File(ext, "scripts/frames/categories.json").delete();
        CategoryActivity empty = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * What the menu button of a pack sets before it opens CategoryActivity (application and
     * check_download code), with the pack's catalogue as the splash downloads it.
     */
    private void choose(String application, String code) throws Exception {
        Global.setChosenApplication(application);
        // The pack name is stored twice, in Global and in the chosen_app_prefs preferences,
        // because both are read downstream.
        PreferencesHelper.write(global, "chosen_app_prefs", "string", "application", application);
        Utils.writeToFile(global, code, "check_download");
        File catalogue = new File(ext, "scripts/" + application + "/categories.json");
        // Files.copy does not create parent folders, so they are made first.
        catalogue.getParentFile().mkdirs();
        // Files.copy without options throws if the target already exists, so choose can run only
        // once per test.
        Files.copy(new File(CONTENT + "scripts/" + application + "/categories.json").toPath(), catalogue.toPath());
    }

    /**
     * Builds one catalogue entry with the keys the list reads. The name is inserted unescaped and
     * lower-cased as "name check", and the icon always points at the classic icon. For example,
     * entry("Wide", 2, link, true) yields "name": "Wide", "number of frames": 2, "name check":
     * "wide", "show": true.
     */
    private static String entry(String name, int count, String link, boolean show) {
        return "{\"name\": \"" + name + "\", \"number of frames\": " + count + ", \"layout mode\": \"Portrait\", "
                + "\"icon img\": \"" + URL + "scripts/frames/classic/icon.png\", \"info img\": \"\", \"name check\": \"" + name.toLowerCase() + "\", "
                + "\"link to json of category\": \"" + link + "\", \"show\": " + show + "}";
    }

    /** On the category list: download the first category's list, watch the ad, download its items. */
    private FrameActivity unlockFirstCategory() throws Exception {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        row(category, 0).findViewById(R.id.download_btn).performClick();
        // The ad dialog appears only after the category's list has downloaded, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        // Watching the ad starts the item download, and FrameActivity is started once it finishes.
        waitFor(() -> shadowOf(category).peekNextStartedActivity() != null);
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        // CategoryActivity finishes itself when it hands over to FrameActivity.
        assertTrue(category.isFinishing());
        return Robolectric.buildActivity(FrameActivity.class, next).setup().get();
    }

    /**
     * Robolectric does not lay out the list by itself, so it is measured and laid out at 720 by
     * 1280 to bind view holders. A position with no bound holder gives null here, and the itemView
     * access then throws.
     */
    private static View row(CategoryActivity category, int position) {
        RecyclerView list = category.findViewById(R.id.rv_main);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent clickGridItem(FrameActivity frames, int position) {
        GridView grid = frames.findViewById(R.id.gridview);
        // getView builds a fresh cell for the click; the grid's listener gets the position as both
        // position and id, and the intent the screen started (null if none) is returned.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(frames).getNextStartedActivity();
    }

    private static void assertNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha: expected (200, 100,
        // 50) and actual (210, 95, 60) differ by 25, below the limit of 40.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08x is not near #%08x", actual, expected), diff < 40);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns
        // without idling. Otherwise there are at most 500 rounds of a 10 ms real sleep plus 50 ms
        // of looper time, about 5 s of wall time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
