/*
 * Start screen that lets the user pick a photo for either the editor or the mirror effect, themed
 * by the saved skin color and showing a native ad. onCreate reads preferences, applies the skin,
 * configures the ad and wires the two buttons to gallery pick intents. onActivityResult routes
 * each pick by request code. Code 500 opens EditImageActivity with the photo's file path, and 3
 * hands the result to ImageLoader, whose callback leads through fileSizeAlertDialogBuilder to
 * MirrorNewActivity. Code 23 opens PreparingMirrorActivity with the uri. Pressing back returns to
 * StartActivity and finishes this task's activities.
 */
package com.zenrefen.photoeditor.activities;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.mirror.activites.MirrorNewActivity;
import com.zenrefen.photoeditor.mirror.activites.PreparingMirrorActivity;
import com.zenrefen.photoeditor.mirror.bitmap.BitmapResizer;
import com.zenrefen.photoeditor.mirror.imagesavelib.ImageLoader;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity;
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

import java.io.File;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseEditorActivity extends AppCompatActivity {
    /**
     * Request code for the mirror gallery pick. onActivityResult matches it with the literal case
     * 3, so both must change together.
     */
    int REQUEST_MIRROR = 3;
    /**
     * Request code that onActivityResult handles by forwarding the picked uri to
     * PreparingMirrorActivity.
     */
    private static final int MIRROR_RQ = 23;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    ImageLoader imageLoader;
    ConstraintLayout headerLayout;
    private String skinColorApp;
    ConstraintLayout bgImageView;
    private TextView textTitle;
    Global m_global;
    Context context;
    private ImageView editorButton, mirrorButton;
    /**
     * Set to true once an editor pick succeeds, just before this activity finishes.
     */
    boolean isEditor = false;
    private TextView headerTitle;
    /**
     * All skin flags start true; setSkin sets the flag of the applied skin to false.
     */
    boolean defaultSwitch = true;
    boolean blueSwitch = true;
    boolean cyanSwitch = true;
    boolean greenSwitch = true;
    boolean yellowSwitch = true;
    boolean orangeSwitch = true;
    boolean redSwitch = true;
    boolean pinkSwitch = true;
    boolean purpleSwitch = true;
    boolean blackSwitch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is inflated into a
        // window that already hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_choose_editor);

        headerTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeface);
        headerTitle.setText(R.string.choose_editor);
        // context is this activity, and startMirrorActivity later casts it back to
        // AppCompatActivity.
        context = ChooseEditorActivity.this;
        // The application object must be a Global, otherwise this cast throws ClassCastException.
        m_global = (Global) getApplicationContext();
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // With no saved skin choice this yields "default", which setSkin maps to the base
        // background and header.
        skinColorApp = colorChoice.getString("color", "default");
        headerLayout = findViewById(R.id.header_option);
        bgImageView = findViewById(R.id.bgImageView);
        Boolean is_lost_internet = PreferencesHelper.read(getApplicationContext(),
                "after_lost_internet",
                "boolean",
                "has_lost_internet",
                false);

        // The lost-internet dialog is shown once. The flag is then written back to false, so later
        // launches skip the dialog until something sets the flag again.
        if (is_lost_internet) {
            ReceiverHelper.showLostInternetDialog(ChooseEditorActivity.this);
            PreferencesHelper.write(getApplicationContext(),
                    "after_lost_internet",
                    "boolean",
                    "has_lost_internet",
                    false);
        }
        // textTitle is looked up by the same id as headerTitle, so setSkin recolors the header
        // title styled above.
        textTitle = findViewById(R.id.title);
        editorButton = findViewById(R.id.editorButton);
        mirrorButton = findViewById(R.id.mirrorButton);
        // Initialization is started without waiting, and the ad load below runs right after it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // check stays false when the controls JSON lacks the key or fails to parse, so the native
        // unit id from resources is used.
        boolean check = false;
        String jsonData = ReadFromJson.asString(context, "controls", "banner");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            check = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, "bottom check" true gives an empty unit id, and false gives the
        // admob_native string resource.
        String unitId = check ? "" : context.getResources().getString(R.string.admob_native);
        // subscribers get no native ad
        if (PreferencesHelper.read(ChooseEditorActivity.this,
                "subscribe_prefs",
                "boolean",
                "is_subscribed", false)){
            unitId = "";
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A loaded ad fills the template view and makes it visible; a failed load hides it
                // with GONE.
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequest);
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records EditorFrom.START in Global before opening the gallery with request 500,
                // which onActivityResult handles.
                Global.setEditorFrom(Global.EditorFrom.START);
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 500);
            }
        });
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records MirrorForm.START in Global before the mirror gallery pick.
                Global.setMirrorForm(Global.MirrorForm.START);
                startMirrorActivity();
            }
        });
        // The shared header's more and save controls are hidden on this screen.
        ImageView btnMoreImg = findViewById(R.id.btn_more);
        btnMoreImg.setVisibility(View.INVISIBLE);
        ImageView btnMoreNewImg = findViewById(R.id.more_new);
        btnMoreNewImg.setVisibility(View.GONE);
        TextView btnMoreText = findViewById(R.id.more_new_text);
        btnMoreText.setVisibility(View.GONE);
        TextView btnMoreTextText = findViewById(R.id.btn_more_text);
        btnMoreTextText.setVisibility(View.GONE);
        TextView btnSaveText = findViewById(R.id.save_text);
        btnSaveText.setVisibility(View.GONE);
        ImageView btnSaveImg = findViewById(R.id.btn_save);
        btnSaveImg.setVisibility(View.INVISIBLE);
        // setSkin uses bgImageView, headerLayout and textTitle, so it must run after those
        // lookups.
        setSkin(skinColorApp);
        imageLoader = new ImageLoader(ChooseEditorActivity.this);
        // This callback is the path by which a mirror pick reaches fileSizeAlertDialogBuilder and
        // then MirrorNewActivity.
        imageLoader.setListener(new ImageLoader.ImageLoaded() {
            @Override
            public void callFileSizeAlertDialogBuilder() {
                fileSizeAlertDialogBuilder();
            }
        });
    }

    /**
     * Shows a transparent, title-less dialog with the coming-soon text and an OK button that
     * dismisses it.
     */
    private void premiumComingSoon() {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView txt = (TextView) dialog.findViewById(R.id.main_text);
        TextView button = (TextView) dialog.findViewById(R.id.ok);
        txt.setText(R.string.coming_soon);
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Dims the screen behind the dialog to 0.7 through the window attributes and
        // FLAG_DIM_BEHIND.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Measures the selected image against a cap from Utility.maxSizeForDimension, then starts
     * MirrorNewActivity whichever way the check goes. imageLoader.selectedImagePath must already
     * be set by the loader.
     */
    private void fileSizeAlertDialogBuilder() {
        int mirrorMaxImageSize = Utility.maxSizeForDimension(this, 1, 1500.0F);
        Point originalSize = BitmapResizer.decodeFileSize(new File(imageLoader.selectedImagePath), mirrorMaxImageSize);
        if (originalSize != null && originalSize.x == -1) {
            startShaderActivity();
        }else {
            startShaderActivity();
        }
    }

    private void startShaderActivity() {
        // The size cap is computed again here and passed as MAX_SIZE, together with the chosen
        // image path and isSession false.
        int mirrorMaxImageSize = Utility.maxSizeForDimension(this, 1, 1500.0F);
        Intent startMainActivityIntent = new Intent(getApplicationContext(), MirrorNewActivity.class);
        startMainActivityIntent.putExtra("selectedImagePath", imageLoader.selectedImagePath);
        startMainActivityIntent.putExtra("isSession", false);
        startMainActivityIntent.putExtra("MAX_SIZE", mirrorMaxImageSize);
        // Logs free memory just before the mirror screen starts.
        Utility.logFreeMemory(this);
        startActivity(startMainActivityIntent);
    }

    private void startMirrorActivity() {
        // Opens a gallery pick with REQUEST_MIRROR; the result arrives in onActivityResult case 3.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((AppCompatActivity) context).startActivityForResult(intent, REQUEST_MIRROR);
    }

    @Override
    public void onBackPressed() {
        // Back opens StartActivity with activity=main, and finishAffinity finishes this activity
        // and those below it in the task.
        Intent intent = new Intent(ChooseEditorActivity.this, StartActivity.class);
        intent.putExtra("activity", "main");
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Applies the background drawable, header drawable and title color for a skin name. Yellow,
     * cyan and default use a black title, and the rest use white. For example, "cyan" sets
     * app_bg_1_3, app_header_3 and black text. A name not listed falls to the default branch and
     * gets the base app_bg_1 look.
     */
    public void setSkin(String skinName) {

        switch (skinName) {

            case "purple":

                purpleSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "pink":

                pinkSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "red":
                redSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "orange":
                orangeSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":

                yellowSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            case "green":

                greenSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":

                cyanSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            case "blue":
                blueSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":

                blackSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "default":

                // The "default" case runs on into the default branch, which sets the same base
                // look.
                defaultSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
            default:

                defaultSwitch = false;

                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Mirror pick: ImageLoader reads the result. Any exception is logged and shown as an
            // image-not-found toast.
            case 3:
                if (resultCode == RESULT_OK && requestCode == REQUEST_MIRROR) {
                    try {
                        imageLoader.getImageFromIntent(data,ChooseEditorActivity.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "" + getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case MIRROR_RQ:
                if (resultCode == RESULT_OK) {
                    // The cursor is only opened, moved to its first row and closed.
                    // PreparingMirrorActivity receives the uri itself as intent data.
                    Uri uri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(uri, filePath, null, null, null);
                    c.moveToFirst();
                    c.close();

                    Intent intent = new Intent(ChooseEditorActivity.this, PreparingMirrorActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                    // finish removes this screen, so it is no longer on the back stack under the
                    // next screen.
                    finish();
                }
                break;

            case 500:
                String photoPath;
                if (requestCode == 500) {
                    if (resultCode == RESULT_OK) {
                        isEditor = true;
                        // getPath returns null when the provider has no file path, and that null
                        // is passed on as SELECTED_PHOTOS.
                        photoPath = getPath(data.getData());
                        Intent intent = new Intent(ChooseEditorActivity.this, EditImageActivity.class);
                        intent.putExtra("SELECTED_PHOTOS", photoPath);
                        // Resets MySingleton before the editor opens: bitmaps are cleared,
                        // isFirstTry becomes true, indexOfPicture -1 and brojKlika 0.
                        MySingleton.photoEditorBitmaps.clear();
                        MySingleton.isFirstTry = true;
                        MySingleton.indexOfPicture = -1;
                        MySingleton.brojKlika = 0;
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Reads the file path column for a content uri, or null when the provider gives no such row or
     * column; the editor then closes.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // A missing DATA column gives index -1, and moveToNext steps from before the first row
            // to the first row, so an empty result also yields null.
            return columnIndex >= 0 && cursor.moveToNext() ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }
}
