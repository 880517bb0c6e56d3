/*
 * A full-screen chooser that sends the user into one of four collage flows: classic grid, editable
 * picker, shape gallery, or freestyle gallery. onCreate reads the saved skin colour, may show a
 * one-time lost-internet dialog, loads a bottom native ad, wires the four buttons and applies the
 * skin. The shape and freestyle buttons open a gallery fragment inside this activity and clear a
 * matching back flag, and onBackPressed reads those flags to decide whether back goes to that
 * fragment or returns to StartActivity. Pictures chosen in the editable picker come back through
 * onActivityResult and are forwarded to the shape collage editor.
 */
package com.zenrefen.photoeditor.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity.PickImageActivity;
import com.zenrefen.photoeditor.freestyle.CollageHelper;
import com.zenrefen.photoeditor.freestyle.gallerylib.GalleryFragment;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.newshapecollage.collagelib.CollageHelperShape;
import com.zenrefen.photoeditor.newshapecollage.gallerylib.GalleryFragmentShape;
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

@SuppressWarnings("CanBeFinal")
public class ActivityChooseCollage extends AppCompatActivity {

  /**
   * Public static flags shared across the app; nothing in this class reads or writes them.
   */
  public static boolean isFolderOpen = false;
  private DrawerLayout drawerLayout;

  public static boolean isFragOpen = false;

  private ImageView classicButton, editableButton, shapeButton, freestyleButton;
  Context context;
  private SharedPreferences colorChoice;
  private SharedPreferences.Editor colorChoiceEditor;
  private String skinColorApp;
  private TextView headerTitle;
  ConstraintLayout headerLayout;
  ConstraintLayout bgImageView;
  private TextView textTitle;
  GalleryFragment galleryFragment;
  GalleryFragmentShape galleryFragmentShape;

  boolean isDrawerOpen;

  /**
   * One flag per skin, all starting true; setSkin sets only the flag of the skin it applies to
   * false.
   */
  boolean default_switch = true;
  boolean blue_switch = true;
  boolean cyan_switch = true;
  boolean green_switch = true;
  boolean yellow_switch = true;
  boolean orange_switch = true;
  boolean red_switch= true;
  boolean pink_switch = true;
  boolean purple_switch = true;
  boolean black_switch = true;

  /**
   * True means no freestyle gallery fragment is open. The freestyle button clears it, and
   * onBackPressed sets it again after sending back to that fragment.
   */
  private boolean callSuperBack = true;
  /**
   * The same back flag for the shape gallery fragment, cleared by the shape button.
   */
  private boolean callSuperBackShape = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.choose_collage);

        headerTitle = findViewById(R.id.title);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(myFont);
        headerTitle.setText(R.string.choose_collage);

        context = this;

        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // The skin name is stored under "color" in the private "skin" preferences, with "default"
        // when nothing has been saved yet.
        skinColorApp = colorChoice.getString("color", "default");

        headerLayout = findViewById(R.id.header_option);

        bgImageView = findViewById(R.id.bgImageView);
        textTitle = findViewById(R.id.title);
        classicButton = findViewById(R.id.classicButton);
        shapeButton = findViewById(R.id.shapeButton);
        editableButton = findViewById(R.id.editableButton);
        freestyleButton = findViewById(R.id.freestyleButton);

        // A flag saved elsewhere when the connection was lost. The dialog shows once and the flag
        // is then written back as false, so the next launch does not show it again.
        Boolean isLostInternetAfterCrash = PreferencesHelper.read(getApplicationContext(),
                "after_lost_internet", "boolean", "has_lost_internet", Boolean.FALSE);
        if (isLostInternetAfterCrash) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean",
                    "has_lost_internet", Boolean.FALSE);
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The "controls"/"banner" JSON decides the bottom ad. If parsing fails, bottom_ad_check
        // stays false, so the native unit id is still used.
        String final_json = ReadFromJson.asString(context, "controls", "banner");
        boolean bottom_ad_check = false;
        try {
            JSONObject jsonObject = new JSONObject(final_json);
            bottom_ad_check = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ad_network = "";
        // The unit id is filled in only when "bottom check" is false. It is cleared again below
        // for subscribed users.
        if (!bottom_ad_check) {
            ad_network = context.getResources().getString(R.string.admob_native);
        }

        Boolean isSubscribed = PreferencesHelper.read(this, "subscribe_prefs", "boolean",
                "is_subscribed", Boolean.FALSE);
        if (isSubscribed) {
            ad_network = "";
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, ad_network);

        // On a loaded ad the bottom template is filled in and made visible. On failure it is set
        // to GONE so it takes no space in the layout.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());


        classicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is kept both in preferences and in Global, so later screens can read
                // it either way. This screen then finishes and hands over to the grid layout
                // picker.
                PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                        "application", "backgrounds");
                Global.setChosenApplication("backgrounds");
                Intent intent = new Intent(ActivityChooseCollage.this, ActivityLayoutGrid.class);
                intent.putExtra("activity", "main");
                startActivity(intent);
                finish();
            }
        });

        editableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                        "application", "backgrounds");
                Global.setChosenApplication("backgrounds");
                Intent intent = new Intent(ActivityChooseCollage.this, PickImageActivity.class);
                // The picker allows between 2 and 9 images. Request code 1001 is matched in
                // onActivityResult.
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                startActivityForResult(intent, 1001);
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the fragment opens so the next back press goes to the shape
                // gallery instead of leaving the screen.
                callSuperBackShape = false;
                openCollageShape(false, false, false);
            }
        });

        freestyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freestyle opens the plain gallery in scrapbook mode. Because isScrapbook is
                // true, openCollage sets no maximum image count for it.
                callSuperBack = false;
                openCollage(false, true, false);
            }
        });

        // Hide the header actions that this screen does not use
        ImageView btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);

        TextView btn_more_text = findViewById(R.id.btn_more_text);
        ImageView btn_more_new = findViewById(R.id.more_new);
        btn_more_new.setVisibility(View.GONE);
        TextView btn_new_text = findViewById(R.id.more_new_text);
        btn_new_text.setVisibility(View.GONE);
        btn_more_text.setVisibility(View.GONE);
        TextView text_save = findViewById(R.id.save_text);
        text_save.setVisibility(View.GONE);
        ImageView btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.INVISIBLE);


        setSkin(skinColorApp);


    }

    /**
     * Adds a GalleryFragment into gallery_fragment_container and configures it from the three
     * flags. The MAX_COLLAGE limit applies only when isScrapbook is false.
     */
    public void openCollage(boolean isSingle, boolean isScrapbook, boolean isShape) {
        galleryFragment = CollageHelper.addGalleryFragment(this, R.id.gallery_fragment_container, null, true, null);
        galleryFragment.setCollageSingleMode(isSingle);
        galleryFragment.setIsScrapbook(isScrapbook);
        galleryFragment.setIsShape(isShape);
        if (!isScrapbook) {
            galleryFragment.setLimitMax(GalleryFragment.MAX_COLLAGE);
        }
    }


    /**
     * The shape-collage version of openCollage. It still takes its limit from
     * GalleryFragment.MAX_COLLAGE.
     */
    public void openCollageShape(boolean isSingle, boolean isScrapbook, boolean isShape) {
        galleryFragmentShape = CollageHelperShape.addGalleryFragment(this, R.id.gallery_fragment_container, null);
        galleryFragmentShape.setCollageSingleMode(isSingle);
        galleryFragmentShape.setIsScrapbook(isScrapbook);
        galleryFragmentShape.setIsShape(isShape);
        if (!isScrapbook) {
            galleryFragmentShape.setLimitMax(GalleryFragment.MAX_COLLAGE);
        }
    }

    /** The editable picker's pictures go to the shape collage editor, as its own gallery sends them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 1001 result counts. A cancelled pick leaves the user on this chooser.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The picker's extras go to CollageActivity unchanged, and this chooser finishes.
            startActivity(new Intent(this, com.zenrefen.photoeditor.newshapecollage.collagelib.CollageActivity.class).putExtras(data));
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Both flags true means no gallery fragment was opened from here. Back then closes the
        // drawer if isDrawerOpen is set, or starts StartActivity and finishAffinity ends this
        // activity and those below it in the same affinity.
        if (callSuperBack && callSuperBackShape) {
            if (isDrawerOpen){
                drawerLayout.closeDrawer(GravityCompat.START, true);
            } else {
                Intent intent = new Intent(ActivityChooseCollage.this, StartActivity.class);
                intent.putExtra("activity", "main");
                startActivity(intent);
                finishAffinity();
            }
            return;
        }

        // Each open fragment gets a backtrace call and its flag is restored, so the next back
        // press with nothing open leaves the screen.
        if (callSuperBackShape == false) {
            galleryFragmentShape.backtrace();
            callSuperBackShape = true;
        }
        if (callSuperBack == false) {
            galleryFragment.backtrace();
            callSuperBack = true;
        }
    }

    /**
     * Sets the background, header and title colour for the named skin. For example, "green" sets
     * green_switch false, app_bg_1_4, app_header_4 and white title text.
     */
    public void setSkin(String skin) {

        switch (skin) {
            // "default" has no break and falls into the default branch, so it and any unknown name
            // both end with app_bg_1, app_header and black title text.
            case "default":
                default_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
            default:
                default_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            // Each named skin uses app_bg_1_N with app_header_N, N running from 2 for blue to 10
            // for black. Cyan and yellow keep black title text and the others use white.
            case "blue":
                blue_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyan_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                green_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellow_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orange_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                red_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pink_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purple_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                black_switch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }


    /**
     * Shows a transparent-themed, untitled dialog saying the feature is coming soon, with an OK
     * button that only dismisses it.
     */
    private void premiumComingSoon() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);

        TextView main_text = dialog.findViewById(R.id.main_text);
        final TextView ok = dialog.findViewById(R.id.ok);

        main_text.setText(R.string.coming_soon);
        ok.setText(R.string.ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The window is read after show() and then given a 0.7 dim amount with the dim-behind
        // flag, darkening the screen behind the dialog.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


    }
}
