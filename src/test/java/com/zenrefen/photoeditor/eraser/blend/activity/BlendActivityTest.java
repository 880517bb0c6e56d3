/*
 * Drives BlendActivity under Robolectric with solid-colour 600×400 PNGs added to DeviceGallery. It
 * opens with one picture, adds more through the photos button and a faked pick result, then works
 * the opacity, feather and zoom controls and saves. Layers are read from captureLayout, where
 * child 0 is not a layer and layer i is child i + 1, with the shown photo at that layer's child 1.
 * The tests cover the save hand-off to ChooseActivity through Global's selected picture path, how
 * touching a layer routes the controls to it and the frame releases it, and the limit of eight
 * photos with layer removal.
 */
package com.zenrefen.photoeditor.eraser.blend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendActivityTest {

    private BlendActivity blend;
    private RelativeLayout capture;

    @Before
    public void setUp() {
        // Reset before each test because this Global value outlives a single test.
        Global.setEraserFrom(Global.EraserFrom.START);
    }

    private static Uri galleryPicture(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("blend", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the colour survives
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return DeviceGallery.add(file);
    }

    /** BGChangerActivity passes the picked picture as the intent's data. */
    private void openBlend(int color) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlendActivity.class).setData(galleryPicture(color));
        blend = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        capture = blend.findViewById(R.id.captureLayout);
    }

    /** Photos: the gallery picker answers with a picture. */
    private void addPhoto(int color) throws IOException {
        blend.findViewById(R.id.buttonPhotos).performClick();
        // The pick shows up in both of Robolectric's started-activity queues.
        Intent pick = shadowOf(blend).getNextStartedActivityForResult().intent;
        // Taking the pick from the plain queue as well clears it there, so the save test's
        // getNextStartedActivity loop sees only the ChooseActivity intent.
        assertEquals(pick, shadowOf(blend).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked picture's Uri to the activity as a successful result.
        shadowOf(blend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(color)));
        // Runs the work the result posted, so the new layer is in captureLayout before the caller
        // counts children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RelativeLayout layer(int i) {
        // Child 0 is skipped, so layer 0 is capture child 1.
        return (RelativeLayout) capture.getChildAt(i + 1);
    }

    /** The shown (feathered) photo of a layer. */
    private ImageView shown(int i) {
        return (ImageView) layer(i).getChildAt(1);
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void addAPhotoChangeItsOpacityAndFeatherThenNextHandsThePictureToTheEditingHub() throws Exception {
        openBlend(Color.RED);
        addPhoto(Color.BLUE);
        // Three children: child 0 plus two layers.
        assertEquals(3, capture.getChildCount());

        blend.findViewById(R.id.buttonBlend).performClick();
        SeekBar opacity = blend.findViewById(R.id.borderSeekbar);
        // With no layer touched the bar changes layer 1, the one just added, while layer 0 keeps
        // 125. Both tests' numbers fit 255 minus progress: 55 gives 200 here and 100 gives 155
        // later.
        opacity.setProgress(55);
        assertEquals(200, shown(1).getImageAlpha());
        assertEquals(125, shown(0).getImageAlpha());

        // The ids cross over: opacitySeekbar drives feathering and borderSeekbar drives opacity.
        SeekBar feather = blend.findViewById(R.id.opacitySeekbar);
        feather.setProgress(20);
        Bitmap feathered = bitmapOf(shown(1));
        // After feathering 20, the corner is almost fully transparent.
        assertTrue(Color.alpha(feathered.getPixel(0, 0)) < 16);     // the edges fade out
        int centre = feathered.getPixel(feathered.getWidth() / 2, feathered.getHeight() / 2);
        // The centre must stay exactly opaque blue, so feathering works only near the edges.
        assertEquals(Color.BLUE, centre);

        blend.findViewById(R.id.btn_save).performClick();
        Intent hub = null;
        // Saving runs in the background, so this waits up to 50 rounds of 50 ms for the next
        // screen.
        for (int i = 0; i < 50 && hub == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            hub = shadowOf(blend).getNextStartedActivity();
        }
        assertNotNull(hub);
        assertEquals(ChooseActivity.class.getName(), hub.getComponent().getClassName());
        String path = ((Global) RuntimeEnvironment.getApplication()).getSelectedPicturePath();
        assertNotNull(BitmapFactory.decodeFile(path.replace("file://", "")));
        assertTrue(blend.isFinishing());
    }

    @Test
    public void touchingALayerMakesItTheOneTheControlsChangeAndTheFrameClosesIt() throws Exception {
        openBlend(Color.RED);
        addPhoto(Color.BLUE);

        // A DOWN and UP at (30, 30) select layer 0.
        touch(layer(0), 30, 30);
        assertEquals(View.VISIBLE, blend.findViewById(R.id.navBar).getVisibility());
        // While a layer is selected, the photos button is disabled.
        assertFalse(blend.findViewById(R.id.buttonPhotos).isEnabled());
        ((SeekBar) blend.findViewById(R.id.borderSeekbar)).setProgress(100);
        ((SeekBar) blend.findViewById(R.id.opacitySeekbar)).setProgress(10);
        blend.findViewById(R.id.ft_zoom_in).performClick();
        // Only the selected layer 0 changes; layer 1 keeps the default 125.
        assertEquals(155, shown(0).getImageAlpha());
        assertEquals(125, shown(1).getImageAlpha());
        Bitmap first = bitmapOf(shown(0));
        assertEquals(Color.RED, first.getPixel(first.getWidth() / 2, first.getHeight() / 2));
        // Zoom in scales the selected layer by 1.1 and leaves the other at 1.
        assertEquals(1.1f, layer(0).getScaleX(), 1e-4);
        assertEquals(1f, layer(1).getScaleX(), 1e-4);

        // Tapping the frame releases the selection, hiding the bar and enabling photos again.
        blend.findViewById(R.id.frameImage).performClick();
        assertEquals(View.GONE, blend.findViewById(R.id.navBar).getVisibility());
        assertTrue(blend.findViewById(R.id.buttonPhotos).isEnabled());
    }

    @Test
    public void atMostEightPhotosAndTheLastOneStays() throws Exception {
        openBlend(Color.RED);
        touch(layer(0), 30, 30);
        blend.findViewById(R.id.ft_remove).performClick();
        // The only layer cannot be removed: a toast appears and the child count stays 2.
        assertEquals(blend.getString(R.string.blend_nav_remove_string), ShadowToast.getTextOfLatestToast());
        assertEquals(2, capture.getChildCount());

        // Deselects first, because photos is disabled while a layer is selected.
        blend.findViewById(R.id.frameImage).performClick();
        // Seven more photos make eight layers, which is the cap.
        for (int i = 1; i < 8; i++) {
            addPhoto(Color.BLUE);
        }
        assertEquals(9, capture.getChildCount());
        blend.findViewById(R.id.buttonPhotos).performClick();
        // At the cap no pick is launched; only the limit toast appears.
        assertNull(shadowOf(blend).getNextStartedActivityForResult());
        assertEquals(blend.getString(R.string.blend_add_photo_limit_string), ShadowToast.getTextOfLatestToast());

        touch(layer(3), 30, 30);
        blend.findViewById(R.id.ft_remove).performClick();
        // Removing a layer when others remain asks for confirmation, answered with yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(8, capture.getChildCount());
        // Deselects again so photos is enabled and the freed slot can be filled.
        blend.findViewById(R.id.frameImage).performClick();
        addPhoto(Color.GREEN);
        assertEquals(9, capture.getChildCount());
    }
}
