/*
 * Starts MirrorNewActivity the way the choosing screens do, with a picture path, a session flag
 * and a maximum size, and inspects the bitmap it shows. The first test checks that the left half
 * is copied unchanged and reflected into the right half. It also checks that save puts that same
 * bitmap into MySingleton, writes a file of the same width whose path lands in Global, opens
 * ChooseActivity and finishes. The other tests check downscaling to MAX_SIZE, and that both back
 * and a missing file return to the screen named by Global's mirror form.
 */
package com.zenrefen.photoeditor.mirror.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.ChooseEditorActivity;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorNewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File photo() throws Exception {
        File photo = new File(context.getCacheDir(), "mirror.jpg");
        // REPLACE_EXISTING lets the copy overwrite a mirror.jpg already in the cache directory.
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return photo;
    }

    /** Starts the mirror as ChooseEditorActivity and ChooseActivity do. */
    private MirrorNewActivity start(String path, int maxSize) {
        Intent intent = new Intent(context, MirrorNewActivity.class)
                .putExtra("selectedImagePath", path).putExtra("isSession", false).putExtra("MAX_SIZE", maxSize);
        return Robolectric.buildActivity(MirrorNewActivity.class, intent).setup().get();
    }

    private static Bitmap shown(MirrorNewActivity mirror) {
        // The shown picture is read back through the ImageView's drawable, which must be a
        // BitmapDrawable for the cast to succeed.
        return ((BitmapDrawable) ((ImageView) mirror.findViewById(R.id.mirrorImage)).getDrawable()).getBitmap();
    }

    @Test
    public void rightHalfIsTheFlippedLeftHalfAndSaveHandsItToTheHub() throws Exception {
        File photo = photo();
        Global.setMirrorForm(Global.MirrorForm.START);
        // The width assertion below requires that this size does not shrink the test photo.
        MirrorNewActivity mirror = start(photo.getAbsolutePath(), Utility.maxSizeForDimension(context, 1, 1500));

        Bitmap original = BitmapFactory.decodeFile(photo.getAbsolutePath());
        Bitmap result = shown(mirror);
        int w = result.getWidth(), h = result.getHeight();
        assertEquals(original.getWidth(), w);
        int[] before = new int[w * h], after = new int[w * h];
        original.getPixels(before, 0, w, 0, 0, w, h);
        result.getPixels(after, 0, w, 0, 0, w, h);
        // Row advances by w pixels, so row + x indexes pixel (x, y). Each left-half pixel must be
        // unchanged and equal its mirror at w - 1 - x; for example, x = 0 pairs with x = w - 1.
        // With an odd width the middle column is not checked.
        for (int row = 0; row < w * h; row += w) {
            for (int x = 0; x < w / 2; x++) {
                assertEquals(before[row + x], after[row + x]);
                assertEquals(after[row + x], after[row + w - 1 - x]);
            }
        }

        mirror.findViewById(R.id.save).performClick();
        Intent next = shadowOf(mirror).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        // The saved result must be the last bitmap in the singleton list, compared by identity.
        assertSame(result, MySingleton.bitmapPhoto.get(MySingleton.bitmapPhoto.size() - 1));
        String saved = ((Global) context).getSelectedPicturePath().replaceFirst("^file://", "");
        assertEquals(w, BitmapFactory.decodeFile(saved).getWidth());
        assertTrue(mirror.isFinishing());
    }

    @Test
    public void thePictureIsLoadedNoLargerThanMaxSize() throws Exception {
        Bitmap result = shown(start(photo().getAbsolutePath(), 320));
        // With a 320 limit the longer side becomes 320, and a height of 240 shows the 4:3
        // landscape shape of the test photo is kept.
        assertEquals(320, result.getWidth());
        assertEquals(240, result.getHeight());
    }

    @Test
    public void backAndAMissingPictureReturnToTheScreenThatOpenedTheMirror() throws Exception {
        Global.setMirrorForm(Global.MirrorForm.START);
        MirrorNewActivity mirror = start(photo().getAbsolutePath(), 1500);
        // Global's mirror form, set before the start, decides the way back: START leads to
        // ChooseEditorActivity and CHOOSE_ACTIVITY to ChooseActivity.
        mirror.findViewById(R.id.exitEditMode).performClick();
        assertEquals(ChooseEditorActivity.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());

        Global.setMirrorForm(Global.MirrorForm.CHOOSE_ACTIVITY);
        // A path to a file that does not exist makes the activity show the not-found toast and
        // leave during setup.
        mirror = start(new File(context.getCacheDir(), "gone.jpg").getAbsolutePath(), 1500);
        assertEquals(context.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseActivity.class.getName(), shadowOf(mirror).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mirror.isFinishing());
    }
}
