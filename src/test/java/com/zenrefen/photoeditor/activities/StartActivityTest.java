package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.notification.NotificationReceiver;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The main menu: its picture button, a pack route, the notification switch and the skins. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Started as SplashActivity starts it (a plain intent). */
    private StartActivity startMenu() {
        StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void pictureButtonPicksAPhotoAndOpensTheEditingHubWithIt() throws Exception {
        MySingleton.isSubMenuChoosen = false; // no editing session open, as in a fresh process
        MySingleton.bitmapPhoto.clear();
        StartActivity menu = startMenu();
        menu.findViewById(R.id.main_select_picture_ibtn).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(0, pick.requestCode);

        File photo = new File("src/test/resources/photo.jpg").getAbsoluteFile();
        Uri picked = DeviceGallery.add(photo);
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the picked photo opens the editing hub", next);
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals("file://" + photo.getPath(), ((Global) app).getSelectedPicturePath());

        // The hub shows the picked photo.
        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class, next).setup().get();
        ImageView shown = hub.findViewById(R.id.iv_1);
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof BitmapDrawable && width(shown) == 640); i++) {
            Thread.sleep(50); // the hub decodes the file off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(640, width(shown));
        assertEquals(480, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void coloringBookOpensItsCategoriesOnlineAndExplainsWhenOffline() {
        StartActivity menu = startMenu();
        menu.findViewById(R.id.btn_coloring_book).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", Utils.readFromFile(menu, "check_download"));
        assertEquals("coloring_book", app.getSharedPreferences("chosen_app_prefs", Context.MODE_PRIVATE).getString("application", ""));
        assertTrue(MySingleton.isColoringBookSelected);
        assertFalse("the menu stays under the categories", menu.isFinishing());

        // Offline: no screen opens, the "turn on Wi-Fi" dialog says why.
        Utils.writeToFile(menu, "", "check_download");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_coloring_book).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("", Utils.readFromFile(menu, "check_download"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.coloring_book_dialog), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void notificationSwitchTurnsTheThreeDayReminderOffAndOn() {
        StartActivity menu = startMenu();
        ImageView notificationSwitch = menu.findViewById(R.id.switch_btn);

        notificationSwitch.performClick();
        assertFalse(app.getSharedPreferences("notificationsPrefs", Context.MODE_PRIVATE).getBoolean("is_turned_on", true));
        assertNull(reminder());
        assertEquals(R.drawable.more_settings_notifications_off, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());

        notificationSwitch.performClick();
        assertTrue(app.getSharedPreferences("notificationsPrefs", Context.MODE_PRIVATE).getBoolean("is_turned_on", false));
        assertNotNull(reminder());
        assertEquals(R.drawable.more_settings_notifications_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skinSwitchStoresTheColourAndRepaintsTheHeaderAndASecondTapRestoresDefault() {
        StartActivity menu = startMenu();

        menu.findViewById(R.id.switch_btn2).performClick();
        assertEquals("blue", app.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", ""));
        assertEquals(R.drawable.app_header_2, shadowOf(menu.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());

        menu.findViewById(R.id.switch_btn2).performClick();
        assertEquals("default", app.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", ""));
        assertEquals(R.drawable.app_header, shadowOf(menu.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());

        // The stored skin is what the next start of the menu paints.
        menu.findViewById(R.id.switch_btn7).performClick();
        StartActivity again = startMenu();
        assertEquals(R.drawable.app_header_7, shadowOf(again.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());
    }

    /** The repeating three-day reminder (NotificationReceiver), if scheduled. */
    private ShadowAlarmManager.ScheduledAlarm reminder() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NotificationReceiver.class.getName())
                    && alarm.getIntervalMs() > 0) {
                return alarm;
            }
        }
        return null;
    }
}
