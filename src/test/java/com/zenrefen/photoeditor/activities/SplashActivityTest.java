/*
 * Robolectric tests for the launcher's first and later launches. With no network, a first launch
 * shows a non-cancelable dialog and keeps Next hidden; with ContentServer running, it downloads
 * each control and pack file and matches every byte against the stub copies under CONTENT. Next
 * then shows a how-to-use dialog before StartActivity and clears the firstStart preference, so a
 * later launch goes straight to the menu even offline. waitFor polls in real time because of the
 * animation's delay, and the @After method drains AsyncTask's serial executor so one test's
 * downloads do not run into the next.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.R;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher. Its animation sleeps about 6.5 s of real time before the Next button can appear,
 * so each launch here waits for it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {

    /**
     * The files under this folder hold the bytes each download is expected to produce.
     */
    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/";
    /**
     * Each pack is expected to fetch scripts/<pack>/categories.json.
     */
    private static final String[] PACKS = {"frames", "coloring_book", "invitation_cards", "stickers", "face_stickers",
            "tattoos", "backgrounds", "borders", "montages"};

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void userAllowsStorage() {
        // Granted before each test, so every launch starts with storage write permission already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstLaunchWithoutNetworkAsksForItAndOffersNoNext() throws Exception {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A 12 s budget covers the animation's roughly 6.5 s before the dialog can appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 12);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the no-internet dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("In order to do initialization, you need to turn on internet for first time.",
                shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Next stays INVISIBLE rather than GONE while offline.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.btn_next).getVisibility());

        // Confirming the dialog finishes the splash without starting any activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstLaunchDownloadsTheContentAndNextLeadsThroughHowToUseToTheMenuLaterLaunchesNeedNoNetwork() throws Exception {
        // Started before the splash is built, so its first downloads can reach the server.
        ContentServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File ext = app.getExternalFilesDir(null);
        // Maps each server path to the local file it must produce; the three control files land
        // directly in controls/, whatever folders their server paths use.
        Map<String, File> downloads = new LinkedHashMap<>();
        downloads.put("controls/11_09_Flower_Photo_Frames/banner.json", new File(ext, "controls/banner.json"));
        downloads.put("controls/11_09_Flower_Photo_Frames/version_3_5_plus/new_categories.json", new File(ext, "controls/new_categories.json"));
        downloads.put("controls/11_09_Flower_Photo_Frames/notifications.json", new File(ext, "controls/notifications.json"));
        for (String pack : PACKS) {
            downloads.put("scripts/" + pack + "/categories.json", new File(ext, "scripts/" + pack + "/categories.json"));
        }
        downloads.put("scripts/fonts/fonts.json", new File(ext, "scripts/fonts/fonts.json"));
        downloads.put("scripts/quotes/quotes.txt", new File(ext, "scripts/quotes/quotes.txt"));
        // A quick completion check: Next visible and every local file as long as its stub; the
        // byte-for-byte check follows once the wait ends.
        waitFor(() -> splash.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE
                && downloads.entrySet().stream().allMatch(d -> d.getValue().length() == new File(CONTENT + d.getKey()).length()), 15);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_next).getVisibility());
        for (Map.Entry<String, File> download : downloads.entrySet()) {
            // The server path is the failure message, so a mismatch names the download that
            // differs.
            assertArrayEquals(download.getKey(), Files.readAllBytes(new File(CONTENT + download.getKey()).toPath()),
                    Files.readAllBytes(download.getValue().toPath()));
        }

        splash.findViewById(R.id.btn_next).performClick();
        Dialog howToUse = ShadowDialog.getLatestDialog();
        // Next alone starts nothing on a first launch; the menu opens only from the how-to-use OK
        // button.
        assertNull("the menu waits for the how-to-use", shadowOf(splash).getNextStartedActivity());
        howToUse.findViewById(R.id.how_to_use_ok_button).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // firstStart is now false, which is the state that lets the later launch skip both the
        // network and the how-to-use dialog.
        assertFalse(app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("firstStart", true));

        // A later launch: no network needed, and Next goes straight to the menu.
        offline();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> later.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE, 12);
        assertEquals(View.VISIBLE, later.findViewById(R.id.btn_next).getVisibility());
        later.findViewById(R.id.btn_next).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog is still the first launch's instance, so the later launch created
        // none.
        assertSame("no how-to-use again", howToUse, ShadowDialog.getLatestDialog());
    }

    private void offline() {
        // A null active network is what the app reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The launch's pack-list downloads run on AsyncTask's serial executor: wait until it has drained. */
    @After
    public void letTheSplashDownloadsFinish() throws InterruptedException {
        // A no-op task queued behind any tasks the splash started; AsyncTask.execute uses the
        // serial executor, so when this one is FINISHED every earlier task has completed.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED, 15);
    }

    /** Idles the main looper while the splash's thread and downloads run, at most the given seconds. */
    private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // The deadline is in real milliseconds; a timeout does not fail here, the callers'
        // assertions report it.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping lets the splash's own thread and downloads progress, and each idle runs
            // whatever they posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle runs work posted during the final round, even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
