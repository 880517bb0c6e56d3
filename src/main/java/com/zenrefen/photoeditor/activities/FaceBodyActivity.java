/*
 * Shows a full-screen menu that offers two face and body tools under a themed header, with a
 * native ad at the bottom. onCreate reads the skin colour preference and the lost-connection flag,
 * picks an ad unit id from a JSON controls file and the subscription flag, loads the ad, then
 * wires the two tool buttons. The face warper button and the back button both branch on
 * Global.getFaceWarperFrom(), so that shared value decides where the user goes next. Activity
 * results are passed on to FaceWarper.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.faceeditor.facewarper.FaceWarper;
import com.zenrefen.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.ReadFromJson;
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

public class FaceBodyActivity extends AppCompatActivity {

    /**
     * Preferences file "skin"; its "color" key chooses the header theme applied by setSkin.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    ImageView face_body_warper, fb_beauty;

    private static final String TAG = "testTag";

    String previous_activity;

    private TextView textTitle;
    ImageButton btn_more, btn_save;
    ConstraintLayout constraintLayout;

    boolean isDrawerOpen;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before setContentView, so the window is already full screen
        // when the layout is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_face_body);

        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // "default" is used when no colour has been saved yet, which setSkin maps to the plain
        // header.
        skinColorApp = colorChoice.getString("color", "default");

        context = this;

        // The lost-connection flag is cleared straight after the dialog is shown, so the dialog
        // appears once per lost connection and not on every later visit to this screen.
        if (PreferencesHelper.read(context.getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false)) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(context.getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }

        // The initialization listener is empty, so nothing here waits for the SDK before the ad
        // request below is built.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(
                    InitializationStatus initializationStatus) {
            }
        });

        String data = ReadFromJson.asString(context, "controls", "banner");

        JSONObject jObj;

        boolean IsCheck = false;

        // If the controls JSON cannot be parsed or has no "bottom check" key, the JSONException is
        // caught and IsCheck stays false, so the normal native ad unit id is used.
        try {
            jObj = new JSONObject(data);
            IsCheck = jObj.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty ad unit id is used when ads are turned off or the user is subscribed
        String adUnitId = (IsCheck) ? "" : context.getResources().getString(R.string.admob_native);
        // The subscription check overrides the JSON switch. For example, with "bottom check" false
        // and is_subscribed false the id is R.string.admob_native, while is_subscribed true gives
        // an empty id whatever the JSON says.
        final String string_banner= (PreferencesHelper.read(FaceBodyActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false)) ? "" : adUnitId;

        AdLoader.Builder builder = new AdLoader.Builder(context, string_banner);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // The template is found by id at load time and only becomes visible once an ad
                    // has arrived.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        TemplateView template = findViewById(R.id.native_main_bottom);
                        template.setNativeAd(unifiedNativeAd);

                        template.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    // On a failed load the template is set to GONE, so it takes no space in the
                    // layout.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        TemplateView template = (TemplateView) findViewById(R.id.native_main_bottom);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());

        previous_activity = getIntent().getStringExtra("activity");

        face_body_warper = (ImageView)findViewById(R.id.face_body_warper);
        // Only START and CHOOSE_ACTIVITY do anything here; any other source value leaves the click
        // with no effect.
        face_body_warper.setOnClickListener(v -> {
            switch (Global.getFaceWarperFrom()) {
                case START: {
                    FaceWarper.launch(FaceBodyActivity.this);

                    break;
                }
                case CHOOSE_ACTIVITY: {
                    // The saved image URI is set as the data of an otherwise empty Intent and
                    // passed as an extra. This activity then finishes, so going back from the next
                    // screen does not return here.
                    Intent intent = new Intent(FaceBodyActivity.this, PreparingImageActivity.class);
                    intent.putExtra(Utils.WARP_MODE, 0);
                    intent.putExtra(Utils.IMAGE_SOURCE, 10000);
                    intent.putExtra(Utils.IMAGE_DATA, new Intent().setData(Global.getFaceWarperImageUri()));
                    startActivity(intent);
                    finish();

                    break;
                }
                default: {
                    break;
                }
            }
        });

        fb_beauty = (ImageView)findViewById(R.id.fb_beauty);
        // This tool only opens the coming-soon dialog.
        fb_beauty.setOnClickListener(v -> premiumComingSoon());

        ImageView drawer_new = findViewById(R.id.more_new);

        constraintLayout = findViewById(R.id.header_option);

        // The drawer icon and the more button are hidden. The save button is INVISIBLE rather than
        // GONE, so it still keeps its space in the header layout.
        drawer_new.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);

        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(custom_font);
        textTitle.setText(getString(R.string.activity_face_body));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.INVISIBLE);

        btn_more = findViewById(R.id.btn_more);

        btn_more.setVisibility(View.GONE);

        // This has to run last, because setSkin uses constraintLayout and textTitle, which are
        // only assigned above.
        setSkin(skinColorApp);
    }

    /**
     * Builds a transparent, untitled dialog from the no_ads_dialog layout and fills in the
     * coming-soon text and an OK button that dismisses it.
     */
    private void premiumComingSoon() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);

        TextView mainText = dialog.findViewById(R.id.main_text);
        TextView ok = dialog.findViewById(R.id.ok);

        mainText.setText(R.string.coming_soon);
        ok.setText(R.string.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dim amount and the dim-behind flag are set on the dialog's window after show(), and
        // they darken the screen behind the dialog.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Maps a colour name to a header drawable and a title colour. The header layouts used with
     * yellow, cyan and default get black text and all the others get white. Any name not listed
     * falls back to the default header with black text.
     */
    public void setSkin(String skin){
        switch (skin) {
            case "default":
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from START returns to StartActivity. Any other source returns to ChooseActivity.
        // This activity finishes in every branch, so it is not left on the back stack.
        if (Global.getFaceWarperFrom() == Global.FaceWarperFrom.START) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        } else if (Global.getFaceWarperFrom() == Global.FaceWarperFrom.CHOOSE_ACTIVITY) {
            startActivity(new Intent(this, ChooseActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is handed to FaceWarper together with this activity, so FaceWarper can
        // process results from screens opened from here.
        FaceWarper.setOnActivityResultListener(this, requestCode, resultCode, data);
    }
}
