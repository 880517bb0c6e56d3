/*
 * Shows a menu of three live-wallpaper choices under a skinned header, with a how-to-use panel
 * that can be opened and closed and a native ad slot at the bottom. onCreate does all the setup in
 * order. It resets the saved list position for the application chosen earlier and shows a pending
 * lost-internet dialog once. It then requests a native ad, unless configuration or a subscription
 * blanks the ad unit id, applies the stored skin colour and attaches the click handlers. Each
 * choice opens LWCategoryActivity and finishes this screen when a connection exists; otherwise it
 * shows a skinned dialog that links to Wi-Fi settings. The openHTU flag is shared by the
 * how-to-use button, the panel's OK button and onBackPressed, and receivers are registered in
 * onStart and released in onStop.
 */
package com.zenrefen.photoeditor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps view references that onCreate looks up, so the click handlers, setSkin and onBackPressed
 * can reach the header, title, how-to-use button and panel after onCreate returns.
 */
public class WallpaperMenuActivity extends AppCompatActivity {
    RelativeLayout ht_lw_Include;
    ImageButton btn_save, btn_more;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * openHTU true means the how-to-use panel is hidden and the next tap on btn_save opens it;
     * false means the panel is showing. Every place that flips it also sets ht_lw_Include
     * visibility and the button image, and these three must stay in step.
     */
    boolean openMenu = false, openHTU = true;
    private TextView textTitle;
    ConstraintLayout constraintLayout;

    Context context;
    ScrollView menu_scroll;
    public static File folder;
    Global m_global;
    /**
     * Read once in onCreate from the "skin" preferences and then reused by setSkin and by every
     * no-connection dialog, so a skin change made while this activity is alive shows only after it
     * is recreated.
     */
    private String skinColorApp;

    ImageView howToUse;

        SharedPreferences colorChoice;
        SharedPreferences.Editor colorChoiceEditor;

  /**
   * Listens for Wi-Fi state broadcasts only while the activity is started: onStart registers it
   * and onStop unregisters it. The state extra falls back to WIFI_STATE_UNKNOWN when the broadcast
   * carries none.
   */
  private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window, so the header drawn by the layout below reaches
        // the top of the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_menu);
        context = this;

        // The shared header's "more" labels are hidden and the save button's label is reused as
        // the how-to-use caption, matching how btn_save and btn_more are repurposed further down.
        TextView tv = (TextView) findViewById(R.id.more_new_text);
        tv.setVisibility(View.GONE);
        TextView tv1 = (TextView) findViewById(R.id.btn_more_text);
        tv1.setVisibility(View.GONE);
        TextView tv2 = (TextView) findViewById(R.id.save_text);
        tv2.setText(R.string.how_to_use_activity);

        // A switch on a String throws NullPointerException when the value is null, so this relies
        // on Global returning a non-null name. Only "wallpapers" and "moving_objects" reset a
        // saved position; any other value, such as one left by a previous run, resets nothing.
        String chosenApplication = Global.getChosenApplication();
        switch (chosenApplication) {
            case "wallpapers":
                RVPositionHelper.resetPosition(context,RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS);
                break;
            case "moving_objects":
                RVPositionHelper.resetPosition(context,RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS);
                break;
        }
        //dialog for a previously lost internet connection
        if (PreferencesHelper.read(getApplicationContext(),"after_lost_internet", "boolean", "has_lost_internet", false)) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(),"after_lost_internet", "boolean", "has_lost_internet", false);
        }

        // Starts SDK initialisation with an empty completion callback; the ad load below is issued
        // straight away and does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The "banner" entry of the "controls" JSON is itself parsed as a JSON object, and its
        // "bottom check" boolean decides whether the bottom native ad is suppressed.
        String adView = ReadFromJson.asString(context,"controls","banner");

        boolean bottomCheck;
        // Any parse failure or missing key lands in the catch and counts as false, so bad
        // configuration keeps the ad rather than hiding it; for example, a banner value of
        // {"bottom check": true} blanks the ad unit id, while an empty object leaves it in place.
        try {
            bottomCheck = new JSONObject(adView).getBoolean("bottom check");
        } catch (JSONException e) {
            bottomCheck = false;
            e.printStackTrace();
        }

        // An empty string takes the place of the ad unit id when suppression is on; the loader
        // below is still built and asked to load with whatever id results.
        String native_main_bottom = bottomCheck ? "" : getResources().getString(R.string.admob_native);

        //verificare subscription
        boolean isSubscribed = PreferencesHelper.read(WallpaperMenuActivity.this,"subscribe_prefs","boolean","is_subscribed",false);

        // Subscription overrides configuration: only an unsubscribed user with "bottom check"
        // false keeps the real ad unit id, and every other combination ends with an empty id.
        native_main_bottom = isSubscribed ? "" : native_main_bottom;

        AdLoader.Builder builderNative = new AdLoader.Builder(context, native_main_bottom);
        builderNative.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // OnUnifiedNativeAdLoadedListener implementation.
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the slot is set to GONE so it takes no space in the layout.
                findViewById(R.id.native_main_bottom).setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoaderNative = builderNative.build();
        adLoaderNative.loadAd(new AdRequest.Builder().build());

            // Mode 0 is Context.MODE_PRIVATE; the "color" key falls back to "default" when no skin
            // has been saved.
            colorChoice = getSharedPreferences("skin", 0);
            colorChoiceEditor = colorChoice.edit();
            skinColorApp = colorChoice.getString("color", "default");

        final TextView menu_messages = (TextView) findViewById(R.id.about_messages);

        ImageView menu_new = (ImageView) findViewById(R.id.more_new);
        ImageView menu_messages_new = (ImageView) findViewById(R.id.about_messages_new);
        // constraintLayout and textTitle must both be assigned before setSkin runs below, because
        // setSkin writes to them directly and would throw on a null view.
        constraintLayout = findViewById(R.id.header_option);
         ht_lw_Include = (RelativeLayout) findViewById(R.id.ht_lw_Include);
        menu_new.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        // The same italic font from assets is used for the title here and for every no-connection
        // dialog message.
        Typeface centuryGothicItalic = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
            textTitle.setTypeface(centuryGothicItalic);
            textTitle.setText(getString(R.string.live_wallpaper_activivty));
        //Butonul 1 (HowToUse)
        btn_save = (ImageButton)findViewById(R.id.btn_save);
        // Toggles the how-to-use panel. With openHTU true, a tap shows the pressed image, makes
        // the panel visible and sets the flag false; the next tap shows the normal image, hides
        // the panel and sets it true again.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openHTU)
                    {
                        btn_save.setImageResource(R.drawable.more_how_to_use_pressed);
                        ht_lw_Include.setVisibility(View.VISIBLE);
                        openHTU = false;
                }
                    else
                    {
                        btn_save.setImageResource(R.drawable.more_how_to_use_normal);
                        ht_lw_Include.setVisibility(View.GONE);
                        openHTU = true;
                    }
            }
        });
        // The selector drawable is only the first look of the button; the first tap replaces it
        // with the fixed pressed or normal image, and the selector is not set again later in
        // onCreate.
        btn_save.setImageResource(R.drawable.more_how_to_use_selector);

        // The panel's OK button puts the panel into the same closed state as a second tap on
        // btn_save, so the toggle's next tap opens it again.
        findViewById(R.id.htu_lw_ok).setOnClickListener(v ->{
            btn_save.setImageResource(R.drawable.more_how_to_use_normal);
            ht_lw_Include.setVisibility(View.GONE);
            openHTU = true;
        });

        //Butonul 2 (More)
        btn_more = (ImageButton)findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_more.setImageResource(R.mipmap.info_blanco);
        // Applied only after the header layout and title are found, and uses the skin name read
        // from preferences above.
        setSkin(skinColorApp);
        ImageView wallpapers = (ImageView) findViewById(R.id.live_wallpapers_wallpaper);
        ImageView movingObjects = (ImageView) findViewById(R.id.live_wallpapers_moving_objects);
        ImageView title = (ImageView) findViewById(R.id.live_wallpapers_title);

      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage("You need to turn on your internet connection in order to access");
       builder.setPositiveButton("Ok", (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                });

        final AlertDialog alert = builder.create();
        alert.setCancelable(false);

        // Global's chosen application is set before the connectivity check, so it changes even
        // when the user is offline. The "chosen_lwa_prefs" entry is written only when a connection
        // exists, just before the category screen opens.
        wallpapers.setOnClickListener(v -> {
            Global.setChosenApplication("wallpapers");
            if (IsInternetConnected.check(getApplicationContext())) {
                PreferencesHelper.write(getApplicationContext(),"chosen_lwa_prefs","string","application","wallpapers");
                startLWCategoryActivity();
            } else {

                // The no-connection dialog uses a transparent theme with no title bar, and its
                // message text names the choice that was tapped.
                Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);
                ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                message.setText(getString(R.string.wallpapers_dialog));

                RelativeLayout backgroundDialog = dialog.findViewById(R.id.background_dialog);
                String skin = skinColorApp;
                // Placing default above case "default" makes any unrecognised skin share the
                // default branch. For example, a stored "teal" gets app_bg_3 and keeps the
                // layout's own text colour, while every named colour switches the message text to
                // white.
                switch (skin) {
                    default:
                    case "default":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    case "black":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                Typeface messageTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                message.setTypeface(messageTypeface);
                // Opens the system Wi-Fi settings screen and cancels the dialog, so the menu is
                // showing again when the user comes back.
                turnWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });

                // The dialog is shown first. The new dimAmount is written into the window's own
                // attributes object, and addFlags then re-applies those attributes with the dim
                // flag added, so this line must stay before addFlags to take effect.
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        });

        // Unlike the wallpapers choice, Global's chosen application is set only inside the
        // connected branch, so an offline tap here leaves it unchanged.
        movingObjects.setOnClickListener(v -> {
            if (IsInternetConnected.check(getApplicationContext())) {
                Global.setChosenApplication("moving_objects");
                PreferencesHelper.write(getApplicationContext(),"chosen_lwa_prefs","string","application","moving_objects");
                startLWCategoryActivity();
            } else {
                // Same no-connection dialog as for wallpapers, differing only in its message
                // string.
                Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);
                ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                message.setText(getString(R.string.moving_objects_dialog));

                RelativeLayout backgroundDialog = dialog.findViewById(R.id.background_dialog);
                String skin = skinColorApp;
                switch (skin) {
                    default:
                    case "default":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    case "black":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                Typeface messageTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                message.setTypeface(messageTypeface);
                turnWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });

                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }

        });

        // The title choice writes "title_app" to preferences but does not change Global's chosen
        // application, so the position-reset switch at the top of onCreate keeps seeing the value
        // left by the last wallpapers or moving-objects tap.
        title.setOnClickListener(v -> {
            if (IsInternetConnected.check(getApplicationContext())) {
                PreferencesHelper.write(getApplicationContext(),"chosen_lwa_prefs","string","application","title_app");
                startLWCategoryActivity();
            } else {
                // Same no-connection dialog again, here with the title message.
                Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);
                ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                message.setText(getString(R.string.title_dialog));

                RelativeLayout backgroundDialog = dialog.findViewById(R.id.background_dialog);
                String skin = skinColorApp;
                switch (skin) {
                    default:
                    case "default":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    case "black":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                Typeface messageTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                message.setTypeface(messageTypeface);
                turnWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });

                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the helper's receiver and the Wi-Fi state receiver together; onStop releases
        // both, and this pairing matters because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        ReceiverHelper.registerReceiver(context);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
        // Runs after ReceiverHelper releases its own receiver, mirroring the order used in
        // onStart.
        unregisterReceiver(wifiStateReceiver);
    }


    /**
     * Opens the category list and finishes this menu, so this menu is no longer on the back stack
     * beneath it.
     */
    public void startLWCategoryActivity() {
        Intent intent = new Intent(this, LWCategoryActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps a skin name to a header background and a title text colour. "default", "yellow" and
     * "cyan" use black text, and the other named colours use white. Any unknown name shares the
     * default branch through the leading default label. Each branch also sets its own flag from
     * the field list below to false.
     */
    public void setSkin(String skin){
        switch (skin) {
            default:
            case "default":
                defaultSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "black":
                blackSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                orangeSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                blueSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Each flag starts true, and setSkin sets to false the one that matches the skin it applied.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true, yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;

    /**
     * Back first closes an open how-to-use panel and restores the button image. Only when the
     * panel is already closed does it start StartActivity and finish this screen.
     */
    @Override
    public void onBackPressed() {
        if (!openHTU)
        {
            btn_save.setImageResource(R.drawable.more_how_to_use_normal);
            ht_lw_Include.setVisibility(View.GONE);
            openHTU = true;
        }
        else
        {
            Intent intent = new Intent (WallpaperMenuActivity.this,StartActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
