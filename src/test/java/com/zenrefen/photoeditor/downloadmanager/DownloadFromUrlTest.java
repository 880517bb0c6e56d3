/*
 * Drives the frames category download under Robolectric against the local ContentServer. Setup
 * downloads the frames pack list with DownloadFromUrl and compares it byte for byte with the
 * served copy. It then sets the chosen-app preference, the Global state and marker files, and
 * opens CategoryActivity. Each test taps the first category's download button, which fetches that
 * category's item list, classic.json, and then either shows the unlock offer or, for a subscriber,
 * carries on without it. Results are checked through the files in "category 1", DbHandler flags
 * and the next started activity. waitFor mixes real sleeps for the background task with
 * main-looper idling for its callbacks.
 */
package com.zenrefen.photoeditor.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.CategoryActivity;
import com.zenrefen.photoeditor.activities.FrameActivity;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Downloading a frames category from the content stand-in, as the category list does it: the pack
 * list as the splash fetched it, the category screen as the frames menu opens it, a tap on the
 * first category's download button.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadFromUrlTest {

    /**
     * A relative path, so it resolves against the test run's working directory. The files under it
     * are the expected bytes for what the server hands out under scripts/frames.
     */
    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/scripts/frames/";
    /**
     * The classic category's frames; each must arrive byte-identical in the category folder.
     */
    private static final String[] CLASSIC = {"rose_frame.png", "gold_frame.png", "forest_frame.png"};

    private final Context app = RuntimeEnvironment.getApplication();
    private CategoryActivity categories;

    @Before
    public void openTheFramesCategories() throws Exception {
        // The server must be running before the first download below.
        ContentServer.start();
        // The splash's single-file download of the pack list.
        Utils.writeToFile(app, "1", "coming_from");
        String list = app.getString(R.string.url_frames);
        // The file name is the URL's last path segment, so the list URL must end in
        // "categories.json" for the comparison below to find the file.
        DownloadFromUrl packList = new DownloadFromUrl("scripts/frames", list.substring(list.lastIndexOf('/') + 1), app);
        // AsyncTask sets FINISHED on the main thread after onPostExecute, which is why waitFor has
        // to idle the main looper before the status can change.
        packList.execute(list);
        waitFor(() -> packList.getStatus() == AsyncTask.Status.FINISHED);
        assertArrayEquals(Files.readAllBytes(new File(CONTENT + "categories.json").toPath()),
                Files.readAllBytes(new File(app.getExternalFilesDir(null), "scripts/frames/categories.json").toPath()));

        // What ChooseFramesActivity leaves after the photo pick.
        app.getSharedPreferences("chosen_app_prefs", Context.MODE_PRIVATE).edit().putString("application", "frames").commit();
        Global.setChosenApplication("frames");
        Global.setFramesFrom(Global.FramesFrom.START);
        Utils.writeToFile(app, "1", "check_download");
        // Registers Picasso's provider so Picasso has a context when the category list loads its
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Runs work that setup posted, so the RecyclerView has bound its rows before a test asks
        // for the holder at position 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forgetTheListListener() {
        // The listener is static and would otherwise stay set into the next test.
        DownloadFromUrl.setOnPostExecuteListener(null);
    }

    @Test
    public void watchingTheAdUnlocksAndDownloadsTheCategoryWhereTheFramesScreenReadsIt() throws Exception {
        tapDownloadOnFirstCategory();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertNotNull("the unlock offer", unlock.findViewById(R.id.watch_ad));
        // Before the offer is accepted, category 0 must not be marked downloaded.
        assertFalse(new DbHandler(app).checkDownloaded(0));

        unlock.findViewById(R.id.watch_ad).performClick();
        // Accepting the offer unlocks the category and starts the download; the frames screen
        // opens only after it completes.
        Intent next = waitForNextScreen();

        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        // The category with id 0 in DbHandler lands in the folder named "category 1".
        assertDownloadedIntoCategory1();
        DbHandler db = new DbHandler(app);
        assertTrue(db.checkUnlocked(0) && db.checkDownloaded(0));
        assertFalse("only the tapped category", db.checkDownloaded(1));
        // The tapped category is also marked seen in the frames new-categories preferences under
        // its name, classic.
        assertTrue(app.getSharedPreferences("new_categories_frames_preferences", Context.MODE_PRIVATE).getBoolean("classic_is_seen", false));
    }

    @Test
    public void aSubscriberGetsTheCategoryWithoutTheUnlockOffer() throws Exception {
        // Written before the tap, because the choice between the offer and a direct download is
        // made on the tap.
        app.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_subscribed", true).commit();
        tapDownloadOnFirstCategory();
        Intent next = waitForNextScreen();

        assertEquals(FrameActivity.class.getName(), next.getComponent().getClassName());
        // Checks every dialog shown, not only the latest, so an offer that appeared and was then
        // replaced still fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertEquals("no unlock offer", null, shown.findViewById(R.id.watch_ad));
        }
        assertDownloadedIntoCategory1();
        assertTrue(new DbHandler(app).checkDownloaded(0));
    }

    @Test
    public void aPackWithAFileTheServerLacksIsNotRecordedAsDownloaded() throws Exception {
        tapDownloadOnFirstCategory();
        File categoryJson = new File(app.getExternalFilesDir(null), "scripts/frames/classic.json");
        String list = new String(Files.readAllBytes(categoryJson.toPath()));
        // classic.json is rewritten after it was fetched but before the download starts, so one of
        // the three frames names a file the server does not have.
        Files.write(categoryJson.toPath(), list.replace("classic/gold_frame.png", "classic/lost_frame.png").getBytes());

        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        // After the click, the latest dialog is the download's progress dialog; its closing marks
        // the end of the attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        assertFalse("the pack is fetched again next time", new DbHandler(app).checkDownloaded(0));
        // peek leaves the queue alone; null means no activity was started after the failed pack.
        assertEquals("no frames screen opens", null, shadowOf(categories).peekNextStartedActivity());
    }

    private void tapDownloadOnFirstCategory() throws Exception {
        RecyclerView list = categories.findViewById(R.id.rv_main);
        // Position 0 is the classic category, whose list is classic.json.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_btn).performClick();
        File categoryJson = new File(app.getExternalFilesDir(null), "scripts/frames/classic.json");
        // Waits for either outcome: the item list fetched with a dialog up (the unlock offer), or
        // an activity already started (the subscriber path).
        waitFor(() -> categoryJson.length() > 0 && ShadowDialog.getLatestDialog() != null
                || shadowOf(categories).peekNextStartedActivity() != null);
        assertTrue("the category's item list is fetched first", categoryJson.length() > 0);
    }

    private Intent waitForNextScreen() throws Exception {
        waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null);
        // Unlike peek, getNextStartedActivity takes the intent off the queue.
        return shadowOf(categories).getNextStartedActivity();
    }

    private void assertDownloadedIntoCategory1() throws Exception {
        // The folder name contains spaces and numbers categories from 1.
        File folder = new File(app.getExternalFilesDir(null), "frames/downloaded categories/category 1");
        for (String frame : CLASSIC) {
            assertArrayEquals(frame, Files.readAllBytes(new File(CONTENT + "classic/" + frame).toPath()),
                    Files.readAllBytes(new File(folder, frame).toPath()));
        }
    }

    /** Idles the main looper until the background download shows its result, at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s. The sleep gives the background thread real time, and
        // idling runs whatever it has posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs callbacks posted after the condition turned true. It also runs after a
        // timeout, since waitFor does not fail by itself and the asserts that follow report it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
