/*
 * Robolectric tests for the screen that chooses between drawing on a picked photo and freestyle
 * drawing. A subscription is a boolean in the subscribe_prefs shared preferences, written before
 * the chooser starts; without it, both buttons show a premium prompt and start nothing. The
 * prompt's go_premium button leads to the Wi-Fi settings when there is no active network and to
 * BillingActivity when there is one. Subscribers reach EditDrawImageActivity through the system
 * image picker or EditDrawFreestyleImageActivity directly, and each test checks that Global
 * records the START origin and that the chooser finishes.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.zenrefen.billing.BillingActivity;
import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity.EditDrawFreestyleImageActivity;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawPaintChooseActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Started from the main menu as StartActivity does: no extras. */
    private DrawPaintChooseActivity start() {
        // Built with no intent extras; setup() runs create, start and resume.
        return Robolectric.buildActivity(DrawPaintChooseActivity.class).setup().get();
    }

    private void subscribe() {
        // commit() writes before returning; each test that calls this does so before start().
        context.getSharedPreferences("subscribe_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_subscribed", true).commit();
    }

    @Test
    public void subscriberPicksAPhotoAndGetsTheDrawEditor() throws Exception {
        // The photo is copied to a real file and registered with DeviceGallery, so the picker
        // result can carry a content Uri that the chooser resolves back to this file's path.
        File photo = new File(context.getCacheDir(), "gallery.jpg");
        Files.copy(new File("src/test/resources/photo.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri picked = DeviceGallery.add(photo);
        subscribe();
        DrawPaintChooseActivity chooser = start();

        chooser.findViewById(R.id.drawButton).performClick();
        // The chooser asks for a result from the system image picker, which the test answers
        // itself.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Delivers RESULT_OK with the picked Uri as data, as the picker would on return.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditDrawImageActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives a plain file path, not the content Uri that came from the picker.
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("SELECTED_PHOTOS"));
        assertEquals(Global.DrawPaintFrom.START, Global.getDrawPaintForm());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void bothToolsArePremiumAndThePromptLeadsToTheSubscriptionScreen() {
        DrawPaintChooseActivity chooser = start();
        // Both premium buttons behave the same way: a prompt with go_premium appears and no
        // activity is started.
        for (int button : new int[]{R.id.drawButton, R.id.drawFreestyleButton}) {
            chooser.findViewById(button).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertNotNull(prompt.findViewById(R.id.go_premium));
            assertNull(shadowOf(chooser).getNextStartedActivity());
            // Dismissed so the next round's prompt is not shown over this one.
            prompt.dismiss();
        }

        // Offline, the prompt's button asks for the Wi-Fi settings instead.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chooser.findViewById(R.id.drawButton).performClick();
        // Offline, go_premium opens a second dialog, and its turn_wifi button asks for the Wi-Fi
        // settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_premium).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.turn_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(chooser).getNextStartedActivity().getAction());

        // Back online, the same path starts the subscription screen and finishes the chooser.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        chooser.findViewById(R.id.drawButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_premium).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void subscriberGetsTheFreestyleCanvasWithoutPicking() {
        subscribe();
        DrawPaintChooseActivity chooser = start();
        // Freestyle drawing needs no picked photo, so the click starts its editor directly, with
        // no picker in between.
        chooser.findViewById(R.id.drawFreestyleButton).performClick();
        Intent freestyle = shadowOf(chooser).getNextStartedActivity();
        assertEquals(EditDrawFreestyleImageActivity.class.getName(), freestyle.getComponent().getClassName());
        assertEquals(Global.DrawPaintFrom.START, Global.getDrawPaintForm());
        assertTrue(chooser.isFinishing());
    }
}
