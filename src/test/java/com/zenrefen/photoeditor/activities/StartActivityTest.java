/*
 * Robolectric tests for the main menu: the picture button and the editing hub it opens, the
 * coloring-book route online and offline, the notification switch and the alarms behind it, the
 * messages list, the cross-promotion icon and the header skins. startMenu builds StartActivity
 * with a plain intent and idles the main looper before any assertion. Results are read from shared
 * preferences, files written with Utils, MySingleton statics, Global, and Robolectric's shadows
 * for started activities, dialogs, alarms and notifications. Tests that need server content either
 * start ContentServer or copy stub files from CONTENT into place.
 */
package com.zenrefen.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrefen.photoeditor.ContentServer;
import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.cross.Cross;
import com.zenrefen.photoeditor.notification.BootReceiver;
import com.zenrefen.photoeditor.notification.NotificationReceiver;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The main menu: its picture button, a pack route, the notification switch, the skins, the messages and the cross icon. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The same stub folder the splash tests compare downloads with.
     */
    private static final String CONTENT = "stubs/content/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/";

    private final Context app = RuntimeEnvironment.getApplication();

    /** Started as SplashActivity starts it (a plain intent). */
    private StartActivity startMenu() {
        StartActivity menu = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs work the menu posts while starting, so assertions see its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void pictureButtonPicksAPhotoAndOpensTheEditingHubWithIt() throws Exception {
        MySingleton.isSubMenuChoosen = true; // an editing session left open before
        // Emptied so the size checked after the pick counts only the picked photo.
        MySingleton.bitmapPhoto.clear();
        StartActivity menu = startMenu();
        menu.findViewById(R.id.main_select_picture_ibtn).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The picker is asked for with request code 0.
        assertEquals(0, pick.requestCode);

        File photo = new File("src/test/resources/photo.jpg").getAbsoluteFile();
        Uri picked = DeviceGallery.add(photo);
        // Delivers the registered Uri as the picker's RESULT_OK data.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull("the picked photo opens the editing hub", next);
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertEquals("file://" + photo.getPath(), ((Global) app).getSelectedPicturePath());
        assertEquals("the picked photo is the first undo step", 1, MySingleton.bitmapPhoto.size());

        // The hub shows the picked photo.
        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class, next).setup().get();
        ImageView shown = hub.findViewById(R.id.iv_1);
        // At most 100 rounds of 50 ms; the instanceof test comes first, so width is called only
        // once the drawable is a BitmapDrawable.
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof BitmapDrawable && width(shown) == 640); i++) {
            Thread.sleep(50); // the hub decodes the file off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test photo decodes to 640 x 480, as these two assertions require.
        assertEquals(640, width(shown));
        assertEquals(480, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    private static int width(ImageView view) {
        // Casts without checking, so callers must know the drawable is a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void coloringBookOpensItsCategoriesOnlineAndExplainsWhenOffline() {
        StartActivity menu = startMenu();
        // Online, which is the default here: the click starts the categories, writes 9 to
        // check_download, stores coloring_book as the chosen application and sets the static flag.
        menu.findViewById(R.id.btn_coloring_book).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", Utils.readFromFile(menu, "check_download"));
        assertEquals("coloring_book", app.getSharedPreferences("chosen_app_prefs", Context.MODE_PRIVATE).getString("application", ""));
        assertTrue(MySingleton.isColoringBookSelected);
        assertFalse("the menu stays under the categories", menu.isFinishing());

        // Offline: no screen opens, the "turn on Wi-Fi" dialog says why.
        Utils.writeToFile(menu, "", "check_download");
        // check_download is emptied first, so the later check shows that the offline click did not
        // write 9 again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_coloring_book).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("", Utils.readFromFile(menu, "check_download"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message view shows the coloring_book_dialog string.
        assertEquals(menu.getString(R.string.coloring_book_dialog), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void notificationSwitchTurnsTheThreeDayReminderOffAndOn() throws Exception {
        StartActivity menu = startMenu();
        ImageView notificationSwitch = menu.findViewById(R.id.switch_btn);

        // The first tap turns reminders off: the preference becomes false, no repeating reminder
        // is scheduled, and the icon shows its off drawable.
        notificationSwitch.performClick();
        assertFalse(app.getSharedPreferences("notificationsPrefs", Context.MODE_PRIVATE).getBoolean("is_turned_on", true));
        assertNull(reminder());
        assertEquals(R.drawable.more_settings_notifications_off, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());

        // A second tap turns them back on and schedules the repeating reminder again.
        notificationSwitch.performClick();
        assertTrue(app.getSharedPreferences("notificationsPrefs", Context.MODE_PRIVATE).getBoolean("is_turned_on", false));
        assertNotNull(reminder());
        assertEquals(R.drawable.more_settings_notifications_on, shadowOf(notificationSwitch.getDrawable()).getCreatedFromResId());

        // When it fires, the reminder's notification opens the app at its launcher.
        reminder().operation.send();
        // Lets the broadcast reach NotificationReceiver, which posts under TD_N_ID.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationReceiver.TD_N_ID);
        assertEquals(NotificationReceiver.THREE_DAYS, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aBootSchedulesEachHolidayNotificationWithinTheComingYear() {
        // Calls the receiver directly with the boot action instead of rebooting a device.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        long now = System.currentTimeMillis();
        Map<Integer, Long> holidays = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Keyed by the WHICH extra; if two alarms share a key, the later one in the list
            // replaces the earlier.
            holidays.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationReceiver.WHICH, -1), alarm.getTriggerAtMs());
        }
        // Expects the ids from NY_N_ID to CH_N_ID to be consecutive ints, with an alarm for each.
        for (int which = NotificationReceiver.NY_N_ID; which <= NotificationReceiver.CH_N_ID; which++) {
            assertTrue("holiday " + which, holidays.containsKey(which));
            // The 366-day bound is computed in long: 366 x 24 x 60 x 60 x 1000 = 31,622,400,000
            // ms, which would overflow an int.
            assertTrue("holiday " + which, holidays.get(which) > now && holidays.get(which) < now + 366L * 24 * 60 * 60 * 1000);
        }
        // Calendar.getInstance uses the default time zone, so the Christmas alarm is checked as 25
        // December at 12 local time.
        Calendar christmas = Calendar.getInstance();
        christmas.setTimeInMillis(holidays.get(NotificationReceiver.CH_N_ID));
        assertEquals(Calendar.DECEMBER, christmas.get(Calendar.MONTH));
        assertEquals(25, christmas.get(Calendar.DAY_OF_MONTH));
        assertEquals(12, christmas.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void messagesListShowsTheDownloadedNotesAndClearsTheNewBadge() throws Exception {
        File notes = new File(app.getExternalFilesDir(null), "controls/notifications.json");
        notes.getParentFile().mkdirs();
        // Placed where the splash writes its download; without REPLACE_EXISTING the copy throws if
        // the file already exists.
        Files.copy(new File(CONTENT + "controls/11_09_Flower_Photo_Frames/notifications.json").toPath(), notes.toPath());
        StartActivity menu = startMenu();
        // The stub file marks new notes, so the menu shows the new badge.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.about_messages_new).getVisibility());

        menu.findViewById(R.id.about_messages).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The note is the second item of the list dialog.
        assertEquals("Try the new coloring pages.", shadowOf(list).getItems()[1].toString());
        assertEquals(View.GONE, menu.findViewById(R.id.about_messages_new).getVisibility());
        // Opening the list hides the badge and stores that there are no new notes.
        assertFalse(app.getSharedPreferences("new notifications", Context.MODE_PRIVATE).getBoolean("is there new notifications", true));

        // Notes the server no longer marks as new are not listed.
        Files.write(notes.toPath(), "{\"is there new notifications\": false, \"notifications\": [\"old\"]}".getBytes());
        // The list is rebuilt from the rewritten file; with nothing marked new, it shows a plain
        // message instead.
        menu.findViewById(R.id.about_messages).performClick();
        assertEquals("No new notifications", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void crossPromotionIconFromTheContentServerOpensItsStorePage() throws Exception {
        // The server must be running before initCross starts downloading the icon.
        ContentServer.start();
        Cross.initCross(app); // as the splash does
        File icon = new File(app.getFilesDir(), "cross/icon.png");
        // Polls up to 100 rounds of 50 ms until the local icon is as long as the stub icon.
        for (int i = 0; i < 100 && icon.length() < new File(CONTENT + "cross/icon.png").length(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200); // the download thread hands the path over after closing the file

        StartActivity menu = startMenu();
        ImageView cross = menu.findViewById(R.id.cross_container);
        // A downloaded icon makes the cross view visible with a decoded bitmap.
        assertEquals(View.VISIBLE, cross.getVisibility());
        assertNotNull(((BitmapDrawable) cross.getDrawable()).getBitmap());
        cross.performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        // Tapping the icon asks for a VIEW intent on the promoted app's store page.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.othereditor", store.getDataString());
    }

    @Test
    public void skinSwitchStoresTheColourAndRepaintsTheHeaderAndASecondTapRestoresDefault() {
        StartActivity menu = startMenu();

        // switch_btn2 stores blue and switches the header to app_header_2; tapping it again stores
        // default and restores app_header.
        menu.findViewById(R.id.switch_btn2).performClick();
        assertEquals("blue", app.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", ""));
        assertEquals(R.drawable.app_header_2, shadowOf(menu.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());

        menu.findViewById(R.id.switch_btn2).performClick();
        assertEquals("default", app.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", ""));
        assertEquals(R.drawable.app_header, shadowOf(menu.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());

        // The stored skin is what the next start of the menu paints.
        menu.findViewById(R.id.switch_btn7).performClick();
        // A fresh menu paints the header from the stored skin, here the one switch_btn7 chose.
        StartActivity again = startMenu();
        assertEquals(R.drawable.app_header_7, shadowOf(again.findViewById(R.id.header_option).getBackground()).getCreatedFromResId());
    }

    /** The repeating three-day reminder (NotificationReceiver), if scheduled. */
    private ShadowAlarmManager.ScheduledAlarm reminder() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Returns the first alarm that repeats and whose intent targets NotificationReceiver, or
        // null if none does.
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
