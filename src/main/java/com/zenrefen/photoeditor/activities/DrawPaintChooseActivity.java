/*
 * Screen that lets the user start one of two drawing editors, each gated by a subscription check,
 * while theming itself from a stored skin color and loading a native ad. onCreate does the wiring:
 * it reads the "skin" preference once, applies it through setSkin, and reuses the same color
 * string to theme the premium and offline dialogs built inside the click handlers. The image-based
 * drawing path opens the gallery picker and comes back through onActivityResult, where getPath
 * turns the content Uri into a file path for the editor; the freestyle path opens its editor
 * directly. A mirror path, keyed by REQUEST_MIRROR, hands the picked image to ImageLoader, whose
 * callback leads through fileSizeAlertDialogBuilder to startShaderActivity. The context field and
 * the Global context are set in onCreate, and the dialog, billing and mirror code relies on both.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.main.activity.EditDrawFreestyleImageActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.mirror.activites.MirrorNewActivity;
import com.zenrefen.photoeditor.mirror.bitmap.BitmapResizer;
import com.zenrefen.photoeditor.mirror.imagesavelib.ImageLoader;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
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
 * Full-screen chooser activity with one button per drawing editor; it keeps no state of its own
 * across a restart beyond what it reads again from preferences in onCreate.
 */
public class DrawPaintChooseActivity extends AppCompatActivity {
    /**
     * Both are looked up in onCreate and repainted by setSkin, so setSkin must not run before
     * those lookups.
     */
    ConstraintLayout headerLayout,bgImageView;
    /**
     * Set to true only in the request-500 branch of onActivityResult, just before that branch
     * opens the general editor and finishes this screen.
     */
    boolean isEditor=false;
    /**
     * All start true, and setSkin clears only the one matching the applied skin, so at most one of
     * them is false after onCreate.
     */
    boolean defaultSwitch=true, blueSwitch=true, cyanSwitch=true, greenSwitch=true, yellowSwitch=true,
            orangeSwitch=true, redSwitch=true, pinkSwitch=true, purpleSwitch=true, blackSwitch=true;
    private ImageView drawButton;
    private ImageView drawFreestyleButton;
    /**
     * Handle on the private "skin" preferences file whose "color" key picks the theme; the editor
     * below is opened on the same file.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    /**
     * textTitle and headerTitle both come from R.id.title, so they refer to the same view: the
     * header gets its font and text through one and its color through the other.
     */
    private TextView textTitle,headerTitle;
    /**
     * Holds the same string as the local skinColor in onCreate, so the nested offline-dialog
     * handlers can read the skin from a field.
     */
    private String skinColorApp;
    /**
     * Request code for the gallery pick in the image-drawing flow; onActivityResult matches it in
     * its switch.
     */
    private static final int DRAW_RQ = 23;
    /**
     * Declared next to DRAW_RQ but no shown call starts an activity with this code, and
     * onActivityResult has no case for it.
     */
    private static final int FREESTYLE_RQ = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the layout is first measured without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draw_paint);
        headerTitle=  findViewById(R.id.title);
        // The italic face is loaded from the app's assets and is used again for the offline-dialog
        // message further down.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeface);
        headerTitle.setText(R.string.draw_paint_title);
        // The header's extra labels are hidden because this screen only shows its title.
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        findViewById(R.id.btn_more_text).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        // Must be set before the click listeners or the ad loader run, since the dialogs, the ad
        // builder and startMirrorActivity all use this field.
        context=DrawPaintChooseActivity.this;
        // The billing handlers below read this context back from Global to start BillingActivity
        // and to finish the screen.
        Global.setContext(DrawPaintChooseActivity.this);
        colorChoice=getSharedPreferences("skin",MODE_PRIVATE);
        colorChoiceEditor=colorChoice.edit();


        // Missing or unset preference falls back to "default", which setSkin and both dialog
        // switches treat the same as any unknown value.
        String skinColor = colorChoice.getString("color", "default");
        skinColorApp=skinColor;
        headerLayout=(ConstraintLayout) findViewById(R.id.header_option);
        bgImageView=(ConstraintLayout) findViewById(R.id.bgImageView);
        textTitle=(TextView) findViewById(R.id.title);
        // Both buttons must be found before their listeners are attached further down, otherwise
        // those calls would fail on null.
        drawButton=(ImageView) findViewById(R.id.drawButton);
        drawFreestyleButton=(ImageView) findViewById(R.id.drawFreestyleButton);


        // The "has_lost_internet" flag is shown once and then reset to false, so the lost-internet
        // dialog does not come back on the next onCreate.
        if (PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false)) {
           ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }
        // The listener does nothing, and the ad request below is issued right away without waiting
        // for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Stays false when the "banner" JSON from the "controls" config cannot be parsed or lacks
        // the "bottom check" key, because the exception is only logged.
        boolean isBottom=false;
        String banner = ReadFromJson.asString(context, "controls", "banner");
        try {
            JSONObject jsonObject=new JSONObject(banner);
            isBottom=jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The native ad unit comes from string resources; when the bottom check is true it is
        // replaced with an empty string before the subscription check below.
        String admobUnitId=context.getResources().getString(R.string.admob_native);
        if(isBottom)
            admobUnitId="";
        // remove_ads receives the unit id only when the "is_subscribed" flag in "subscribe_prefs"
        // is false; for subscribed users it stays empty. BillingSetup is given that same file and
        // key further down.
        String remove_ads = "";
        if (!PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false))
            remove_ads = admobUnitId;
        AdLoader.Builder builder = new AdLoader.Builder(context, remove_ads);
        // On success the ad is bound to the bottom template and made visible; the view is looked
        // up again in each callback rather than cached.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView layout = findViewById(R.id.native_main_bottom);
                layout.setNativeAd(unifiedNativeAd);
                layout.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            // On failure the template is hidden so the layout does not keep an empty ad slot.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                TemplateView layout = findViewById(R.id.native_main_bottom);
                layout.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        // One request is made per onCreate; a new instance of the screen loads a fresh ad.
        adLoader.loadAd(adRequest);



        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the check passing, the entry point is recorded in Global before the picker
                // opens; otherwise a premium dialog is shown and nothing is picked.
                if (CheckIfSubscribed.check(DrawPaintChooseActivity.this)) {
                    Global.setDrawPaintForm(Global.DrawPaintFrom.START);
                    // The gallery result returns to onActivityResult with code 23 (DRAW_RQ), where
                    // the DRAW_RQ case resolves the path and opens the drawing editor.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, DRAW_RQ);
                } else {
                    // Transparent-themed, untitled dialog that offers going premium; its
                    // background follows the skin, for example "green" gives app_bg_3_4 and an
                    // unknown value gives app_bg_3.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.only_for_premium);
                    ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.cancel_premium);
                    RelativeLayout backgroundAd = (RelativeLayout) dialog.findViewById(R.id.background_watch_ad);

                    // The local skinColor can be read inside this anonymous listener because it is
                    // never reassigned, so Java treats it as effectively final.
                    switch (skinColor) {
                        case "default":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_2);
                            break;
                        case "cyan":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_3);
                            break;
                        case "green":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_4);
                            break;
                        case "yellow":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_5);
                            break;
                        case "orange":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_6);
                            break;
                        case "red":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_7);
                            break;
                        case "pink":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_8);
                            break;
                        case "purple":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_9);
                            break;
                        case "black":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_10);
                            break;
                        default:
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    // Closing the dialog leaves the user on this screen with no other change.
                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ImageView goPremium = (ImageView) dialog.findViewById(R.id.go_premium);
                    goPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The premium dialog is dismissed before either branch runs, so
                            // billing or the offline dialog appears without it behind.
                            dialog.dismiss();
                            // Billing starts only when a connection is reported; otherwise a
                            // dialog pointing to Wi-Fi settings is shown.
                            if (IsInternetConnected.check(getApplicationContext())) {
                                // Billing is configured with the same preference file and key that
                                // onCreate reads for the ad decision, plus monthly and yearly
                                // product ids, then BillingActivity is opened and the stored
                                // activity is finished.
                                BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs",
                                        "is_subscribed", "premium_month", "premium_year");
                                Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                ((Activity) Global.getContext()).finish();
                            } else {
                                // This inner dialog variable hides the outer one inside this
                                // block, so the dismiss and cancel calls below act on the offline
                                // dialog only.
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.turnofwifi);
                                ImageView cancelDialog = dialog.findViewById(R.id.turn_wifi);

                                TextView message = dialog.findViewById(R.id.message);
                                message.setText(getString(R.string.premium_dialog));
                                RelativeLayout backgroundAd = dialog.findViewById(R.id.background_dialog);

                                // Every named color except "default" also switches the message to
                                // white; "default" and unknown values keep the layout's text
                                // color.
                                switch (skinColorApp) {
                                    case "default":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "blue":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "orange":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    default:
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                }
                                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

                                message.setTypeface(typeface);
                                cancelDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The Wi-Fi settings screen is opened through the stored
                                        // context and the dialog is cancelled, so returning from
                                        // settings lands back on this screen.
                                        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(wifiIntent);
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();
                                // Attributes are changed after show, and adding FLAG_DIM_BEHIND
                                // makes the window apply the 0.7 dim to the content behind it.
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }
                        }
                    });
                    // The premium dialog is shown last, after both of its buttons have listeners,
                    // then dimmed to 0.7 the same way as the offline dialog.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });


        drawFreestyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the image-drawing button, this path needs no picked image: after the
                // check it records the START entry point and opens the freestyle editor at once.
                if (CheckIfSubscribed.check(DrawPaintChooseActivity.this)) {
                    Global.setDrawPaintForm(Global.DrawPaintFrom.START);
                    Intent intent = new Intent(DrawPaintChooseActivity.this, EditDrawFreestyleImageActivity.class);
                    startActivity(intent);
                    // This screen is finished, so backing out of the freestyle editor does not
                    // return here.
                    finish();
                } else {
                    // Same premium dialog and skin-to-background mapping as the image-drawing
                    // button.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.only_for_premium);
                    ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.cancel_premium);
                    RelativeLayout backgroundAd = (RelativeLayout) dialog.findViewById(R.id.background_watch_ad);

                    switch (skinColor) {
                        case "default":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_2);
                            break;
                        case "cyan":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_3);
                            break;
                        case "green":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_4);
                            break;
                        case "yellow":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_5);
                            break;
                        case "orange":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_6);
                            break;
                        case "red":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_7);
                            break;
                        case "pink":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_8);
                            break;
                        case "purple":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_9);
                            break;
                        case "black":
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3_10);
                            break;
                        default:
                            backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ImageView goPremium = (ImageView) dialog.findViewById(R.id.go_premium);
                    goPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This handler does not dismiss the premium dialog before starting
                            // billing or showing the offline dialog, so the offline dialog opens
                            // on top of it.
                            if (IsInternetConnected.check(getApplicationContext())) {
                                // Billing setup and launch mirror the image-drawing button: same
                                // preference file, key and product ids.
                                BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs",
                                        "is_subscribed", "premium_month", "premium_year");
                                Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                ((Activity) Global.getContext()).finish();
                            } else {
                                // Offline dialog with the same layout, skin colors and Wi-Fi
                                // button as in the image-drawing handler.
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.turnofwifi);
                                ImageView cancelDialog = dialog.findViewById(R.id.turn_wifi);

                                TextView message = dialog.findViewById(R.id.message);
                                message.setText(getString(R.string.premium_dialog));
                                RelativeLayout backgroundAd = dialog.findViewById(R.id.background_dialog);

                                switch (skinColorApp) {
                                    case "default":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "blue":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "orange":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    default:
                                        backgroundAd.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                }
                                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

                                message.setTypeface(typeface);
                                cancelDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(wifiIntent);
                                        dialog.cancel();
                                    }
                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }
                        }
                    });
                    // The premium dialog is shown after both of its buttons have listeners, then
                    // dimmed the same way.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        // INVISIBLE keeps the header's button slots in the layout while GONE drops the "more new"
        // view from it, so the title keeps its position.
        findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
        // Must come after the findViewById calls above because setSkin repaints bgImageView,
        // headerLayout and textTitle.
        setSkin(skinColor);

        // Created last; its callback routes to fileSizeAlertDialogBuilder, which reads
        // selectedImagePath from this same loader.
        imageLoader = new ImageLoader(this);
        imageLoader.setListener(new ImageLoader.ImageLoaded() {
            @Override
            public void callFileSizeAlertDialogBuilder() {
                fileSizeAlertDialogBuilder();
            }
        });
    }

    /**
     * Builds a one-button dialog from the no-ads layout, showing the coming-soon string, with OK
     * dismissing it; it dims the background to 0.7 like the other dialogs.
     */
    private void premiumComingSoon() {
        final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView mainText=(TextView) dialog.findViewById(R.id.main_text);
        TextView ok=(TextView) dialog.findViewById(R.id.ok);
        mainText.setText(R.string.coming_soon);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Holds the path of the image picked in the mirror flow; startShaderActivity and
     * fileSizeAlertDialogBuilder read selectedImagePath from it.
     */
    ImageLoader imageLoader;

    /**
     * Non-final field, so onActivityResult compares it with an if before its switch; Java allows
     * only constants as case labels.
     */
    int REQUEST_MIRROR=3;

    /**
     * Request code 55, different from 3, 23, 24 and 500.
     */
    int PERMISSION_MIRROR_EDITOR=55;

    /**
     * Starts the gallery pick through the context field, so it depends on onCreate having set that
     * field to this activity; the result arrives in the REQUEST_MIRROR branch of onActivityResult.
     */
    private void startMirrorActivity(){
        Intent intent2 = new Intent(Intent.ACTION_PICK,   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((AppCompatActivity) context).startActivityForResult(intent2, REQUEST_MIRROR);
    }
    /**
     * Reads the image bounds under the maximum size from Utility; both outcomes, a null Point, a
     * width of -1 or any other size, lead to startShaderActivity.
     */
    private void fileSizeAlertDialogBuilder() {

        // Assumes the loader has already filled selectedImagePath, which is why this method is
        // reached only through the loader's callback.
        Point imageOriginalSize = BitmapResizer.decodeFileSize(new File(imageLoader.selectedImagePath),
                Utility.maxSizeForDimension(this,1,1500));
        if (imageOriginalSize != null && imageOriginalSize.x == -1) {
            startShaderActivity();
        } else {
            startShaderActivity();
        }
    }

    /**
     * Opens the mirror editor with the image picked from the gallery.
     */
    private void startShaderActivity() {
        // The same size limit used for the bounds check is sent to the mirror editor as MAX_SIZE
        // so both sides use one value.
        int maxSize = Utility.maxSizeForDimension(this,1,1500);
        Intent startEditor = new Intent(getApplicationContext(),MirrorNewActivity.class);
        startEditor.putExtra("selectedImagePath", imageLoader.selectedImagePath);
        // isSession false passes the selected path as a new image to the mirror editor.
        startEditor.putExtra("isSession",false);
        startEditor.putExtra("MAX_SIZE",maxSize);
        // Free memory is logged before the launch, which is when the mirror editor is about to
        // load the bitmap.
        Utility.logFreeMemory(this);
        // This screen is not finished here, so backing out of the mirror editor returns to it.
        startActivity(startEditor);
    }

    /**
     * Back goes to the start screen with "activity" set to "main" and clears this task's
     * activities through finishAffinity, so back from the start screen does not return here.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(DrawPaintChooseActivity.this, StartActivity.class);
        i.putExtra("activity", "main");
        startActivity(i);
        finishAffinity();
    }

    /**
     * Applies the background, header and title color for a skin name; for example "green" gives
     * app_bg_1_4, app_header_4 and a white title.
     */
    public void setSkin(String skinColor) {
        // "default" shares its body with the default label, so an unknown string is themed exactly
        // like "default".
        switch (skinColor){
            case "default":
            // Default, cyan and yellow use a black title because their headers are light; every
            // other named skin uses white.
            default: defaultSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue": blueSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan": cyanSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green": greenSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow": yellowSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange": orangeSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red": redSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink": pinkSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple": purpleSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black": blackSwitch=false; bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }


    }

    /**
     * Set to this activity in onCreate; anonymous listeners use it wherever "this" would mean the
     * listener.
     */
    Context context;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The mirror code is checked first because, as a non-final field, it cannot be a case
        // label in the switch below.
        if(requestCode==REQUEST_MIRROR){
            if (resultCode == RESULT_OK  && requestCode == REQUEST_MIRROR) {
                // When an Image is selected from Photo Gallery
                try {
                    // The loader's callback, set in onCreate, goes on to
                    // fileSizeAlertDialogBuilder and the mirror editor; any exception here ends
                    // with a short "image not found" toast instead.
                    imageLoader.getImageFromIntent(data,this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error_img_not_found)+"", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // For example, a gallery pick started with code 23 lands in the DRAW_RQ case, and a
            // result with code 500 opens the general editor.
            switch (requestCode) {
                case DRAW_RQ:
                    if (resultCode == Activity.RESULT_OK) {
                        // A null path, when the provider has no DATA column or no row, stops here
                        // and the user stays on this screen.
                        String path = getPath(data.getData());
                        if (path == null)
                            break;
                        // The file path goes to the drawing editor under SELECTED_PHOTOS, and this
                        // screen is finished so back does not return here.
                        Intent intent = new Intent(DrawPaintChooseActivity.this, EditDrawImageActivity.class);
                        intent.putExtra("SELECTED_PHOTOS", path);
                        startActivity(intent);
                        finish();

                    }

                    break;
                case 500:
                    if (requestCode == 500) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Marks that the general editor was chosen, right before it is opened
                            // with the resolved path and this screen is finished.
                            isEditor=true;
                            Intent intent = new Intent(DrawPaintChooseActivity.this, EditImageActivity.class);
                            intent.putExtra("SELECTED_PHOTOS", getPath(data.getData()));
                            startActivity(intent);
                            finish();
                        }
                    }

                    break;
                // Any other request code is ignored.
                default:

                    break;
            }
        }

    }

    /**
     * Resolves a gallery content Uri to a file path through the MediaStore DATA column by reading
     * the first row of the query, or null when the provider gives no such row or column.
     */
    private String getPath(Uri uri) {
        // Only the DATA column is asked for, since it holds the file path.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // ContentResolver.query can return null, for example when the provider cannot be reached,
        // so null is returned to the caller.
        if (cursor == null)
            return null;
        try {
            // getColumnIndex gives -1 when the column is missing, which the check below turns into
            // a null result instead of an exception.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToNext moves from the position before the first row onto the first row, so only
            // that row is read; an empty cursor yields null.
            return columnIndex >= 0 && cursor.moveToNext() ? cursor.getString(columnIndex) : null;
        } finally {
            // The cursor is closed in finally so it is released even when getString throws.
            cursor.close();
        }
    }
}
