/*
 * Exercises DbHandler on Robolectric's application context. It covers the sticker unlock and
 * download flags kept per category id, and the gallery selection that picks a check-box
 * ImageView's drawable. JUnit builds a new test object for each test method, so each test starts
 * with its own handler field.
 */
package com.zenrefen.photoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.zenrefen.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {

    private final DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());

    @Test
    public void deletingAPackCategoryLocksItAgainAndForgetsTheDownload() {
        // Unlock and download are written and read as separate flags for the same id.
        db.writeStickerUnlocked(1);
        db.writeStickerDownloaded(1);
        assertTrue(db.checkStickerUnlocked(1) && db.checkStickerDownloaded(1));
        // Neither the face-sticker flag for the same id nor the sticker flag for another id may be
        // set by the writes above.
        assertFalse("packs and categories are kept apart", db.checkFaceStickerUnlocked(1) || db.checkStickerUnlocked(0));

        // One delete by category id clears both the unlock flag and the download flag.
        db.deleteStickerCategoryFromBase(1);
        assertFalse(db.checkStickerUnlocked(1));
        assertFalse(db.checkStickerDownloaded(1));
    }

    @Test
    public void galleryCheckTogglesTheSelectionAndDropClearsIt() {
        ImageView box = new ImageView(RuntimeEnvironment.getApplication());
        // The first checkGallery on an id selects it and sets the pressed box; getCreatedFromResId
        // tells which drawable resource the view got.
        db.checkGallery(3, box);
        assertEquals(R.drawable.gallery_check_box_pressed, shadowOf(box.getDrawable()).getCreatedFromResId());
        // Id 2 was never checked, so rendering it gives the normal box even though the view
        // currently shows pressed. Rendering therefore follows the stored selection, not the view.
        db.renderGallery(box, 2);
        assertEquals(R.drawable.gallery_check_box_normal, shadowOf(box.getDrawable()).getCreatedFromResId());
        // A second checkGallery on the same id toggles the selection off.
        db.checkGallery(3, box);
        assertEquals(R.drawable.gallery_check_box_normal, shadowOf(box.getDrawable()).getCreatedFromResId());

        db.checkGallery(4, box);
        // Dropping the table forgets id 4, which was checked just before.
        db.dropGalleryTable();
        db.renderGallery(box, 4);
        assertEquals(R.drawable.gallery_check_box_normal, shadowOf(box.getDrawable()).getCreatedFromResId());
    }
}
