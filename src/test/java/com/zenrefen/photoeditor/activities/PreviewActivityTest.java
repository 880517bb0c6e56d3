/*
 * Robolectric tests for the full-screen preview of a saved picture and for WallpaperActivity,
 * which it opens. setUp writes three 90 x 160 solid-colour PNGs and clears FileProvider's cached
 * roots. fromGallery sets Global and the intent extras as a gallery tap would, with newest-first
 * positions 0 blue, 1 green and 2 red. Sharing is checked through the recorded intent, deletion
 * through the files and the pager's page count, and the wallpaper through Robolectric's
 * WallpaperManager shadow. Native graphics mode lets the wallpaper's pixels be read.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A picture of my gallery shown full screen, shared, deleted, or set as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    private final Global global = (Global) RuntimeEnvironment.getApplication();
    private File red, green, blue;

    @Before
    public void setUp() throws Exception {
        // The same cache reset the gallery tests use, so content Uris point into this test's
        // folder.
        GalleryActivityTest.forgetFileProviderRoots();
        AppConstant.PHOTO_FOLDER_NAME = global.getString(R.string.app_name);
        File folder = new File(global.getExternalFilesDir(""), AppConstant.PHOTO_FOLDER_NAME);
        // The numbers in the names give the newest-first order that fromGallery relies on: blue,
        // then green, then red.
        red = picture(folder, "Image-1000.png", Color.RED);
        green = picture(folder, "Image-2000.png", Color.GREEN);
        blue = picture(folder, "Image-3000.png", Color.BLUE);
    }

    @Test
    public void theShownPictureIsCroppedAndSetAsTheWallpaper() {
        // Position 1 is the green picture, so the wallpaper path and the centre pixel are both
        // checked against green.
        PreviewActivity preview = fromGallery(1);
        preview.findViewById(R.id.done_wallpaper_btn).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file://" + green.getPath(), next.getStringExtra("wallpaper_image_path"));

        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, next).setup().get();
        // Lets the wallpaper screen finish its posted work before the done button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        wallpaper.findViewById(R.id.wallpaper_btn_done).performClick();

        // The shadow keeps the bitmap last set for the system wallpaper; the centre of a
        // one-colour picture stays exactly green whatever the crop.
        Bitmap set = shadowOf(WallpaperManager.getInstance(global)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull("the wallpaper is set", set);
        assertEquals(Color.GREEN, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
        assertEquals("Your new wallpaper has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(wallpaper.isFinishing());
    }

    @Test
    public void theShownPictureIsSharedOrDeletedAndAnUnreadableOneSetsNoWallpaper() {
        // Position 2 is the red picture, so the shared file and the deleted file are both red.
        PreviewActivity preview = fromGallery(2);
        preview.findViewById(R.id.slider_btn_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals(red.getName(), shared.getLastPathSegment());

        preview.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(red.exists());
        assertTrue(green.exists() && blue.exists());
        // After one delete the pager has two pages left.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.slider_pager)).getAdapter().getCount());

        // A path to the red file, already deleted above: the wallpaper screen finishes at once and
        // the shadow holds no bitmap.
        Intent gone = new Intent(global, WallpaperActivity.class).putExtra("wallpaper_image_path", "file://" + red.getPath());
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, gone).setup().get();
        assertTrue(wallpaper.isFinishing());
        assertNull(shadowOf(WallpaperManager.getInstance(global)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void afterTheLastPictureIsDeletedTheButtonsDoNothing() {
        // Only blue is left, so position 0 is the last picture; once it is deleted, share and
        // wallpaper must start nothing.
        assertTrue(red.delete() && green.delete());
        PreviewActivity preview = fromGallery(0);
        preview.findViewById(R.id.delete_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(blue.exists());

        preview.findViewById(R.id.slider_btn_share).performClick();
        preview.findViewById(R.id.done_wallpaper_btn).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    /** As GalleryAdapter opens it for the picture at the position. */
    private PreviewActivity fromGallery(int position) {
        // Indexed by list position in the gallery's newest-first order.
        File[] newestFirst = {blue, green, red};
        // Position and path must name the same picture, as the gallery sets both on a tap.
        global.setGalleryPicturePathPosition(position);
        global.setGalleryPicturePath("file://" + newestFirst[position].getPath());
        Intent intent = new Intent(global, PreviewActivity.class).putExtra("activity", "gallery").putExtra("position", position);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The pager must open on the requested position.
        assertEquals(position, ((ViewPager) preview.findViewById(R.id.slider_pager)).getCurrentItem());
        return preview;
    }

    private static File picture(File folder, String name, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // A 90 x 160 portrait picture, so the wallpaper crop works on an image taller than wide.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceGallery.add(file);
        return file;
    }
}
