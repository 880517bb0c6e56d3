/*
 * Shows the launch screen, runs the app's startup work and then hands off to StartActivity.
 * onCreate goes fullscreen, starts the Play in-app update check and calls init. init bumps a
 * launch counter, schedules alarms, queries subscriptions, copies two bundled assets, prepares
 * AdMob and IronSource interstitials and starts downloads of the JSON content lists. If storage
 * write permission is already granted, startAnimation runs at once; otherwise it runs only after
 * the user grants the request. The firstStart flag is shared by the Next button handler and both
 * ad-close listeners, which choose between the how-to-use dialog and going straight to
 * StartActivity.
 */
package com.zenrefen.photoeditor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldupport.notification.AlarmReceiver;
import com.android.billingclient.api.Purchase;
import com.zenrefen.billing.listeners.BillingOnQueryPurchasesListener;
import com.zenrefen.billing.utils.BillingQueryPurchases;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.checkforupdates.CheckForUpds;
import com.zenrefen.photoeditor.controls.newitems.NewItems;
import com.zenrefen.photoeditor.controls.notifications.NewNotifications;
import com.zenrefen.photoeditor.cross.Cross;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.notification.NotificationHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.DownloadFile;
import com.zenrefen.photoeditor.util.DownloadFileInternal;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;

public class SplashActivity extends AppCompatActivity {

    /**
     * Tags the immediate update flow, so onActivityResult can tell its result apart; both
     * initAppUpdMngr and onResume pass it.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Pairs the storage permission request with its answer in onRequestPermissionsResult.
     */
    private static final int RECORD_REQUEST_CODE = 101;
    // The app acts differently on its first start
    boolean firstStart;
    /**
     * Created in loadAds and given its listener in setListeners, so it is null until init has run;
     * setListeners dereferences it, which is why init calls loadAds before setListeners.
     */
    private InterstitialAd interstitialAd1;
    /**
     * Set in onCreate before init and startAnimation run, because the full-screen dialogs built in
     * the click and ad-close handlers are created with it.
     */
    private Context context;
    // Variables for animating
    ImageView loading;
    RelativeLayout ll_wrapper;
    ImageButton btn_next;
    TextView btn_text;
    // Supporting global variables
    Global m_global;

    // Supporting initialization for update manager
    private AppUpdateManager appUpdateManager;
    /**
     * Toast text used when the update flow returns anything other than RESULT_OK, including the
     * user cancelling it.
     */
    private static final String UPDATE_FAILED = "Update failed";
    /**
     * Asks Play asynchronously for update info and starts the full-screen flow only when an update
     * is available and the IMMEDIATE type is allowed; the flow's outcome comes back to
     * onActivityResult under REQUEST_CODE. It also sets appUpdateManager, which onResume reads, so
     * it must run in onCreate, which always precedes onResume.
     */
    @SuppressWarnings("deprecation")
    private void initAppUpdMngr()
    {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> {
            // Both tests must pass, so an update that allows only the flexible type is ignored
            // here and the splash continues normally.
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    // Throws SendIntentException if the flow cannot be launched; it is only
                    // printed, and the splash carries on without updating.
                    appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, SplashActivity.this, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Handles only the update flow's code; any other code goes to super and nothing else happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, UPDATE_FAILED, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Supporting notifications per user confirmation
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The preference defaults to true when it was never written; init cancels the same
        // three-day alarm at startup, so it is re-armed here when the splash is torn down.
        boolean notificationIsTurnedOn = PreferencesHelper.read(this, "notificationsPrefs", "boolean", "is_turned_on", true);
        if (notificationIsTurnedOn)
            NotificationHelper.setAlarmForThreeDays(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is drawn without the status bar from its first
        // frame.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        //check WiFi
        ReceiverHelper.initWiFiRec();

        //init app update manager
        initAppUpdMngr();

        // Must precede init, whose listeners and later dialogs use this field.
        this.context = this;
        m_global = (Global) getApplicationContext();

        // These marker files are rewritten on every creation of this activity, so whatever values
        // they held before are overwritten.
        Utils.writeToFile(this, "0", "show_once");
        Utils.writeToFile(this, "1", "switch");

        // Read once here, with true as the default when the key is absent. Handlers later write
        // false to the preferences but never update this field, so it keeps its value for the life
        // of this activity instance.
        firstStart = getSharedPreferences("preferences", MODE_PRIVATE).getBoolean("firstStart", true);

        btn_next = findViewById(R.id.btn_next);
        // The Next button and its label stay hidden until the Splash check in startAnimation
        // reports success.
        btn_next.setVisibility(View.INVISIBLE);
        btn_text = findViewById(R.id.btn_text);
        btn_text.setVisibility(View.INVISIBLE);
        ll_wrapper = findViewById(R.id.ll_wrapper);
        loading = findViewById(R.id.loading_splash);

        // init runs before the permission check, so the downloads and asset copies start even
        // while write permission is still pending.
        init();

        // Granted already: start the timed reveal now; otherwise the reveal waits for a grant in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            startAnimation();
        }
        else
        {
            setupPermissions();
        }
    }

    // Next methods is helpful when you want to copy some files to your app internal files also helpful when you want to check it in internal storage
    private void copyAssets(String requiredFile) {
        // Lists only the root of the assets and copies the entry whose name equals requiredFile
        // into getFilesDir under the same name, replacing any existing file; for example
        // wallpaper_1.jpg becomes files/wallpaper_1.jpg. If nothing matches or listing fails,
        // nothing is written.
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // files stays null when listing threw, so the loop is skipped instead of failing.
        if (files != null) {
            for (String filename : files) {
                if (filename.equals(requiredFile)) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        File outFile = new File(getFilesDir(), filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    } finally {
                        // Each stream is closed in its own try so a failure closing one does not
                        // skip closing the other; close errors are ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read; a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. It does not close either stream, which
     * is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // Main initialization method: copying files, etc.
    private void init() {
    // Init necessary methods of Cross library
        Cross.initCross(this);

        // rate_check
        SharedPreferences pref = getSharedPreferences("rate_check", MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();

        // Launch counter: a missing key counts as 0, so the first launch stores 1 and each later
        // launch adds one. The "once" flag is reset to false on every launch, and apply writes
        // both asynchronously.
        int num = pref.getInt("value", 0);
        num++;

        edt.putInt("value", num);
        edt.putBoolean("once", false);
        edt.apply();

        // Registers seven yearly alarms with the number pairs 1 to 7; each call is repeated on
        // every launch.
        NotificationHelper.setAlarmYearly(this, 1, 1);
        NotificationHelper.setAlarmYearly(this, 2, 2);
        NotificationHelper.setAlarmYearly(this, 3, 3);
        NotificationHelper.setAlarmYearly(this, 4, 4);
        NotificationHelper.setAlarmYearly(this, 5, 5);
        NotificationHelper.setAlarmYearly(this, 6, 6);
        NotificationHelper.setAlarmYearly(this, 7, 7);

        // Same preference and default as in onDestroy; while the splash is alive the pending
        // three-day alarm is cancelled.
        boolean notificationIsTurnedOn = PreferencesHelper.read(this, "notificationsPrefs", "boolean", "is_turned_on", true);
        if (notificationIsTurnedOn)
            NotificationHelper.cancelAlarmForThreeDays(this);

        // The query answers through these callbacks later, so is_subscribed still holds the
        // previous launch's value until one of them runs.
        new BillingQueryPurchases.Builder(this).setBillingOnQueryPurchasesListener(new BillingOnQueryPurchasesListener() {
            @Override
            public void onSubscribed(List<Purchase> subscribedItems) {
                // A null list leaves the flag unchanged, while any non-null list, even an empty
                // one, marks the user as subscribed.
                if (subscribedItems != null) {
                    PreferencesHelper.write(SplashActivity.this, "subscribe_prefs", "boolean", "is_subscribed", true);
                }
            }

            @Override
            public void onUnsubscribed() {
                PreferencesHelper.write(SplashActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false);
            }
        }).build().query();

        //check for app updates at google play
        CheckForUpds.check(this);

        // Both bundled assets are copied again on every launch, overwriting the earlier copies.
        copyAssets("wallpaper_1.jpg");
        copyAssets("moving_object_1.png");
        // Order matters: initAds starts IronSource with its key before loadAds requests
        // interstitials, and loadAds creates interstitialAd1 before setListeners attaches to it.
        initAds();
        loadAds();
        setListeners();

        // Sets a shared static folder name from the app name string, so it holds a value once init
        // has run.
        AppConstant.PHOTO_FOLDER_NAME = getString(R.string.app_name);

        //start downloading banner.json
        DownloadFile.download(getApplicationContext(), "https://content-host.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/controls/11_09_Flower_Photo_Frames/banner.json", "controls", "banner", "json");
        //download new_categories.json
        DownloadFile.download(getApplicationContext(), "https://content-host.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/controls/11_09_Flower_Photo_Frames/version_3_5_plus/new_categories.json", "controls", "new_categories", "json");
        //check new notifications
        NewNotifications.check(getApplicationContext());
        //check new items
        NewItems newItems = new NewItems(getApplicationContext());
        // Called once per content category key; the same keys name the script folders used below,
        // with backgrounds matching the collage background list.
        newItems.stateChange("frames");
        newItems.stateChange("montages");
        newItems.stateChange("coloring_book");
        newItems.stateChange("invitation_cards");
        newItems.stateChange("backgrounds");
        newItems.stateChange("borders");
        newItems.stateChange("stickers");
        newItems.stateChange("face_stickers");
        newItems.stateChange("tattoos");
        newItems.stateChange("moving_objects");
        newItems.stateChange("wallpapers");

        AlarmReceiver.setNotificationAfterThreeDays(this, getResources().getString(R.string.app_name), getResources().getString(R.string.notification_text_content), true);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Writes "1" to the coming_from marker file on each launch.
        Utils.writeToFile(context, "1", "coming_from");

        //////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////

        String stFrames = getResources().getString(R.string.url_frames);
        String stStickers = getResources().getString(R.string.url_stickers);
        String stFaceStickers = getResources().getString(R.string.url_face_stickers);
        String stTattoos = getResources().getString(R.string.url_tattoos);
        String stCollageBackgrounds = getResources().getString(R.string.url_collage_backgrounds);
        String stBorders = getResources().getString(R.string.url_borders);
        String stMontages = getResources().getString(R.string.url_montages);
        String stFonts = getResources().getString(R.string.url_fonts);
        String stQuotes = getResources().getString(R.string.url_quotes);
        String stColoringBook = getResources().getString(R.string.url_coloring_book);
        String stInvitationCards = getResources().getString(R.string.url_invitation_cards);

        // Download frames.json
        String urlParameters = stFrames.substring(stFrames.lastIndexOf("/") + 1);
        // Each block takes the text after the last "/" of the resource URL as the file name and
        // gives it, with a target subfolder, to a new DownloadFromUrl, which execute starts; for
        // example a URL ending in /frames.json yields frames.json. With no "/", lastIndexOf gives
        // -1 and the whole string is used. The same variable is reused for all eleven lists, each
        // with its own instance.
        DownloadFromUrl downloadFileFromURLFrames = new DownloadFromUrl("scripts/frames", urlParameters, this);
        downloadFileFromURLFrames.execute(stFrames);

        // Download coloring_book.json
        urlParameters = stColoringBook.substring(stColoringBook.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/coloring_book", urlParameters, this);
        downloadFileFromURLFrames.execute(stColoringBook);

        // Download invitation_cards.json
        urlParameters = stInvitationCards.substring(stInvitationCards.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/invitation_cards", urlParameters, this);
        downloadFileFromURLFrames.execute(stInvitationCards);

        // Download stickers.json
        urlParameters = stStickers.substring(stStickers.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/stickers", urlParameters, this);
        downloadFileFromURLFrames.execute(stStickers);

        // Download face_stickers.json
        urlParameters = stFaceStickers.substring(stFaceStickers.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/face_stickers", urlParameters, this);
        downloadFileFromURLFrames.execute(stFaceStickers);

        // Download tattoos.json
        urlParameters = stTattoos.substring(stTattoos.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/tattoos", urlParameters, this);
        downloadFileFromURLFrames.execute(stTattoos);

        // Download collage_backgrounds.json
        urlParameters = stCollageBackgrounds.substring(stCollageBackgrounds.lastIndexOf("/") + 1);
        // The collage background list is stored under scripts/backgrounds, not under a
        // collage-named folder.
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/backgrounds", urlParameters, this);
        downloadFileFromURLFrames.execute(stCollageBackgrounds);

        // Download borders.json
        urlParameters = stBorders.substring(stBorders.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/borders", urlParameters, this);
        downloadFileFromURLFrames.execute(stBorders);

        // Download montages.json
        urlParameters = stMontages.substring(stMontages.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/montages", urlParameters, this);
        downloadFileFromURLFrames.execute(stMontages);

        // Download fonts.json
        urlParameters = stFonts.substring(stFonts.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/fonts", urlParameters, this);
        // Fonts and quotes are downloaded here like the other lists but get no stateChange call
        // above.
        downloadFileFromURLFrames.execute(stFonts);

        // Download quotes.json
        urlParameters = stQuotes.substring(stQuotes.lastIndexOf("/") + 1);
        downloadFileFromURLFrames = new DownloadFromUrl("scripts/quotes", urlParameters, this);
        downloadFileFromURLFrames.execute(stQuotes);

        //////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////

        //download notifications
        DownloadFile.download(getApplicationContext(), "https://content-host.example/2fd4e1c67a2d28fced849ee1bb76e7391b93eb12/controls/11_09_Flower_Photo_Frames/notifications.json", "controls", "notifications", "json");

        //////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////

        String urlLiveWPs = getResources().getString(R.string.url_lw_wallpapers);
        // Live wallpaper and moving object lists come from their own resource URLs and are both
        // saved as categories.json, kept apart by their subfolders.
        String urlLiveMOs = getResources().getString(R.string.url_lw_moving_objects);

        // Download categories.json files
        DownloadFileInternal.download(getApplicationContext(), urlLiveWPs, "scripts/wallpapers", "categories", "json");
        // Uses DownloadFileInternal rather than DownloadFile, with the same argument shape.
        DownloadFileInternal.download(getApplicationContext(), urlLiveMOs, "scripts/moving_objects", "categories", "json");

        //////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////

        // Check new notifications again
        NewNotifications.check(getApplicationContext());
    }

    /**
     * Timed reveal: after 3.5 s the wrapper appears and the loader spins, after another 3 s the
     * loader hides and the Splash check runs on the UI thread, so the Next button can appear about
     * 6.5 s after this call. It is reached either from onCreate or from a permission grant, never
     * from both in one creation.
     */
    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Overrides the duration from the rotate resource so the spin lasts exactly as long as the
        // second 3-second wait.
        animation.setDuration(3000);

        Thread myThread;

        // myThread
        myThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks only this background thread; the UI stays responsive while the splash
                    // layout is shown.
                    sleep(3500);
                } catch (Exception e) {
                    Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // This runs on a background thread, so every view change is posted to the UI
                // thread through the view itself; touching the views directly from here would
                // throw.
                ll_wrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        ll_wrapper.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(animation);
                    }
                });

                try {
                    sleep(3000);
                } catch (Exception e) {
                    Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // The loader is hidden before the Splash check starts, so nothing spins while its
                // outcome is awaited.
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                    }
                });
                btn_next.post(new Runnable() {
                    @Override
                    public void run() {
                        // Anonymous Splash subclass given the application context: onFailure
                        // blocks the screen with a dialog that closes the splash, onSuccess
                        // reveals the Next button and wires its click.
                        new Splash() {
                            @Override
                            public void onFailure() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                // Not cancelable, so back or an outside tap cannot dismiss it;
                                // only its button does, and that finishes the activity.
                                builder.setCancelable(false);
                                builder.setMessage("In order to do initialization, you need to turn on internet for first time.");
                                builder.setPositiveButton("I understand, reopen application", (dialog, which) -> {
                                    dialog.dismiss();
                                    SplashActivity.this.finish();
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                            @Override
                            public void onSuccess() {
                                btn_next.setVisibility(View.VISIBLE);
                                btn_text.setVisibility(View.VISIBLE);
                                // Subscribed users go on at once, or through the how-to-use dialog
                                // on first start. Others see an interstitial if one is ready, and
                                // then navigation happens in the ad-close listeners from
                                // setListeners; when no ad is ready they follow the subscribed
                                // path.
                                btn_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // subscribed
                                        if (CheckIfSubscribed.check(SplashActivity.this)) {
                                            if (firstStart) {
                                                // Full-screen dialog without a title shows the
                                                // how-to-use layout; only its OK button leads on to
                                                // StartActivity.
                                                final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.activity_how_to_use);
                                                View btn_ok = dialog.findViewById(R.id.how_to_use_ok_button);
                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // firstStart is persisted as false only when OK is
                                                        // tapped, so leaving the app while the dialog is
                                                        // open shows it again on the next launch.
                                                        SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                                                        editor.putBoolean("firstStart", false);
                                                        editor.apply();
                                                        Intent i = new Intent(SplashActivity.this, StartActivity.class);
                                                        startActivity(i);
                                                        SplashActivity.this.finish();
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                                // Dim settings are changed after show, once the
                                                // dialog's window exists, and FLAG_DIM_BEHIND makes
                                                // the 0.7 dim take effect.
                                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                            } else {
                                                Intent i = new Intent(SplashActivity.this, StartActivity.class);
                                                startActivity(i);
                                                SplashActivity.this.finish();
                                            }
                                        }
                                        // unsubscribed
                                        else {
                                            // AdMob is tried before IronSource, so at most one
                                            // interstitial is shown per tap.
                                            if (interstitialAd1.isLoaded()) {
                                                interstitialAd1.show();
                                            } else if (IronSource.isInterstitialReady()) {
                                                IronSource.showInterstitial();
                                            } else {
                                                if (firstStart) {
                                                    final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.activity_how_to_use);
                                                    View btn_ok = dialog.findViewById(R.id.how_to_use_ok_button);
                                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                                                            editor.putBoolean("firstStart", false);
                                                            editor.apply();
                                                            Intent i = new Intent(SplashActivity.this, StartActivity.class);
                                                            startActivity(i);
                                                            SplashActivity.this.finish();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                                } else {
                                                    Intent i = new Intent(SplashActivity.this, StartActivity.class);
                                                    startActivity(i);
                                                    SplashActivity.this.finish();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }.check(SplashActivity.this.getApplicationContext());
                    }
                });
            }
        };
        myThread.start();
    }

    private void setupPermissions() {
        // Writes "1" to the check_splash marker file whenever the permission path is taken.
        Utils.writeToFile(this, "1", "check_splash");
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Requests the permission only when it is still missing.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            makeRequestToWriteExternalStorage();
        }
    }

    private void makeRequestToWriteExternalStorage() {

        // The user's answer arrives in onRequestPermissionsResult under RECORD_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                RECORD_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RECORD_REQUEST_CODE: {

                // An empty result array, as when the request is interrupted, is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);

                    // Init categories files
                    JSONArray allCategories = new JSONArray();

                    // On a fresh grant both category files are reset to an empty JSON array "[]"
                    // before the reveal starts; this happens only on this path, not when
                    // permission was already held at launch.
                    Utils.writeToFile(this, allCategories.toString(), "categories_check.json");
                    Utils.writeToFile(this, allCategories.toString(), "categories_lock.json");

                    startAnimation();

                } else {
                    // Denial leaves no retry: the dialog is not cancelable and its OK button
                    // finishes the activity.
                    new android.app.AlertDialog.Builder(context)
                            .setTitle("Permission Denied")
                            .setMessage("You cannot continue to use app until you don't allow this permission, click OK to exit app")
                            .setCancelable(false)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashActivity.this.finish();
                                }
                            }).show();
                }
                // Other request codes fall through the switch and are ignored.
                return;
            }
        }
    }

    // These are supporting methods for INITIALIZATION OF ADS
    private void initAds() {

        // Registers an empty completion listener, so nothing here waits for ad setup to finish
        // before requesting ads.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // IronSource is started with the app key from resources; it must run before
        // loadInterstitial in loadAds.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    private void loadAds() {
        // A new interstitial is created and loaded asynchronously, so isLoaded stays false until
        // loading completes.
        interstitialAd1 = new InterstitialAd(this);
        // Defining the Interstitial Ad
        interstitialAd1.setAdUnitId(getResources().getString(R.string.admob_interstitial_1));
        // Requesting Ad to the load
        interstitialAd1.loadAd(new AdRequest.Builder().build());

        //load the IronSource interstitial ad
        IronSource.loadInterstitial();
    }

    private void setListeners() {
        // onAdClosed repeats the button's first-start choice, but here firstStart is persisted as
        // false before the dialog opens, so leaving during the dialog does not bring it back.
        interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Goes after user click on close button
                super.onAdClosed();
                if (firstStart) {
                    SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_how_to_use);
                    View btn_ok = dialog.findViewById(R.id.how_to_use_ok_button);
                    btn_ok.setOnClickListener(v -> {
                        Intent i = new Intent(SplashActivity.this, StartActivity.class);
                        startActivity(i);
                        SplashActivity.this.finish();
                        dialog.dismiss();
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    Intent i = new Intent(SplashActivity.this, StartActivity.class);
                    startActivity(i);
                    SplashActivity.this.finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Goes just after ad was loaded
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });


        // Of these IronSource callbacks only onInterstitialAdClosed acts; it mirrors the AdMob
        // close handling, including persisting firstStart before the dialog.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             * @param error - reason why the ad did not show.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {
            }

            /*
             * Invoked when the ad is closed and the user is about to return to the application.
             */
            @Override
            public void onInterstitialAdClosed() {
                // Closing the ad on first start leads to the how-to-use dialog; otherwise
                // StartActivity opens straight away and the splash finishes.
                if (firstStart) {
                    SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_how_to_use);
                    View btn_ok = dialog.findViewById(R.id.how_to_use_ok_button);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(SplashActivity.this, StartActivity.class);
                            startActivity(i);
                            SplashActivity.this.finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    Intent i = new Intent(SplashActivity.this, StartActivity.class);
                    startActivity(i);
                    SplashActivity.this.finish();
                }
            }

            /*
             * Invoked when the Interstitial is Shown.
             * A good opportunity to add an analytics event
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            /**
             * Invoked when the ad fails to show.
             * @param error - reason why the ad did not show.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
            }

            /*
             * Invoked when the end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {
            }
        });
    }

    // Getters for other functions
    public InterstitialAd getInterstitialAd1() {

        // Returns null if called before init has run loadAds.
        return interstitialAd1;
    }

    // Back navigation is disabled on the splash screen
    @Override
    public void onBackPressed () {
    }

    /**
     * IronSource is told about pause and resume so its state follows the activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Resume an immediate update that is already in progress
        @SuppressWarnings("deprecation")
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Only an immediate update already started by the app is resumed here; every other
        // availability state is ignored. appUpdateManager is already set because initAppUpdMngr
        // ran in onCreate.
        appUpdateInfoTask.addOnSuccessListener(result -> {
            if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            {
                try {
                    appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, SplashActivity.this, REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the Next button, which is null until onCreate looks it up.
     */
    public ImageView getBtnNext() {
        return btn_next;
    }
}
