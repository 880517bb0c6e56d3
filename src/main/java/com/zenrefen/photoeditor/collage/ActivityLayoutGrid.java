/*
 * Shows a gallery of collage frame layouts listed from the app assets and opens
 * ActivityCollageMain for the one tapped. The tapped index goes both into the "grid_item_no" extra
 * and into the static pom before this screen finishes. onCreate makes the screen fullscreen and
 * tints the header from the "skin" preferences. It also starts IronSource interstitial loading and
 * requests an AdMob native ad into a template view. The "activity" extra read at start decides
 * where a back press leads.
 */
package com.zenrefen.photoeditor.collage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldupport.gallery.GalleryBuilder;
import com.aldupport.gallery.GalleryView;
import com.aldupport.gallery.OnGalleryImageClick;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLayoutGrid extends Activity {
    GalleryView gridView;
    private TextView textTitle;
    ImageButton btn_save, btn_more;
    ConstraintLayout constraintLayout;
    String previous_activity;
    boolean choosedFromGridClickFlag = false;
    AdView admob_banner;
    boolean isNeedToShowAds = true;
    /**
     * Static, so the last chosen layout index outlives this activity and is read through getPom;
     * it stays 0 until a frame is tapped.
     */
    private static int pom = 0;

    public static int getPom() {
        return pom;
    }


    /**
     * Only two callbacks act: a load failure is logged with its message and code, and closing the
     * interstitial sets isNeedToShowAds and finishes this screen.
     */
    private void loadIronSourceEntranceInterstitials() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("IronSource" ,ironSourceError.getErrorMessage()+"  "+ ironSourceError.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                isNeedToShowAds = true;
                finish();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_grid);
        Utils.writeToFile(this,"3","check_download");
        // The skin name is applied only at the end of onCreate, because setSkin dereferences
        // constraintLayout and textTitle, which are looked up below.
        SharedPreferences prefs = getSharedPreferences("skin", 0);
        String restoredText = prefs.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);

        // The IronSource app key comes from string resources; init must precede loadInterstitial.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();

        loadIronSourceEntranceInterstitials();

        //info from previous activity
        Intent i = getIntent();
	    // Kept for fromGridAdsEnd, where null and "main" lead to ActivityChooseCollage and any
	    // other value just closes the screen.
	    previous_activity=i.getStringExtra("activity");
        if (i != null) {
            // A missing extra yields false; the flag only changes which log line onImageClick
            // prints.
            choosedFromGridClickFlag = i.getBooleanExtra("show_chooser_from_grid_click", false);
        }
        ImageView moreNew = findViewById(R.id.more_new);
        // The header's secondary icon and all text labels are hidden, leaving only the title and
        // the two image buttons.
        moreNew.setVisibility(View.GONE);

        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_more_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.save_text)).setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        Typeface title = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(title);
        textTitle.setText(getString(R.string.grid_layout_activity));
        btn_more = findViewById(R.id.btn_more);
        // Both header buttons get the same info icon and click handlers that do nothing.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_more.setImageResource(R.mipmap.info_blanco);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);
        gridView = findViewById(R.id.grid_grid);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);
        boolean flag = false;
        // Reads the "banner" object from the "controls" JSON; when parsing fails or the key is
        // absent, flag stays false and the native unit id is used.
        String content1 = ReadFromJson.asString(getApplicationContext(),"controls","banner");
        try {
            JSONObject jsonObject1 = new JSONObject(content1);
            flag = jsonObject1.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, {"bottom check": true} yields an empty unit id, while false or a failed
        // parse yields the admob_native resource string.
        String admob_unit_id = flag ? "" : getApplicationContext().getResources().getString(R.string.admob_native);
        // subscribed users get no native ad unit
        String final_admob_id = !(PreferencesHelper.read(ActivityLayoutGrid.this, "subscribe_prefs", "boolean", "is_subscribed", false)) ? admob_unit_id : "";
        // The builder is created even when the unit id is empty, so a request is always sent.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),final_admob_id );

        AdLoader adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The template starts hidden or shown by its layout; it is only made
                        // visible once an ad arrives, and hidden again when loading fails.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        TemplateView template = findViewById(R.id.my_template);
                        template.setVisibility(View.GONE);
                        super.onAdFailedToLoad(i);

                    }
                })
                .build();
        // The request carries no targeting, just a default AdRequest.
        adLoader.loadAd(new AdRequest.Builder().build());


        try {

            // Any exception, including an IOException from listing the asset folder, is caught and
            // printed. In that case the gallery is never attached to gridView, and the screen
            // shows no frames.
            GalleryBuilder.from(getListOfGrids("college_frame"))
                    .height(-1)
                    .placeholder(R.drawable.frames_loading)
                    .frame(0)
                    .to(gridView)
                    .withListener(new OnGalleryImageClick() {

                        @Override
                        public void onImageClick(int position, String imagePath) {
                            // Both branches start ActivityCollageMain with the same extra, set
                            // pom, and finish; they differ only in the printed message.
                            if (!choosedFromGridClickFlag) {
                                System.out.println("Call from start");
                                Intent intent = new Intent(ActivityLayoutGrid.this, ActivityCollageMain.class);
                                intent.putExtra("grid_item_no", position);
                                // The static copy lets other screens read the choice through
                                // getPom without the intent.
                                pom = position;
                                startActivity(intent);
                                finish();
                            } else {
                                System.out.println("Call from ChoosedFromClickGrid");
                                Intent intent = new Intent(ActivityLayoutGrid.this, ActivityCollageMain.class);
                                intent.putExtra("grid_item_no", position);
                                pom = position;
                                startActivity(intent);
                                finish();

                            }
                        }

                        @Override
                        public void onImageLongClick(int position, String imagePath) {

                        }
                    })
                    .build();


        } catch (Exception e) {
            e.printStackTrace();
        }
        setSkin(restoredText);
    }
    /**
     * Maps a skin name to a header drawable and title colour. An unknown name falls to the default
     * label, which shares the "default" branch. For example, "teal" gives app_header with black
     * text. Yellow, cyan and default use black text; the darker skins use white.
     */
    public void setSkin(String skinName)
    {
        switch (skinName)
        {
            default:
            case "default":
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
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
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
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
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
    /**
     * The folder listing only supplies a count; each entry is replaced by a numbered path. For
     * example, three files give /android_asset/college_frame/1.png, 2.png and 3.png, whatever the
     * real file names are. The path is built from the fixed "college_frame" name, not from dir.
     */
    private String[] getListOfGrids(String dir) throws IOException {
        String[] fileList = getResources().getAssets().list(dir);
        for (int i = 0; i < fileList.length; i++) {
            fileList[i] = "/android_asset/college_frame" + File.separator + (i + 1) + ".png";
        }
        return fileList;
    }
    /**
     * A non-null "activity" extra other than "main" makes back presses just close this screen. A missing
     * extra or "main" opens ActivityChooseCollage and closes this screen.
     */
    private void fromGridAdsEnd() {
        // Every path calls finish, so this screen never stays on the back stack after a back
        // press.
        if(previous_activity!=null) {
            if (previous_activity.equals("main")) {
                Intent intent = new Intent(ActivityLayoutGrid.this, ActivityChooseCollage.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        else{
            Intent intent = new Intent(ActivityLayoutGrid.this, ActivityChooseCollage.class);
            startActivity(intent);
            finish();
        }
    }
    private void onBackClick(){
        fromGridAdsEnd();
    }
    /**
     * The default back behaviour is not called; navigation is decided entirely by fromGridAdsEnd.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }
    @Override
    protected void onResume() {

        super.onResume();
        // IronSource needs the activity lifecycle forwarded; this call is paired with
        // IronSource.onPause below.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super.onPause, mirroring the resume order.
        IronSource.onPause(this);
    }
}
