/*
 * Walks the live-wallpaper flow end to end against a local content server. The wallpaper menu
 * records the chosen application and opens the category list. A click on the first category
 * unlocks it and opens its preview. A click on a wallpaper saves the choice in preferences,
 * downloads its picture and starts the system's live-wallpaper chooser for ValentinesWallpaper.
 * Setup starts the server and fetches the category catalogue the list reads. The row helper lays a
 * list out so its rows exist, and waitFor pumps the main looper until an asynchronous step has
 * landed.
 */
package com.zenrefen.photoeditor.livewallpapers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.WallpaperMenuActivity;
import com.zenrefen.photoeditor.livewallpapers.ValentinesWallpaper;
import com.zenrefen.photoeditor.util.DownloadFileInternal;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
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

/** Live wallpapers: a category of the catalogue is unlocked, a wallpaper chosen and handed to the system. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with CategoryActivityTest, whose content server it then finds started
public class LWCategoryActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started before anything asks for content, since the catalogue download
        // below needs it.
        ContentServer.start();
        // Picasso needs its provider registered before any screen loads thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // What SplashActivity downloads for the live wallpapers.
        DownloadFileInternal.download(app, app.getString(R.string.url_lw_wallpapers), "scripts/wallpapers", "categories", "json");
    }

    @Test
    public void aChosenWallpaperIsSavedAndOfferedToTheSystemChooser() throws Exception {
        WallpaperMenuActivity menu = Robolectric.buildActivity(WallpaperMenuActivity.class).setup().get();
        menu.findViewById(R.id.live_wallpapers_wallpaper).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LWCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wallpapers", Global.getChosenApplication());

        LWCategoryActivity categories = Robolectric.buildActivity(LWCategoryActivity.class, next).setup().get();
        RecyclerView list = categories.findViewById(R.id.l_w_category_rv);
        // Rows are read by adapter position, so row 0 must be the Hearts category and row 1 must
        // report two wallpapers.
        assertEquals("the hidden category is left out, the ad row stays", 3, list.getAdapter().getItemCount());
        assertEquals("Hearts", ((TextView) row(list, 0).findViewById(R.id.lw_category_item_category_name)).getText().toString());
        assertEquals("2 wallpapers", ((TextView) row(list, 1).findViewById(R.id.lw_category_item_number_of_items)).getText().toString());
        row(list, 0).performClick();
        // The click starts the next screen asynchronously, so waitFor only peeks without
        // consuming, and getNextStartedActivity then takes the intent.
        waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null);
        next = shadowOf(categories).getNextStartedActivity();
        assertEquals(LWPreviewCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("the category is unlocked",
                app.getSharedPreferences("wallpapers_preferences", Context.MODE_PRIVATE).getBoolean("hearts_is_unlocked", false));

        LWPreviewCategoryActivity wallpapers = Robolectric.buildActivity(LWPreviewCategoryActivity.class, next).setup().get();
        RecyclerView items = wallpapers.findViewById(R.id.lw_preview_category_rv);
        assertEquals(3, items.getAdapter().getItemCount());
        // Row 1 is the wallpaper that the saved preferences below identify as id 2.
        row(items, 1).performClick();
        waitFor(() -> shadowOf(wallpapers).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, ValentinesWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The choice is stored as strings in the same preference file and keys that
        // ValentinesWallpaperTest sets to pick a background.
        assertEquals("2", app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE).getString("key_lp_wall", ""));
        assertEquals("hearts", app.getSharedPreferences("lw_settings_prefs", Context.MODE_PRIVATE).getString("wallpapers_category_id", ""));
        assertTrue("the wallpaper is downloaded", new File(app.getFilesDir(), "downloaded_categories/wallpapers/hearts/2.jpg").length() > 0);
    }

    private static View row(RecyclerView list, int position) {
        // Pending main-thread work runs first so the adapter's data is in place. A fixed 720x1280
        // measure and layout then makes the RecyclerView bind view holders, without which
        // findViewHolderForAdapterPosition returns null for rows never laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs up to 500 rounds, each sleeping 10 ms of real time for background threads and
        // advancing the looper by 50 ms. The final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
