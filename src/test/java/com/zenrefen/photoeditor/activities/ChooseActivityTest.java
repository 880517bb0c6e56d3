/*
 * Checks the editing hub's undo and redo over the MySingleton.bitmapPhoto history, and its save to
 * My Gallery. The setup fills the history with red, green and blue versions, oldest first, and
 * saves the blue one as the selected picture. It then opens ChooseActivity and waits until blue is
 * shown, so both tests start on the newest version. What the hub shows is identified by bitmap
 * instance, assertSame against history entries, or by its centre pixel.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.eraser.utils.Constant;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The editing hub as an editor leaves it on return: three versions of the picture in
 * MySingleton.bitmapPhoto, the newest saved as the selected picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseActivityTest {

    private final Global global = (Global) RuntimeEnvironment.getApplication();
    /**
     * Both set in the setup: the hub activity and its picture view.
     */
    private ChooseActivity hub;
    private ImageView shown;

    @Before
    public void returnFromAnEditorWithThreeVersions() throws Exception {
        MySingleton.bitmapPhoto.clear();
        // Insertion order makes index 0 the oldest version and 2 the newest.
        MySingleton.bitmapPhoto.add(solid(Color.RED));
        MySingleton.bitmapPhoto.add(solid(Color.GREEN));
        MySingleton.bitmapPhoto.add(solid(Color.BLUE));
        MySingleton.isSubMenuChoosen = false;
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + Utils.saveTempBitmap(MySingleton.bitmapPhoto.get(2), global));

        hub = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        shown = hub.findViewById(R.id.iv_1);
        // The picture file loads off the main thread.
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof BitmapDrawable && centre(shown.getDrawable()) == Color.BLUE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.BLUE, centre(shown.getDrawable()));
    }

    @Test
    public void undoAndRedoWalkThroughTheVersionsAndSayWhenThereIsNoMore() {
        // Undo steps from index 2 to 1 to 0; a third undo stays at 0 and shows the no_more_undo
        // toast.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(1), bitmap());
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(0), bitmap());
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(0), bitmap());
        assertEquals(hub.getString(R.string.no_more_undo), ShadowToast.getTextOfLatestToast());

        // Redo steps back from 0 to 2, then stops with no_more_redo.
        hub.findViewById(R.id.redoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(1), bitmap());
        hub.findViewById(R.id.redoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(2), bitmap());
        // Toasts are cleared so the text checked below comes from the last redo click and not the
        // earlier undo.
        ShadowToast.reset();
        hub.findViewById(R.id.redoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(2), bitmap());
        assertEquals(hub.getString(R.string.no_more_redo), ShadowToast.getTextOfLatestToast());

        // Undo after redo starts again from the newest version.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        assertSame(MySingleton.bitmapPhoto.get(1), bitmap());
    }

    @Test
    public void saveWritesTheShownVersionToMyGalleryAndOpensIt() {
        // Undo first, so the shown version (green) differs from the newest (blue) and the saved
        // file shows which one was written.
        hub.findViewById(R.id.undoChooseActivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        hub.findViewById(R.id.btn_save).performClick();

        // Exactly one file in the photo folder, whose centre is green.
        File[] saved = new File(Constant.getFilePath(hub)).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // Saving empties the history.
        assertTrue("the history is closed", MySingleton.bitmapPhoto.isEmpty());

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(hub.isFinishing());

        // My Gallery lists it (the folder is named by the splash, as on a device).
        AppConstant.PHOTO_FOLDER_NAME = hub.getString(R.string.app_name);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.gallery)).getAdapter().getItemCount());
    }

    /**
     * Assumes the view holds a BitmapDrawable, or the cast throws.
     */
    private Bitmap bitmap() {
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    /**
     * For the 120 by 90 test bitmaps this samples pixel (60, 45).
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Bitmap solid(int color) {
        // A solid 120 by 90 ARGB_8888 bitmap, so any pixel carries the colour.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
