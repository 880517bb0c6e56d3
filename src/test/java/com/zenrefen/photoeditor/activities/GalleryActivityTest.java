package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.GalleryAdapter;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My gallery: the pictures the app saved, newest first, with preview, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * The test application is the app's Global; it holds the picture path that a tap in the
     * gallery sets.
     */
    private final Global global = (Global) RuntimeEnvironment.getApplication();
    private File older, middle, newest;

    @Before
    public void setUp() throws Exception {
        // Must run before any content Uri is built in this test, or the share Uris would resolve
        // against a previous test's folders.
        forgetFileProviderRoots();
        // What SplashActivity sets, and three pictures saved as the editing hub names them.
        AppConstant.PHOTO_FOLDER_NAME = global.getString(R.string.app_name);
        // The same folder the gallery reads from, under the app's external files directory.
        File folder = new File(global.getExternalFilesDir(""), AppConstant.PHOTO_FOLDER_NAME);
        older = picture(folder, "Image-1000.png", Color.RED);
        newest = picture(folder, "Image-3000.png", Color.BLUE);
        middle = picture(folder, "Image-2000.png", Color.GREEN);
        // Selection mode and the selected indices are static, so they are reset for each test.
        GalleryAdapter.setIsLongPressed(false);
        MySingleton.indexOfSelectedImages.clear();
        MySingleton.isAllSelected = false;
    }

    @Test
    public void picturesAreListedNewestFirstAndATapPreviewsOne() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.gallery);
        // All three pictures written in setUp are listed.
        assertEquals(3, list.getAdapter().getItemCount());

        // Each tap overwrites the stored path: after the tap on position 2 it names the 1000
        // picture, and after the tap on position 0 it names the 3000 picture.
        picture(list, 2).performClick();
        assertEquals("file://" + older.getPath(), global.getGalleryPicturePath());
        picture(list, 0).performClick();
        assertEquals("file://" + newest.getPath(), global.getGalleryPicturePath());

        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is told it came from the gallery and at which list position.
        assertEquals("gallery", preview.getStringExtra("activity"));
        assertEquals(0, preview.getIntExtra("position", -1));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void theSelectedPicturesAreSharedAndDeleted() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.gallery);
        // A long press on position 0 starts selection mode with the newest picture selected;
        // checking position 2 then adds the oldest.
        picture(list, 0).performLongClick();
        View box = row(list, 2).findViewById(R.id.itemCheckBox);
        assertEquals("a long press shows the check boxes", View.VISIBLE, box.getVisibility());
        box.performClick();

        gallery.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<String> shared = new ArrayList<>();
        // Every shared item is a content Uri whose last segment is the file name; the order
        // follows the list, newest first.
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("content", uri.getScheme());
            shared.add(uri.getLastPathSegment());
        }
        assertEquals(List.of(newest.getName(), older.getName()), shared);
        // A second share sends the same two pictures, not the first ones again.
        gallery.findViewById(R.id.share_btn).performClick();
        assertEquals(2, shadowOf(gallery).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Delete asks for confirmation; yes removes only the checked files, leaves the middle one,
        // restarts the gallery and empties the selection.
        gallery.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        assertFalse("the confirmation closes", confirm.isShowing());
        assertFalse(newest.exists());
        assertFalse(older.exists());
        assertTrue(middle.exists());
        assertEquals(GalleryActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MySingleton.indexOfSelectedImages.isEmpty());
    }

    /**
     * A 40 x 60 PNG of one colour; PNG is lossless, so the quality of 100 has no effect.
     * Registering the file with DeviceGallery makes it visible as a device image.
     */
    private static File picture(File folder, String name, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceGallery.add(file);
        return file;
    }

    private static View picture(RecyclerView list, int position) {
        // The picture view inside the row that the tap and long-press tests use.
        return row(list, position).findViewById(R.id.grid_picture);
    }

    private static View row(RecyclerView list, int position) {
        // Runs pending main-thread work, such as adapter updates, before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 720 x 1280 layout creates the view holders; a position outside that area has no
        // holder, and itemView would then throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** FileProvider keeps, for the whole process, the folders it read first; each test has new ones. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache by reflection; if the library renames that
        // field, getDeclaredField throws NoSuchFieldException and every test using this fails in
        // setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
