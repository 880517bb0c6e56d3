/*
 * Runs the background-changer entry screen, which offers an erase button and a blend button. Each
 * button either opens the system image picker or forwards the image URI already held in Global,
 * depending on the entry source returned by Global.getEraserFrom(). A picked image comes back
 * through onActivityResult, where the request code (ERASE_RQ or BLEND_RQ) decides whether
 * BGChangerEditActivity or BlendActivity receives the URI as intent data. onCreate also applies
 * the saved skin colour, shows a lost-connection dialog once when a stored flag asks for it, and
 * loads a native ad into the bottom template.
 */
package com.zenrefen.photoeditor.eraser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.eraser.blend.activity.BlendActivity;
import com.zenrefen.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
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
 * Each startActivity call in this class is followed by finish(), so this screen does not stay on
 * the back stack behind the editor, blend, billing, start or choose screens.
 */
public class BGChangerActivity extends AppCompatActivity {

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Request code that launch passes to requestPermissions; the permission answer goes to the
     * activity given as context, not to this class.
     */
    private static final int GALLERY_REQUEST_CODE = 1001;
    ImageButton btn_more, btn_save;
    ImageView btn_erase, btn_blend;
    ConstraintLayout bgImageView, headerLayout;
    TextView headerTitle;
    boolean isDrawerOpen, isErase = true;
    Global m_global;
    Context context;
    /**
     * Skin name read from the "skin" preferences under "color", with "default" as the fallback,
     * and handed to setSkin at the end of onCreate.
     */
    private String skinColorApp;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private TextView textTitle;
    /**
     * Request codes for the picker started by the erase and blend buttons; onActivityResult
     * compares against them to choose the next screen.
     */
    private static final int ERASE_RQ = 23;
    private static final int BLEND_RQ = 24;


    /**
     * Per-skin flags that all start true; setSkin sets the one matching the applied skin to false,
     * and nothing in this class sets them back to true.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true, yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView, so the layout is inflated into a window
        // that already hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_changer);
        context = this;
        // The cast requires the application object to be a Global; any other application class
        // makes it throw ClassCastException.
        m_global = (Global) getApplicationContext();

        // Mode 0 is the value of MODE_PRIVATE.
        colorChoice = getSharedPreferences("skin", 0);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        btn_blend = findViewById(R.id.blendButton);
        btn_erase = findViewById(R.id.eraseButton);
        headerLayout = findViewById(R.id.header_option);
        bgImageView = findViewById(R.id.bgImageView);

        //header
        ((TextView) findViewById(R.id.more_new_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_more_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.save_text)).setVisibility(View.GONE);
        headerTitle = findViewById(R.id.title);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(font);
        headerTitle.setText(R.string.bg_changer);

        // Calls Utils.writeToFile with "7" and "check_download" before branching. From START the
        // user picks a gallery image and the result returns to onActivityResult under BLEND_RQ;
        // from CHOOSE_ACTIVITY the URI stored in Global goes straight to BlendActivity and this
        // screen finishes. For any other entry source the click does nothing beyond the write.
        btn_blend.setOnClickListener(v -> {
            Utils.writeToFile(context, "7", "check_download");
            switch (Global.getEraserFrom()) {
                case START:
                    Intent intent_blend = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    this.startActivityForResult(intent_blend, BLEND_RQ);
                    isErase = true;
                    break;
                case CHOOSE_ACTIVITY:
                    Intent intentBlend = new Intent(this, BlendActivity.class);
                    intentBlend.setData(Global.getBgChangerImageUri());
                    startActivity(intentBlend);
                    finish();
                    break;
            }

        });
        // Mirrors the blend button, but START picks under ERASE_RQ and CHOOSE_ACTIVITY opens
        // BGChangerEditActivity with the stored URI.
        btn_erase.setOnClickListener(v -> {
            Utils.writeToFile(context, "7", "check_download");
            switch (Global.getEraserFrom()) {
                case START:
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    this.startActivityForResult(intent, ERASE_RQ);
                    isErase = true;
                    break;
                case CHOOSE_ACTIVITY:
                    Intent intentErase = new Intent(this, BGChangerEditActivity.class);
                    intentErase.setData(Global.getBgChangerImageUri());
                    startActivity(intentErase);
                    finish();
                    break;
            }
        });
        // One-shot flag: when the stored value is true the dialog is shown and the flag is written
        // back to false, so the next launch does not show it again.
        Boolean lostInternet = PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        if (lostInternet) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }

        // Starts the Mobile Ads SDK with an empty completion callback; the ad request below is
        // issued without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Reads the "banner" control JSON; if it does not parse or lacks "bottom check", the
        // JSONException is printed and bottom_check stays false.
        String temp = ReadFromJson.asString(context, "controls", "banner");
        boolean bottom_check = false;
        try {

            JSONObject json = new JSONObject(temp);

            bottom_check = json.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Worked cases: bottom_check true gives an empty id; bottom_check false with is_subscribed
        // true also gives an empty id; only when both are false is R.string.admob_native kept.
        String adID = bottom_check ? "" : context.getResources().getString(R.string.admob_native);
        Boolean is_subscribed = PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false);
        adID = is_subscribed ? "" : adID;
        // On a loaded ad the bottom TemplateView is filled and made visible; on failure it is
        // hidden. Each callback looks the view up itself, so both depend on native_main_bottom
        // existing in activity_changer.
        AdLoader adLoader = new AdLoader.Builder(context, adID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(i);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());


        headerLayout = findViewById(R.id.header_option);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.INVISIBLE);

        // textTitle is the same R.id.title view as headerTitle; setSkin colours the title through
        // this field, so it must be assigned before setSkin runs.
        textTitle = findViewById(R.id.title);

        SharedPreferences prefs = getSharedPreferences("new notifications", MODE_PRIVATE);
        boolean is_new_notifications = prefs.getBoolean("is there new notifications", true);

        // When the "notifications" control parses and has the key, its value replaces the
        // preference value; otherwise the preference value, which defaults to true, is kept.
        String json_string = ReadFromJson.asString(getApplicationContext(), "controls", "notifications");
        try {
            JSONObject controls_json = new JSONObject(json_string);
            is_new_notifications = controls_json.getBoolean("is there new notifications");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);
        findViewById(R.id.more_new).setVisibility(View.GONE);

        // setSkin uses bgImageView, headerLayout and textTitle, so this call must stay after the
        // lines that look up those views.
        setSkin(skinColorApp);

    }

    /**
     * Opens the gallery at once when WRITE_EXTERNAL_STORAGE is already granted; otherwise it only
     * requests the permission, and the caller must call openGallery itself once the answer
     * arrives. context must be an Activity, or either branch throws ClassCastException.
     */
    public static void launch(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery(context);
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_REQUEST_CODE);
        }
    }


    /**
     * Builds an image-only pick intent with crop-style extras (aspect 0 and 0, output 1280 by
     * 1280, return-data true), wraps it in a chooser titled from resources and starts it with
     * request code 10000. That code matches neither ERASE_RQ nor BLEND_RQ, so the calling activity
     * has to handle the result.
     */
    public static void openGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 1280);
        intent.putExtra("outputY", 1280);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.choose_a_picture)), 10000);
    }

    private void share() {
        Utils.openShare(this);
    }

    private void more() {
        Utils.openMoreApps(this);
    }

    /**
     * Sets up billing with the same "subscribe_prefs"/"is_subscribed" preference keys that
     * onCreate reads to drop the ad id, plus the "premium_month" and "premium_year" identifiers,
     * then opens BillingActivity and finishes.
     */
    private void premium() {
        BillingSetup.setup(this, "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
        Intent intent = new Intent(this, BillingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a title-less transparent dialog with the coming-soon text and an OK button that only
     * dismisses it.
     */
    private void premiumComingSoon() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView dialog_message = dialog.findViewById(R.id.main_text);
        TextView dialog_ok = dialog.findViewById(R.id.ok);
        dialog_message.setText(R.string.coming_soon);
        dialog_ok.setText(R.string.ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dim amount is changed on the window's attributes after show(), and adding
        // FLAG_DIM_BEHIND afterwards is what applies the 0.7 dim behind the dialog.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void rate() {
        Utils.openRate(this);
    }


    // Unknown skin names fall back to the default skin
    public void setSkin(String skinString) {
        // A string switch throws NullPointerException on null. Worked case: "teal" matches no
        // label, so it lands on default:, falls through into the "default" body and gets app_bg_1,
        // app_header and a black title.
        switch (skinString) {
            default:
            case "default":
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                defaultSwitch = false;
                break;
            // Each colour case pairs app_bg_1_N with app_header_N (blue is 2 and so on up to black
            // at 10), clears only its own flag, and uses white title text except for cyan and
            // yellow, which use black like the default skin.
            case "blue":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                blueSwitch = false;
                break;
            case "cyan":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                cyanSwitch = false;
                break;
            case "green":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                greenSwitch = false;
                break;
            case "yellow":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                yellowSwitch = false;
                break;
            case "orange":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                orangeSwitch = false;
                break;
            case "red":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                redSwitch = false;
                break;
            case "pink":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                pinkSwitch = false;
                break;
            case "purple":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                purpleSwitch = false;
                break;
            case "black":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                blackSwitch = false;
                break;
        }
    }

    /**
     * super.onBackPressed is not called, so back navigates only for START or CHOOSE_ACTIVITY, each
     * time finishing this screen; for any other entry source the press does nothing.
     */
    @Override
    public void onBackPressed() {
        switch (Global.getEraserFrom()) {
            case START:
                startActivity(new Intent(this, StartActivity.class));
                finish();
                break;
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves this screen open. The MediaStore DATA
        // query is opened and closed without any column being read, so the next screen receives
        // the content URI, not a file path.
        if (requestCode == ERASE_RQ && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            cursor.close();

            Intent intent_blend = new Intent(this, BGChangerEditActivity.class);
            intent_blend.setData(selectedImageUri);
            startActivity(intent_blend);
            finish();

        }
        // Handles a picked image for the blend flow the same way, sending it to BlendActivity
        // instead of BGChangerEditActivity.
        if (requestCode == BLEND_RQ && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            cursor.close();

            Intent intent_blend = new Intent(this, BlendActivity.class);
            intent_blend.setData(selectedImageUri);
            startActivity(intent_blend);
            finish();

        }
    }
}
