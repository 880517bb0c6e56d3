/*
 * Follows the face warper from StartActivity's pick request, through PreparingImageActivity and
 * WarpActivity, to ChooseActivity, checking the intent handed along at each step. A generated
 * 720x720 stripe picture makes any displacement visible. changes counts differing pixels on every
 * second row and column, split by whether they fall inside the brush radius around the touch. At
 * the end, the app's photo folder is replaced by a broken symbolic link, and the test checks that
 * the save still completes and shows the folder message.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WarpActivityTest {

    /** Idles the main looper until the value appears (background tasks post their ends to it). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Checks before the first sleep, then tries up to 60 times, 50 ms apart (about 3 s).
        // Unlike the other await helpers, it returns null on timeout instead of failing.
        T result = value.get();
        for (int i = 0; i < 60 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
        }
        return result;
    }

    /** A face-sized picture of vertical black and white stripes. */
    private static File stripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        // Stripes repeat every 24 px, 12 black then 12 white. For example, x = 0 to 11 is black
        // and 12 to 23 is white, giving 30 black stripes.
        for (int x = 0; x < 720; x += 24) {
            canvas.drawRect(x, 0, x + 12, 720, black);
        }
        File file = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void stroke(ImageView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only a DOWN and an UP at the same point and time, with no MOVE in between.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Pixels that differ between two pictures, inside and outside the disc of radius r about (x, y). */
    private static int[] changes(Bitmap before, Bitmap after, int x, int y, float r) {
        // Index 0 counts changed samples inside the disc and index 1 those outside. Stepping by 2
        // samples a quarter of the pixels. For example, with (x,y) = (200,200), the sample
        // (210,200) is 10 away and counts inside whenever r > 10.
        int[] inOut = new int[2];
        for (int j = 0; j < before.getHeight(); j += 2) {
            for (int i = 0; i < before.getWidth(); i += 2) {
                if (before.getPixel(i, j) != after.getPixel(i, j)) {
                    inOut[Math.hypot(i - x, j - y) < r ? 0 : 1]++;
                }
            }
        }
        return inOut;
    }

    @Test
    public void startPicksAFaceThatExpandShrinkAndTwirlChangeThenNextGoesToTheEditingHub() throws Exception {
        // Granted before the activity starts, so the face-warper button goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_face_warper).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // The same pick intent is also recorded as an ordinary started activity.
        assertEquals(pick.intent, shadowOf(start).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10000, pick.requestCode);
        Intent picked = new Intent().setData(DeviceGallery.add(stripes()));
        // Delivers RESULT_OK with the gallery Uri, as if the user had chosen the stripe picture.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        Intent prepare = shadowOf(start).getNextStartedActivity();
        assertEquals(PreparingImageActivity.class.getName(), prepare.getComponent().getClassName());
        assertEquals(0, prepare.getIntExtra("warp_mode", -1));
        assertEquals(10000, prepare.getIntExtra("image_source", -1));
        // The whole pick result travels inside the prepare intent as the "image_data" extra.
        assertEquals(picked.getData(), ((Intent) prepare.getParcelableExtra("image_data")).getData());

        PreparingImageActivity preparing = Robolectric.buildActivity(PreparingImageActivity.class, prepare).setup().get();
        preparing.findViewById(R.id.cropped_image_set).performClick();
        Intent warpIntent = await(() -> shadowOf(preparing).getNextStartedActivity());
        assertEquals(WarpActivity.class.getName(), warpIntent.getComponent().getClassName());

        WarpActivity warp = Robolectric.buildActivity(WarpActivity.class, warpIntent).setup().get();
        ImageView face = warp.findViewById(R.id.processingImage);
        await(() -> face.getDrawable());
        // The brush radius is read once and used as the disc radius for all four tools.
        float r = warp.currentRadiusScale;
        // One spot per tool, one in each quadrant, so each stroke touches fresh stripes.
        int[][] spots = {{200, 200}, {500, 200}, {200, 500}, {500, 500}};
        int[] tools = {R.id.warp_tools_expand, R.id.warp_tools_pinch, R.id.warp_tools_twirl_left, R.id.warp_tools_twirl_right};
        for (int t = 0; t < tools.length; t++) {
            warp.findViewById(tools[t]).performClick();
            // The before picture is taken after the tool is selected and before the stroke, so
            // only the stroke's change is measured.
            Bitmap before = shown(face);
            stroke(face, spots[t][0], spots[t][1]);
            int[] changed = changes(before, shown(face), spots[t][0], spots[t][1], r);
            assertTrue("tool " + t, changed[0] > 0);
            // No sampled pixel outside the radius may change, so each tool must stay inside its
            // brush disc.
            assertEquals("tool " + t, 0, changed[1]);
        }

        // A photo folder that can't be made (a broken link stands in its place) is told, and the save goes on.
        File folder = new File(warp.getExternalFilesDir(""), warp.getString(R.string.app_name));
        // Moves the real folder aside. The assertTrue requires that the folder existed.
        assertTrue(folder.renameTo(new File(folder + " moved")));
        // Puts a link at the folder's path that points to a target inside itself that does not
        // exist, so the folder cannot be made there.
        Files.createSymbolicLink(folder.toPath(), new File(folder, "gone").toPath());
        warp.findViewById(R.id.warp_save).performClick();
        Intent hub = await(() -> shadowOf(warp).getNextStartedActivity());
        // The folder message is shown as a toast, yet the save still goes on to the hub.
        assertEquals(warp.getString(R.string.folder_not_created), ShadowToast.getTextOfLatestToast());
        assertEquals(ChooseActivity.class.getName(), hub.getComponent().getClassName());
        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        assertNotNull(BitmapFactory.decodeFile(path.replace("file://", "")));
        assertNotNull(Global.getFaceWarperImageUri());
    }
}
