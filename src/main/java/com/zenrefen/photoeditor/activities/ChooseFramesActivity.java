/*
 * Lets the user pick a picture for either the frames or the borders editor, then hands the picked
 * file path on to CategoryActivity. onCreate reads the saved skin, wires both buttons and loads a
 * bottom native ad unless the JSON control or a subscription flag blanks its unit id. It then
 * calls setSkin last to colour the screen. Each button checks connectivity: online, it records the
 * chosen editor in Global and in preferences and opens the system image picker; offline, it shows
 * a skin-coloured dialog that leads to Wi-Fi settings. onActivityResult turns the returned content
 * URI into a file path through getFilePath, stores it on the application-wide Global object and
 * leaves this screen, while back always returns to StartActivity.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are found once in onCreate, and the skin string is read there once; both offline dialogs
 * and setSkin use that copy, so a later change to the stored skin shows only when the activity is
 * created again.
 */
public class ChooseFramesActivity extends AppCompatActivity {

    private TextView headerTitle;
    private TextView textTitle;
    private ImageView framesButton;
    private ImageView bordersButton;
    /**
     * Colour key stored under "color" in the "skin" preferences, "default" when nothing was saved;
     * any value no switch case matches is drawn like "default".
     */
    private String skinColorApp;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    /**
     * The header strip and the full-screen background both receive a skin drawable from setSkin.
     */
    ConstraintLayout headerLayout;
    ConstraintLayout bgImageView;
    Context context;
    /**
     * The application object cast to Global; the cast in onCreate throws ClassCastException unless
     * the manifest declares Global as the application class.
     */
    Global m_global;
    /**
     * Set to true when the matching picker is launched; neither is reset when the result arrives.
     */
    boolean isFrames = false;
    boolean isBorder = false;
    /**
     * Request codes for the two picker launches; onActivityResult matches them by the literals 1
     * and 2, so changing a value here means changing its case there too.
     */
    int LAUNCH_FRAMES = 1;
    int LAUNCH_BORDERS = 2;
    /**
     * All start true; setSkin sets only the flag of the skin it applies to false.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true, yellowSwitch = true,
            orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_frames);


        // headerTitle and textTitle are looked up from the same title id, so they are one view: it
        // gets the italic font here and its colour later in setSkin.
        headerTitle = (TextView) findViewById(R.id.title);
        // createFromAsset throws if the font file is missing from assets, which would stop
        // onCreate at this point.
        Typeface tf1 = Typeface.createFromAsset(getAssets(),
                "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(tf1);
        headerTitle.setText(R.string.choose_frames);
        context = this;
        m_global = (Global) getApplicationContext();
        // bottomCheck stays false if the JSON cannot be parsed, which keeps the footer ad unit;
        // the two Boolean locals only supply the false value handed to PreferencesHelper below.
        boolean bottomCheck = false;
        String json = null;
        Boolean checkBottomNativeAd = false;
        Boolean lostInternetCheck = false;
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        headerLayout = findViewById(R.id.header_option);
        bgImageView = findViewById(R.id.bgImageView);
        textTitle = findViewById(R.id.title);
        framesButton = findViewById(R.id.framesButton);
        bordersButton = findViewById(R.id.bordersButton);

        //Show the lost-internet dialog once after the connection was lost
        if(PreferencesHelper.read(getApplicationContext(),"after_lost_internet","boolean","has_lost_internet",lostInternetCheck)) {
            // The dialog is shown first, then the flag is written back as false under the same
            // preference file and key.
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", lostInternetCheck);
        }
        //Initializing admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing waits for initialization and the ad
            // request below is issued straight away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        //Get the json file where there is the control of ads
        json = ReadFromJson.asString(this, "controls", "banner");
        // The controls/banner JSON must hold a boolean "bottom check"; a missing key or malformed
        // text throws JSONException, which is logged and leaves bottomCheck false.
        try {
            JSONObject obj = new JSONObject(json);
            bottomCheck = obj.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Bottom native ad
        String bANNER_HOME_FOOTER = "";
        // A "bottom check" of false selects the native unit id from resources, while true leaves
        // the id as an empty string. The subscription test runs afterwards and wins, so "bottom
        // check" false plus a stored subscription still ends with an empty id.
        if (!bottomCheck)
            bANNER_HOME_FOOTER = context.getResources().getString(R.string.admob_native);
        if (PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", checkBottomNativeAd))
            bANNER_HOME_FOOTER = "";

        // The loader is built and the request issued on every onCreate, whichever id was chosen
        // above.
        AdLoader.Builder builder = new AdLoader.Builder(context, bANNER_HOME_FOOTER);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // On success the ad is bound into the template view and made visible; the
                        // view is looked up inside the callback, after setContentView has already
                        // run.
                        TemplateView templateView =
                                findViewById(R.id.native_main_bottom);
                        templateView.setNativeAd(unifiedNativeAd);
                        templateView.setVisibility(View.VISIBLE);
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // On failure the template is set to GONE, so it takes no space in the
                        // layout instead of leaving a blank gap.
                        TemplateView templateView = findViewById(R.id.native_main_bottom);
                        templateView.setVisibility(View.GONE);
                        super.onAdFailedToLoad(i);
                    }
                });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Frames path: when online, the choice is stored both in preferences and in Global before
        // the picker opens, and the picked image comes back to onActivityResult under request code
        // LAUNCH_FRAMES.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setFramesFrom(Global.FramesFrom.START);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application","frames");
                    Global.setChosenApplication("frames");
                    isFrames = true;
                    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, LAUNCH_FRAMES);

                } else {
                    // Offline: builds a title-less dialog on the transparent theme;
                    // requestWindowFeature has to run before setContentView, or Android throws.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(context.getString(R.string.frames_dialog));
                    RelativeLayout backgroundDialog = dialog.findViewById(R.id.background_dialog);
                    // Picks the dialog background by skin. "default" and any unknown key share the
                    // first branch and keep the layout's own text colour; every other skin also
                    // turns the message white, e.g. "cyan" gives app_bg_3_3 with white text, while
                    // setSkin draws the cyan title black.
                    switch ( skinColorApp) {
                        case "default":
                        default:
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "green":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;

                    }
                    Typeface tf = Typeface.createFromAsset(context.getAssets(),
                            "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(tf);
                    // The Wi-Fi button opens the system Wi-Fi settings and cancels the dialog;
                    // nothing retries the pick when the user returns, so the frames button has to
                    // be tapped again.
                    turnWifi.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiSettingsIntent);
                            dialog.cancel();
                        }
                    });
                    // The dim is set after show: the dim amount of 0.7 on a 0 to 1 scale is
                    // written into the window's current attributes, and FLAG_DIM_BEHIND darkens
                    // what lies behind the dialog.
                    dialog.show();
                    //Set dim
                    dialog.getWindow().getAttributes().dimAmount= 0.7f;
                    //Add FLAG_DIM_BEHIND flag.
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        // Borders path mirrors the frames path, with "borders" as the stored choice,
        // BordersFrom.START, LAUNCH_BORDERS as the request code and its own dialog message.
        bordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setBordersFrom(Global.BordersFrom.START);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application","borders");
                    Global.setChosenApplication("borders");
                    isBorder = true;
                    Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pictureActionIntent, LAUNCH_BORDERS);

                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(context.getString(R.string.borders_dialog));
                    RelativeLayout backgroundDialog = dialog.findViewById(R.id.background_dialog);
                    // Same skin-to-background mapping as the frames dialog; both switches must be
                    // kept in step when a skin is added.
                    switch (skinColorApp) {
                        case "default":
                        default:
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "green":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;

                    }
                    Typeface tf = Typeface.createFromAsset(context.getAssets(),
                            "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(tf);
                    turnWifi.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiSettingsIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    //Set dim
                    dialog.getWindow().getAttributes().dimAmount= 0.7f;
                    //Add FLAG_DIM_BEHIND flag.
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        //Hide header buttons this screen doesn't use
        ImageView moreBtn = findViewById(R.id.btn_more);
        // INVISIBLE views still take up space in the header, while GONE ones are removed from the
        // layout entirely.
        moreBtn.setVisibility(View.INVISIBLE);
        ImageView new_more = findViewById(R.id.more_new);
        new_more.setVisibility(View.GONE);
        TextView new_more_text = findViewById(R.id.more_new_text);
        new_more_text.setVisibility(View.GONE);
        TextView moreText = findViewById(R.id.btn_more_text);
        moreText.setVisibility(View.GONE);
        TextView save = findViewById(R.id.save_text);
        save.setVisibility(View.GONE);
        ImageView saveBtn = findViewById(R.id.btn_save);
        saveBtn.setVisibility(View.INVISIBLE);
        // Must stay after the view lookups above, since setSkin writes to bgImageView,
        // headerLayout and textTitle.
        setSkin(skinColorApp);
    }
     /**
      * Back always goes to StartActivity with the extra "activity" set to "main"; the new activity
      * is started first, then finishAffinity closes this one and any activities below it in the
      * task that share its affinity.
      */
     @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("activity", "main");
        startActivity(intent);
         finishAffinity();
    }
         //Applies the background, header and title colours of the chosen skin
     public void setSkin(String skinColorApp){

        // Each case sets the background, the header and the title colour together and clears the
        // matching flag. Unknown keys fall to the default branch, e.g. "teal" gives app_bg_1,
        // app_header and a black title. Title colour is black for default, cyan and yellow, and
        // white for the rest.
        switch(skinColorApp){
            case "default":
            default:
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                blueSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "yellow":
                yellowSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

        /**
         * Handles the picker result: request code 1 is LAUNCH_FRAMES and 2 is LAUNCH_BORDERS. A
         * cancelled pick or missing data skips to break and leaves this screen open.
         */
        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK && data != null) {

                    Uri selectedImage = data.getData();
                    // The picked URI is resolved to a file system path through the DATA column.
                    // If no path can be read, the user stays on this screen.
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null)
                        break;
                    m_global.setSelectedPicturePath("file://" + picturePath);
                    m_global.setIsSelectedPictureEdited(false);
                    MySingleton.isSubMenuChoosen = false;
                    // Frames writes "1" to check_download, and the borders case writes "4"; that
                    // value is the only difference between the two branches.
                    Utils.writeToFile(context,"1","check_download");

                    // finish runs after startActivity, so this screen leaves the back stack and
                    // back from CategoryActivity does not return here.
                    Intent stickerScreen = new Intent(this, CategoryActivity.class);
                    startActivity(stickerScreen);
                    finish();
                }
                break;
            }
            case 2: {
                if (resultCode == RESULT_OK && data != null) {

                    Uri selectedImage = data.getData();
                    // Same steps as the frames case; a null path again leaves the user on this
                    // screen.
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null)
                        break;
                    m_global.setSelectedPicturePath("file://" + picturePath);
                    m_global.setIsSelectedPictureEdited(false);
                    MySingleton.isSubMenuChoosen = false;
                    Utils.writeToFile(context,"4","check_download");
                    Intent stickerScreen = new Intent(this, CategoryActivity.class);
                    startActivity(stickerScreen);
                    finish();
                }
                break;

            }
        }
    }

    /** The picked picture's path from the DATA column of its first row, or null without one. */
    private String getFilePath(Uri uri) {
        // Queries a single column, DATA. A null URI or a query with no cursor gives null; a
        // missing column gives index -1 and an empty cursor makes moveToFirst false, and both of
        // these also give null. The finally block closes the cursor on every exit, including when
        // getString throws.
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = uri == null ? null : getContentResolver().query(uri, filePath, null, null, null);
        if (c == null)
            return null;
        try {
            int columnIndex = c.getColumnIndex(filePath[0]);
            return columnIndex >= 0 && c.moveToFirst() ? c.getString(columnIndex) : null;
        } finally {
            c.close();
        }
    }
}
