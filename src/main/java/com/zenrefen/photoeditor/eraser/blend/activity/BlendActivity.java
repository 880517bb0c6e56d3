/*
 * Builds a photo blend screen: each chosen photo becomes a layer stacked over a frame image inside
 * captureLayout, and the user can blur or fade it, move, rotate, flip, zoom or delete it, tint or
 * replace the frame, and then save the composite. onCreate sizes the screen and calls bindview,
 * which finds the views, wires the buttons and adds the photo from the launching intent through
 * addImage. Later gallery picks come back through onActivityResult, either to addImage (request
 * 12) or onto the frame (request 6). The static fields selectedLayout, selectedImageView and
 * effectBitmap hold the current layer, which handlePicture and the seekbar handler act on. Leaving
 * goes either forward through leavePage or back through goBack, often after an interstitial whose
 * close callback resumes the same flow.
 */
package com.zenrefen.photoeditor.eraser.blend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.adapters.Section;
import com.zenrefen.photoeditor.database.DbHelper;
import com.zenrefen.photoeditor.eraser.BGChangerActivity;
import com.zenrefen.photoeditor.eraser.MyApplication;
import com.zenrefen.photoeditor.eraser.adapter.BGChangerBGAdapter;
import com.zenrefen.photoeditor.eraser.adapter.BGChangerBackground;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerView;
import com.zenrefen.photoeditor.eraser.utils.CompressImage;
import com.zenrefen.photoeditor.eraser.utils.Constant;
import com.zenrefen.photoeditor.eraser.view.blend.MultiTouchListener1;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BlendActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Unblurred bitmap of the selected layer, which the opacity seekbar blurs: first the photo
     * passed in through the launching intent, then the layer last touched (MultiTouchListener1).
     * It is reset to null in onCreate and goBack so that a value left over from an earlier screen
     * is not reused.
     */
    public static Bitmap effectBitmap;
    /**
     * Layer that the rotate, flip, zoom, nudge and remove actions in handlePicture work on.
     * addImage sets it to the layer it has just added and a touch to the touched layer; it is
     * never cleared, so after a delete it can still point at a layout that has been removed.
     */
    public static RelativeLayout selectedLayout;
    /**
     * Top, blurred ImageView of the selected layer; the border seekbar writes its alpha and the
     * opacity seekbar its blurred bitmap. addImage sets it to the new layer's upper view and
     * goBack clears it.
     */
    public static ImageView selectedImageView;
    /**
     * Static so that code outside this class can reach it; addImage resets its max and progress
     * for every new layer from that layer's shorter side.
     */
    public static SeekBar opacitySeekbar;
    TextView title;



    ImageView sideNew;
    LinearLayout bg_main_sections;
    LinearLayout bg_main_categories;
    LinearLayout mainCategory;
    boolean isSections=true;
    Global global;
    RecyclerView downloadedBGpack;
    int shapeIndex;
    CategoryAdapter categoryAdapter;


    private ArrayList<View> mViews;
    /**
     * Number of layers currently on the canvas: addImage adds one, a confirmed delete removes one,
     * and the photos button refuses to open the picker once it reaches 8.
     */
    private int max_broj_slika;
    RewardedAd rewardedAd;

    boolean eyedropperBgPressed = true;
    /**
     * True while the background pack panel is open; onBackPressed checks it first, so Back closes
     * that panel before any other panel or the exit dialog.
     */
    boolean bg_packs_bool = false;
    private StickerView mCurrentView;
    public static SeekBar borderSeekbar;
    /**
     * Blur radius last applied to a layer: addImage sets it to the seekbar midpoint and the
     * opacity handler sets it to the current progress.
     */
    int seekbarProgress;
    /**
     * Toggle state of the colour picker button, where true means the colour panel is closed and
     * the next tap opens it; goBack, onBackPressed and opening the BG panel put it back to true.
     */
    boolean isColorOpen = true;
    ImageView buttonBlend, buttonPhotos, buttonBG;
    ImageView pippeteBtn;
    ImageView menuDiv;
    LinearLayout bg_packs;
    LinearLayout bg_changer_temp_linear;
    ImageButton btn_colorPicker;
    /**
     * Colour currently used as the frame's tint; swatch taps and the colour wheel dialog both
     * write it before calling setColorFilter.
     */
    int coloringcolor;
    LinearLayout colorsSelector;
    LinearLayout colorBtns;
    Context context;
    ImageView frameImage;
    /**
     * Static list of added layers that the frame tap resets to "closed". addImage appends each
     * new layer.
     */
    public static ArrayList<RelativeLayout> addedImageViews;

    private DbHelper dbHelper;
    public static SeekBar alphaSeekbar;
    boolean showAlpha = true;
    int width;
    int height;
    /**
     * Counts addImage calls and is never lowered, so only the very first layer's base view is
     * stored in iView.
     */
    private int count = 0;
    /**
     * Starting colour of the colour wheel dialog; swatch taps update it, but choosing a colour in
     * the dialog does not.
     */
    private int colorDefault;
    /**
     * Request code of the gallery pick that adds a layer; the background picker uses 6, and
     * onActivityResult tells the two apart by these codes.
     */
    private static final int Request_Code = 12;

    private InterstitialAd interstitialAd_collage;
    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;

    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;

    //For Check which ad will appear on which button
    boolean isRewarded = false;
    /**
     * backPressed and nextPressed tell the IronSource close callback which flow to resume; when
     * both are set, nextPressed is checked first and wins.
     */
    boolean isRewardedIron = false;
    boolean backPressed = false;
    boolean nextPressed = false;
    private String skinColorApp;

    ImageButton btn_back, btn_next;
    ImageButton bg_changer_color;
    ImageButton bg_changer_colorWheel, colorWheel_bg;
    ImageButton btn_addPhoto;
    ImageButton btn_bg_changer_remove;
    ImageButton bg_packs_btn;

    TextView border_value, opacity_value;
    LinearLayout linearBG;
    ConstraintLayout linearBlend;
    /**
     * bindview replaces this array with the R.array.valueColors resource, so the number of
     * swatches follows the resource, not this initial size.
     */
    private int[] valueColors = new int[22];
    public static final int
            INDEX_COLLAGE = 0,
            INDEX_COLLAGE_BACKGROUND = 1,
            INDEX_COLLAGE_SPACE = 2,
            INDEX_COLLAGE_RATIO = 3,
            INDEX_COLLAGE_BLUR = 4,
            INDEX_COLLAGE_STICKER = 6,
            INDEX_COLLAGE_INVISIBLE_VIEW = 5,
            TAB_SIZE = 7;
    public static final int PATTERN_SENTINEL = -1;

    /**
     * Container whose pixels are saved: it holds the frame image and every added layer, and
     * leavePage, nextBtnClicked and captureImage render it to a bitmap.
     */
    RelativeLayout captureLayout;
    RecyclerView recyclerBG;
    LinearLayout footerButtons;
    private ConstraintLayout navBar;
    ImageView imageOverlay;
    private ImageView iView;
    BGChangerBGAdapter backgroundAdapter;
    LinearLayout colorPicker;
    List<RelativeLayout> shapeLayoutList;

    ConstraintLayout headerLayout;
    private int defaultColor = 0;
    private Bitmap bmapGlobal;

    ArrayList<Category> categories;
    ArrayList<Section> sections;
    String app = "";
    private String application;
    private int gPosition;
    private String gSkinColor;
    private int positionGlobal;
    private View viewGlobal;
    int showSelectToast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is measured against the
        // whole screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blend);

        effectBitmap = null;
        dbHelper = new DbHelper(this);

        SharedPreferences skinPreferences = getSharedPreferences("skin", 0);
        String skinColor = skinPreferences.getString("color", "default");

        context = this;

        // Cast works only if the app's Application class is Global; the shared picture path and
        // flags live there.
        global = (Global) getApplicationContext();

        //loading ads
        loadAds();

        initAds();

        TextView moreNewText = (TextView) findViewById(R.id.more_new_text);
        moreNewText.setVisibility(View.GONE);

        colorDefault = ContextCompat.getColor(this, R.color.default_colorpicker);


        app = PreferencesHelper.read(getApplicationContext(), "blend", "string", "chosen_app_prefs", "");
        // These screen pixel sizes must be set before bindview, because bindview may call
        // addImage, which resizes the incoming photo against width and height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        Intent intent = getIntent();
        // bindview must come before colorBtnsHandle and setSkin, since both use views it looks up
        // and the valueColors array it loads.
        bindview(intent);
        mViews = new ArrayList<View>();
        // Setting backPressed before onBackPressed lets the IronSource close callback later choose
        // goBack.
        btn_back.setOnClickListener(v -> {
            backPressed = true;
            onBackPressed();
        });

        // Next flow: subscribers save straight away; otherwise the AdMob interstitial is shown and
        // its onAdClosed starts leavePage; failing that, IronSource is shown and its close
        // callback sees nextPressed; with no ad ready, the save starts at once.
        btn_next.setOnClickListener(v -> {
            nextPressed = true;
            if (CheckIfSubscribed.check(BlendActivity.this))
                new leavePage().execute();
            else {
                if (interstitialAdsNext.isLoaded())
                    interstitialAdsNext.show();
                else {
                    if (IronSource.isInterstitialReady())
                        IronSource.showInterstitial();
                    else
                        new leavePage().execute();
                }
            }
        });

        sideNew.setVisibility(View.GONE);

        // Builds one swatch button per entry in valueColors and wires the colour wheel; this
        // relies on bindview having loaded the array.
        colorBtnsHandle();

        colorChoiceEditor = getSharedPreferences("skin", 0).edit();

        skinColorApp = skinColor;
        // Header background and title colour come from the stored "skin" preference, with
        // "default" when none is saved.
        setSkin(skinColor);


    }


    private void bindview(Intent intent) {

        SharedPreferences skinPreferences = getSharedPreferences("skin", 0);
        String skinColor = skinPreferences.getString("color", "default");

        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        border_value = findViewById(R.id.border_value);
        opacity_value = findViewById(R.id.opacity_value);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);

        // Both seekbars report to this activity, and onProgressChanged tells them apart by view
        // id.
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);

        sideNew = findViewById(R.id.more_new);
        footerButtons = (LinearLayout) findViewById(R.id.footerButtons);
        captureLayout = findViewById(R.id.captureLayout);
        navBar = findViewById(R.id.navBar);
        // bg_changer_colorWheel and colorWheel_bg refer to the same view, so tinting colorWheel_bg
        // recolours the button the user tapped.
        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);

        mainCategory = (LinearLayout) findViewById(R.id.bg_main_categories);
        colorsSelector = (LinearLayout) findViewById(R.id.colorSelector);
        bg_changer_color = findViewById(R.id.bg_changer_color);
        colorPicker = (LinearLayout) findViewById(R.id.btns_menu_two);
        menuDiv = (ImageView) findViewById(R.id.menuDiv);
        downloadedBGpack = (RecyclerView) findViewById(R.id.bgPacksList);
        btn_addPhoto = findViewById(R.id.bg_changer_add_photo);


        shapeLayoutList = new ArrayList<>();

        btn_bg_changer_remove = (ImageButton) findViewById(R.id.bg_changer_remove_bg);
        // clearFrameImage only drops the colour filter, so an image set on the frame from the
        // gallery stays in place.
        btn_bg_changer_remove.setOnClickListener(view -> {
            clearFrameImage();
            resetListenersForRelLayout();
            eyedropperBgPressed = false;

        });


        // Hides the colour panels and the pack panel, clears the tint, then opens the gallery with
        // request code 6, whose result replaces the frame image.
        btn_addPhoto.setOnClickListener(view -> {
            clearFrameImage();
            resetListenersForRelLayout();
            eyedropperBgPressed = false;
            colorsSelector.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            eyedropperBgPressed = false;
            OpenGalleryBackgroundImage();
            bg_packs_bool = false;
            bg_changer_temp_linear.setVisibility(View.GONE);

        });

        pippeteBtn = (ImageView) findViewById(R.id.eyedropper_menu_two);
        pippeteBtn.setVisibility(View.GONE);

        colorBtns = (LinearLayout) findViewById(R.id.all_menu_two_colors_text);

        // Initial tint colour, used until a swatch or the wheel picks another.
        coloringcolor = getResources().getColor(R.color.aldutor_black);

        // Length of this resource array decides how many swatches colorBtnsHandle creates.
        valueColors = getResources().getIntArray(R.array.valueColors);

        // Static list is recreated on every bindview, so layers from an earlier instance of this
        // screen are not reset by the frame tap.
        addedImageViews = new ArrayList<>();

        // Chained assignment makes bg_changer_temp_linear start as the sections panel;
        // onBackPressed compares it with bg_main_categories to decide whether Back steps up one
        // level or closes the panel.
        bg_changer_temp_linear = bg_main_sections = (LinearLayout) findViewById(R.id.bg_main_sections);

        bg_main_categories = (LinearLayout) findViewById(R.id.bg_main_categories);
        headerLayout = (ConstraintLayout) findViewById(R.id.header_option);
        btn_back = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        btn_back.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        title = (TextView) findViewById(R.id.title);

        title.setText(R.string.bg_changer_blend_titleText);
        Typeface fontHead = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        title.setTypeface(fontHead);

        frameImage = (ImageView) findViewById(R.id.frameImage);
        // Default frame picture is the first entry of the static bgImage table, set before any
        // gallery pick.
        frameImage.setImageResource(bgImage[0]);
        // Tapping the frame marks every added layer "closed" in the touch listener's map, hides
        // the layer nav bar and re-enables all footer buttons, which deselects layers from the
        // user's point of view.
        frameImage.setOnClickListener(v -> {
            MultiTouchListener1 multiTouchListener1 = new MultiTouchListener1();
            for (RelativeLayout relativeLayout : multiTouchListener1.relativeLayoutOpened.keySet()) {
            }
            for (RelativeLayout relativeLayout : addedImageViews) {
                multiTouchListener1.relativeLayoutOpened.put(relativeLayout, "closed");
            }
            navBar.setVisibility(View.GONE);
            for (int i = 0; i < footerButtons.getChildCount(); i++) {
                footerButtons.getChildAt(i).setEnabled(true);
            }
        });
        linearBG = (LinearLayout) findViewById(R.id.bgButtons);
        linearBlend = (ConstraintLayout) findViewById(R.id.linearBlend);
        buttonPhotos = (ImageView) findViewById(R.id.buttonPhotos);
        buttonBlend = (ImageView) findViewById(R.id.buttonBlend);
        buttonBG = (ImageView) findViewById(R.id.buttonBG);

        bg_packs = findViewById(R.id.bg_packs);
        bg_packs_btn = findViewById(R.id.bg_changer_bg_pack);
        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);


        btn_colorPicker = findViewById(R.id.bg_changer_color);
        // Opening the colour panel also closes the background pack panel and clears bg_packs_bool,
        // so the two panels are never open together.
        btn_colorPicker.setOnClickListener(view -> {
            if (isColorOpen) {
                btn_colorPicker.setBackgroundResource(R.drawable.color_picker_color_pressed);
                isColorOpen = false;
                colorPicker.setVisibility(View.VISIBLE);
                colorsSelector.setVisibility(View.VISIBLE);
                bg_packs_bool = false;
                bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_normal);
                bg_packs.setVisibility(View.GONE);
                bg_changer_temp_linear.setVisibility(View.GONE);

            } else {
                // bg_changer_color is the same view as btn_colorPicker (both
                // R.id.bg_changer_color), so this resets the button that was tapped.
                bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                isColorOpen = true;
                colorPicker.setVisibility(View.GONE);
                colorsSelector.setVisibility(View.GONE);
            }
        });
        // These four views share onClick, which switches on view id.
        captureLayout.setOnClickListener(this);
        buttonPhotos.setOnClickListener(this);
        buttonBlend.setOnClickListener(this);
        buttonBG.setOnClickListener(this);

        // When the screen is started with an image URI, that photo becomes the first layer; if the
        // stream cannot be opened, the stack trace is printed and the screen starts with no layer.
        if (intent != null && intent.getData() != null) {
            try {
                // effectBitmap first holds the full-size decode, and addImage then replaces it
                // with the resized copy.
                effectBitmap = BitmapFactory.decodeStream(getContentResolver().
                        openInputStream(intent.getData()));
                addImage(effectBitmap);
                // Blend panel starts closed even though a layer exists.
                buttonBlend.setSelected(false);
                linearBlend.setVisibility(View.GONE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        recyclerBG = (RecyclerView) findViewById(R.id.recyclerBG);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Rotates a bitmap about its centre on a square canvas whose side is the longer edge, then
     * crops a box with width and height swapped. For a 400x300 source: width wins, so the side is
     * 400, left = (400-300)/2 = 50 and top = 0, and the crop is createBitmap(result, 50, 0, 300,
     * 400), which is 300 wide and 400 tall.
     */
    public static Bitmap setRotation(Bitmap source, float angle) {
        int height = source.getHeight();
        int width = source.getWidth();
        int top = 0;
        int left = 0;
        if (height > width) {
            height = source.getHeight();
            top = (source.getHeight() - source.getWidth()) / 2;
        } else {
            height = source.getWidth();
            left = (source.getWidth() - source.getHeight()) / 2;
        }
        Bitmap result = Bitmap.createBitmap(height, height, source.getConfig());
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        canvas.translate(top, left);
        matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
        canvas.drawBitmap(source, matrix, null);
        return Bitmap.createBitmap(result, left, top, source.getHeight(), source.getWidth());
    }


    /**
     * Applies the tapped control to the selected layer's view transform: ±90 degree rotation,
     * flips by adding 180 to rotationY or rotationX, scale steps of 0.1 and nudges of 7 pixels.
     * The bitmaps themselves are not changed; a delete goes through a confirm dialog.
     */
    public void handlePicture(View view) {
        int id = view.getId();
        if (id == R.id.ft_left) {
            BlendActivity.selectedLayout.setRotation(BlendActivity.selectedLayout.getRotation() - 90);
        } else if (id == R.id.ft_right) {
            BlendActivity.selectedLayout.setRotation(BlendActivity.selectedLayout.getRotation() + 90);
        } else if (id == R.id.ft_vertical) {
            BlendActivity.selectedLayout.setRotationY(BlendActivity.selectedLayout.getRotationY() + 180);
        } else if (id == R.id.ft_horizontal) {
            BlendActivity.selectedLayout.setRotationX(BlendActivity.selectedLayout.getRotationX() + 180);
        } else if (id == R.id.ft_zoom_in) {
            BlendActivity.selectedLayout.setScaleX(BlendActivity.selectedLayout.getScaleX() + 0.1f);
            BlendActivity.selectedLayout.setScaleY(BlendActivity.selectedLayout.getScaleY() + 0.1f);
        } else if (id == R.id.ft_zoom_out) {
            // Shrinking continues while either axis is at least 0.2, so from 1.0 the scale stops
            // somewhere around 0.1 to 0.2, depending on float rounding, and never reaches zero or
            // below.
            if (BlendActivity.selectedLayout.getScaleX() >= 0.2 || BlendActivity.selectedLayout.getScaleY() >= 0.2) {
                BlendActivity.selectedLayout.setScaleX(BlendActivity.selectedLayout.getScaleX() - 0.1f);
                BlendActivity.selectedLayout.setScaleY(BlendActivity.selectedLayout.getScaleY() - 0.1f);
            }
        } else if (id == R.id.bg_changer_ft_img_position_left) {
            BlendActivity.selectedLayout.setTranslationX(BlendActivity.selectedLayout.getTranslationX() - 7);
        } else if (id == R.id.bg_changer_ft_img_position_right) {
            BlendActivity.selectedLayout.setTranslationX(BlendActivity.selectedLayout.getTranslationX() + 7);
        } else if (id == R.id.bg_changer_ft_img_position_up) {
            BlendActivity.selectedLayout.setTranslationY(BlendActivity.selectedLayout.getTranslationY() - 7);
        } else if (id == R.id.bg_changer_ft_img_position_down) {
            BlendActivity.selectedLayout.setTranslationY(BlendActivity.selectedLayout.getTranslationY() + 7);
        } else if (id == R.id.ft_remove) {
            createDeleteDialog();
        }
    }

    /**
     * Deletion is offered only when captureLayout has more than two children; otherwise a toast is
     * shown and nothing is removed.
     */
    void createDeleteDialog() {
        if (captureLayout.getChildCount() > 2) {
            final Dialog yourdialog = new Dialog(context, R.style.Theme_Transparent);
            yourdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            yourdialog.setContentView(R.layout.delete_dialog);
            final TextView yes = yourdialog.findViewById(R.id.yes);
            final TextView no = yourdialog.findViewById(R.id.no);
            no.setOnClickListener(v -> yourdialog.dismiss());
            yes.setOnClickListener(v -> {
                MultiTouchListener1 multiTouchListener1 = new MultiTouchListener1();
                // Lowering the count frees a slot under the 8-photo limit checked in onClick.
                max_broj_slika--;
                // The layout is taken out of the touch listener's open/closed map before it leaves
                // the view tree.
                multiTouchListener1.relativeLayoutOpened.remove(BlendActivity.selectedLayout);
                captureLayout.removeView(BlendActivity.selectedLayout);
                yourdialog.dismiss();
            });
            yourdialog.show();
            // Dimming is set on the window after show(), when the dialog's window is in use, and
            // dims the screen behind to 70 percent.
            WindowManager.LayoutParams windowManager = yourdialog.getWindow().getAttributes();
            windowManager.dimAmount = 0.70f;
            yourdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else
            Toast.makeText(global, getString(R.string.blend_nav_remove_string), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the Google Mobile Ads SDK with an empty completion callback and IronSource with the
     * app key from resources.
     */
    private void initAds() {
        MobileAds.initialize(BlendActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told about pause and resume so that it follows the activity lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(BlendActivity.this);
    }

    /**
     * Sets up three AdMob interstitials, all with the same unit id, plus the IronSource
     * interstitial. Each AdMob ad reloads when closed; the next ad then continues to leavePage and
     * the back ad to goBack, while the collage ad only reloads.
     */
    private void loadAds() {
        loadRewardedAd();

        //Loading Ironsource ads
        IronSource.loadInterstitial();

        //loading collage page admob interstitial ads
        interstitialAd_collage = new InterstitialAd(getApplicationContext());
        interstitialAd_collage.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_18));
        interstitialAd_collage.loadAd(new AdRequest.Builder().build());
        interstitialAd_collage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_collage.loadAd(new AdRequest.Builder().build());
            }
        });

        //loading next button admob interstitial ads
        interstitialAdsNext = new InterstitialAd(getApplicationContext());
        interstitialAdsNext.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_18));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                new leavePage().execute();
            }
        });

        //loading back button admob interstitial ads
        interstitialAdsBack = new InterstitialAd(getApplicationContext());
        interstitialAdsBack.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_18));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                goBack();
            }
        });

        // Single IronSource listener for every IronSource interstitial this screen shows; only the
        // close event does anything, reloading the ad and resuming the pending next or back flow.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            /**
             * Will be called every time IronSource interstitial Ad closed
             */
            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                if (nextPressed)
                    new leavePage().execute();
                else if (backPressed) {
                    goBack();
                }
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            /**
             * Invoked when the ad fails to show.
             *
             * @param ironSourceError - An object which represents the reason of showInterstitial failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }
        });
    }

    /**
     * Requests one rewarded ad; both load callbacks only pass on to the superclass.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(BlendActivity.this,
                this.getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Deletes the folder files/downloaded_categories/bg_changer/<nameCheck> of the category at
     * position. Only the folder's direct entries are deleted, and File.delete on the folder
     * succeeds only once it is empty.
     */
    private void deleteDir(int position) {
        String path = getFilesDir().getAbsolutePath();
        path += "/downloaded_categories";
        path += "/bg_changer";
        path += "/" + categories.get(position).getNameCheck();
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                new File(dir, child).delete();
            }
            dir.delete();
        }
    }

    /**
     * Back works in stages: an open pack panel steps from categories to sections, or closes if
     * already on sections; next an open BG or Blend panel is hidden; only then does the exit
     * dialog appear.
     */
    @Override
    public void onBackPressed() {
        if (bg_packs_bool) {
            if (bg_changer_temp_linear.equals(bg_main_categories)) {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_changer_temp_linear = bg_main_sections;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_bool = false;
            }

        } else if (linearBG.getVisibility() == View.VISIBLE
                || linearBlend.getVisibility() == View.VISIBLE) {
            linearBG.setVisibility(View.GONE);
            menuDiv.setVisibility(View.GONE);
            linearBlend.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            buttonBlend.setSelected(false);
            buttonBG.setSelected(false);
            bg_changer_temp_linear.setVisibility(View.GONE);
        } else {

            // backPressed is set here too, so an IronSource ad shown from the dialog ends in
            // goBack when it closes.
            backPressed = true;
            isColorOpen = true;
            final Dialog yourdialog = new Dialog(context, R.style.Theme_Transparent);
            yourdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            yourdialog.setContentView(R.layout.exit_dialog);
            final TextView yes = yourdialog.findViewById(R.id.yes);
            final TextView no = yourdialog.findViewById(R.id.no);
            no.setOnClickListener(v -> yourdialog.dismiss());
            // Yes follows the same ad order as Next: subscribers leave at once, otherwise the
            // AdMob back interstitial (its onAdClosed calls goBack), then IronSource (its close
            // callback calls goBack), and with no ad ready, goBack directly.
            yes.setOnClickListener(v -> {
                if (CheckIfSubscribed.check(BlendActivity.this))
                    goBack();
                else {
                    if (interstitialAdsBack.isLoaded())
                        interstitialAdsBack.show();
                    else {
                        if (IronSource.isInterstitialReady())
                            IronSource.showInterstitial();
                        else
                            goBack();
                    }
                }
                yourdialog.dismiss();
            });
            yourdialog.show();
            WindowManager.LayoutParams windowManager = yourdialog.getWindow().getAttributes();
            windowManager.dimAmount = 0.70f;
            yourdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Shows the collage interstitial to non-subscribers, or IronSource when AdMob has none loaded;
     * subscribers and the case where no ad is ready both fall through silently.
     */
    private void showAds() {
        if (!CheckIfSubscribed.check(BlendActivity.this)) {
            if (interstitialAd_collage.isLoaded())
                interstitialAd_collage.show();
            else {
                if (IronSource.isInterstitialReady())
                    IronSource.showInterstitial();
            }
        }
    }

    /**
     * Saves the composite off the UI thread behind a non-cancellable progress dialog, then opens
     * ChooseActivity. It takes no real parameters; every call site runs execute() with none.
     */
    private class leavePage extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(BlendActivity.this);
            pDialog.setTitle(BlendActivity.this.getResources().getString(R.string.saving_image));
            pDialog.setMessage(BlendActivity.this.getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            Bitmap bitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
            String path2 = Utils.saveTempBitmap(bitmap, BlendActivity.this);
            global.setIsSelectedPictureEdited(false);

            global.setSelectedPicturePath("file://" + path2);


            // The rendered bitmap is also added to MySingleton.bitmapPhoto, and isSubMenuChoosen
            // is reset for the next screen.
            MySingleton.bitmapPhoto.add(bitmap);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Progress dialog is dismissed before finish(), so it is gone by the time this
            // activity is destroyed.
            pDialog.dismiss();

            Intent intent = new Intent(BlendActivity.this, ChooseActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Draws a swatch: a white disc the full size, then the colour disc inset 5 pixels on each
     * side, leaving a 5-pixel white ring. For dpValue 60, the colour fills 5..55, a 50-pixel disc.
     * dpValue is in pixels, since the callers pass getDimension results.
     */
    private Bitmap drawCircle(int color, int dpValue) {
        RectF rect;

        Bitmap result = Bitmap.createBitmap(dpValue, dpValue, Bitmap.Config.ARGB_8888);
        rect = new RectF(0f, 0f, (float) dpValue, (float) dpValue);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));

        canvas.drawOval(rect, paint);

        paint.setColor(color);
        rect = new RectF(5f, 5f, (float) dpValue - 5, (float) dpValue - 5);

        canvas.drawOval(rect, paint);
        return result;
    }

    /**
     * Adds one transparent ImageButton per valueColors entry to colorBtns, each showing a
     * drawCircle swatch. A tap copies the colour into colorDefault and coloringcolor, paints the
     * wheel button with it and tints frameImage.
     */
    private void colorBtnsHandle() {
        for (int i = 0; i < valueColors.length; i++) {
            // Loop index is copied into a final local so the click listener can read it.
            final int finalI = i;
            ImageButton imgButton = new ImageButton(this);
            imgButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            imgButton.setBackgroundColor(Color.TRANSPARENT);
            imgButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            imgButton.setBackgroundColor(Color.TRANSPARENT);
            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgButton.setAdjustViewBounds(true);
            Bitmap paginations = drawCircle(valueColors[finalI], (int) getResources().getDimension(R.dimen.btn_size_colors));
            imgButton.setImageBitmap(paginations);
            colorBtns.addView(imgButton);
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetListenersForRelLayout();
                    colorDefault = valueColors[finalI];
                    coloringcolor = valueColors[finalI];
                    colorWheel_bg.setBackgroundColor(coloringcolor);
                    frameImage.setColorFilter(coloringcolor);
                    eyedropperBgPressed = true;
                }
            });
        }


        // Colour wheel opens at colorDefault with the alpha slider on; OK tints the frame but
        // leaves colorDefault alone, so the dialog reopens at the last swatch colour, not the last
        // wheel colour.
        bg_changer_colorWheel.setOnClickListener(view -> {
            resetListenersForRelLayout();
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    coloringcolor = color;
                    colorWheel_bg.setBackgroundColor(coloringcolor);
                    frameImage.setColorFilter(coloringcolor);
                    eyedropperBgPressed = true;
                }
            });
            dialog.show();

        });
    }

    /**
     * Maps a skin name to a header drawable and title colour; yellow, cyan and the default use
     * black text, every other named skin white. Unknown names fall through to the default header.
     */
    public void setSkin(String color) {
        switch (color) {
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                title.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                title.setTextColor(getResources().getColor(R.color.black));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "default":
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.black));
                break;

        }
    }
    private void clearFrameImage() {

        frameImage.clearColorFilter();
    }

    private void resetListenersForRelLayout() {
    }

    /**
     * Synchronous version of the leavePage save on the UI thread; unlike leavePage, it does not
     * add to MySingleton.bitmapPhoto or reset isSubMenuChoosen.
     */
    private void nextBtnClicked() {
        Bitmap bitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        String path = Utils.saveTempBitmap(bitmap, this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + path);


        Intent intent = new Intent(BlendActivity.this, ChooseActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the static selection and effect bitmap so the next screen does not reuse them, then
     * returns to the screen recorded in Global.getEraserFrom(). For any other value, nothing
     * starts and this activity stays open.
     */
    void goBack() {
        isColorOpen = true;
        selectedImageView = null;
        iView = null;
        effectBitmap = null;

        switch (Global.getEraserFrom()) {
            case START:
                startActivity(new Intent(this, BGChangerActivity.class));
                finish();
                break;
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // buttonBG and buttonBlend toggle their panels and keep them mutually exclusive by closing
        // the other panel and clearing its selected state.
        switch (v.getId()) {
            case R.id.buttonBG:
                if (linearBG.getVisibility() == View.VISIBLE) {
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_packs.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    linearBG.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    buttonBG.setSelected(false);
                } else {
                    // Opening the BG panel also resets the colour picker button to its closed look
                    // and state, matching the colour panel that will be shown closed.
                    btn_colorPicker.setBackgroundResource(R.drawable.color_picker_color_normal);
                    isColorOpen = true;
                    linearBG.setVisibility(View.VISIBLE);
                    menuDiv.setVisibility(View.VISIBLE);
                    menuDiv.bringToFront();
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonBG.setSelected(true);
                }
                break;
            case R.id.buttonBlend:
                if (linearBlend.getVisibility() == View.VISIBLE) {
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                } else {
                    linearBG.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.VISIBLE);
                    buttonBlend.setSelected(true);
                    buttonBG.setSelected(false);
                }
                break;
            case R.id.buttonPhotos:
                // At most 8 layers: with 7 added the picker opens, and with 8 a toast shows
                // instead until a delete lowers the count.
                if (max_broj_slika < 8) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, Request_Code);
                } else
                    Toast.makeText(global, getString(R.string.blend_add_photo_limit_string), Toast.LENGTH_SHORT).show();

                break;
            case R.id.captureLayout:
                // Taps on the empty canvas take the current sticker view, if one is set, out of
                // edit mode.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                break;

        }
    }


    public String getFilePath() {
        return Constant.getFilePath(this);
    }

    /**
     * Renders captureLayout into MyApplication.finalBitmap and writes it as a PNG named with the
     * current time in milliseconds to the folder from getFilePath, then asks the media scanner to
     * index it. A write failure only prints the trace, and the File is returned either way.
     */
    private File captureImage() {
        Calendar calendar = Calendar.getInstance();
        MyApplication.finalBitmap = Bitmap.createBitmap(this.captureLayout.getWidth(), this.captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
        this.captureLayout.draw(new Canvas(MyApplication.finalBitmap));
        String filename = "Image" + calendar.getTimeInMillis() + ".png";
        File file = new File(getFilePath(), filename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            MyApplication.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Dialog that shows a bitmap, lets a DiscreteSeekBar set its image alpha and can bake a colour
     * tint into it; all clicks route to the empty onClick.
     */
    private class CustomDialogClass extends Dialog implements View.OnClickListener {
        TextView llcancelbutton;
        TextView yes;
        Bitmap file_id;
        DiscreteSeekBar seekbarbrightness;
        ImageView imgremove;
        ImageView imgtextcolor;
        BlendActivity tatoosActivity;
        RelativeLayout imglayout;
        ImageView mainimage;

        /**
         * Keeps the owning activity and the bitmap to display; the bitmap is named massage here.
         */
        private CustomDialogClass(BlendActivity tatoosActivity1, Bitmap massage) {
            super(tatoosActivity1);
            this.tatoosActivity = tatoosActivity1;
            this.file_id = massage;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgremove.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            mainimage.setImageBitmap(file_id);
            // Seekbar value goes straight to setImageAlpha, so it is read on the 0..255 alpha
            // scale.
            this.seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    CustomDialogClass.this.mainimage.setImageAlpha(value);
                }

                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });
            Color.parseColor("#284A4A");
            Color.parseColor("#4C2B2B");
            Color.parseColor("#4C2B40");
            Color.parseColor("#422B49");
            Color.parseColor("#2C2B49");
            Color.parseColor("#000000");
            Color.parseColor("#2A3B49");
            Color.parseColor("#29454A");
            Color.parseColor("#284A43");
            Color.parseColor("#4B3C2C");
            Color.parseColor("#4B332C");
        }

        /**
         * Reloads the original bitmap, applies the tint and then snapshots imglayout into a new
         * bitmap shown in place of the original, so the tint becomes part of the pixels. imglayout
         * must already be laid out: Bitmap.createBitmap rejects a zero width or height.
         */
        private void setColorImage(int color) {
            this.mainimage.setImageBitmap(null);
            this.mainimage.setImageBitmap(file_id);
            this.mainimage.setColorFilter(color);
            Bitmap b = Bitmap.createBitmap(this.imglayout.getWidth(), this.imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            this.imglayout.draw(c);
            this.mainimage.setImageBitmap(b);
        }

        private void openDialog() {
        }

        /**
         * Nested dialog for typing text, choosing a style and setting the size with a seekbar.
         */
        private class CustomDialogText extends Dialog implements View.OnClickListener {

            Activity activity;
            TextView llcancelbutton;
            TextView yes;
            RecyclerView recyclerFont;
            DiscreteSeekBar seekbarbrightness;
            EditText tatootext;
            Typeface myFont;
            RelativeLayout imglayout;
            ImageView imgtextcolor;
            ImageView textstypebold;
            ImageView textstypebolditalik;
            ImageView textstypeitalik;
            ImageView textstypenormal;

            private CustomDialogText(Activity activity1) {
                super(activity1);
                this.activity = activity1;
            }

            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.yes.setOnClickListener(this);
                this.llcancelbutton.setOnClickListener(this);
                this.imgtextcolor.setOnClickListener(this);
                this.textstypebold.setOnClickListener(this);
                this.textstypeitalik.setOnClickListener(this);
                this.textstypebolditalik.setOnClickListener(this);
                this.textstypenormal.setOnClickListener(this);
                // Text size starts at 25 and then follows the seekbar value, used as the size
                // passed to setTextSize.
                seekbarbrightness.setProgress(25);
                this.seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        CustomDialogText.this.tatootext.setTextSize((float) value);
                    }

                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                });
            }

            private void setEditextColor(int color) {
                this.tatootext.setTextColor(color);
            }

            /**
             * Snapshots imglayout at its laid-out size into an ARGB_8888 bitmap; like
             * setColorImage, it needs a non-zero layout size.
             */
            private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface typeface) {
                Bitmap b = Bitmap.createBitmap(this.imglayout.getWidth(), this.imglayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                this.imglayout.draw(c);
                return b;
            }

            private void openDialog() {
            }

            public void onClick(View v) {
            }

        }

        public void onClick(View v) {
        }

    }

    private static ArrayList<BGChangerBackground> backgrounds;
    /**
     * Frame drawables; bindview shows index 0 until the user picks a background.
     */
    private static Integer[] bgImage = {
            R.drawable.bg1};



    /**
     * Opens any image picker with request code 6; onActivityResult puts the result on frameImage.
     */
    private void OpenGalleryBackgroundImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 6);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.borderSeekbar:
                // Border seekbar is inverted: the alpha is max minus progress. For example, with a
                // max of 255 and progress 55, the layer's alpha is 200; moving right makes it more
                // transparent.
                int progressValue = (borderSeekbar.getMax()) - i;
                // Alpha and its label change only when a layer is selected; otherwise the move
                // does nothing.
                if (selectedImageView != null) {
                    selectedImageView.setImageAlpha(progressValue);
                    border_value.setText(String.valueOf(progressValue));
                }

                break;
            case R.id.opacitySeekbar:
                if (i == 0 && effectBitmap != null) {
                    ImageView imageView = selectedImageView;
                    // Assumes selectedImageView is set whenever effectBitmap is.
                    imageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, 1));
                    selectedImageView.setContentDescription("" + 0);
                    seekbarProgress = 1;
                }

                // Blur radius equals progress, and it is stored in the view's content description
                // so the radius stays with that layer's view. With no effect bitmap, the seekbar
                // is disabled and the user is asked to touch a layer first.
                if (effectBitmap != null) {
                    opacitySeekbar.setEnabled(true);
                    ImageView imageView = selectedImageView;
                    imageView.setImageBitmap(CompressImage.sideBlur(effectBitmap, i));
                    selectedImageView.setContentDescription("" + i);
                    opacity_value.setText(String.valueOf(i));
                    seekbarProgress = i;
                } else {
                    opacitySeekbar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void addImage(Bitmap effectBitmap) {
        // The parameter is reassigned to the resized bitmap, which becomes the selected layer's
        // effectBitmap below.
        effectBitmap= CompressImage.resize(effectBitmap, width, height);
        // Each layer is a RelativeLayout with two stacked ImageViews: the resized original, kept
        // invisible, and above it a blurred copy at alpha 125 of 255.
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        ImageView view = new ImageView(getApplicationContext());
        view.setImageBitmap(effectBitmap);
        view.setVisibility(View.INVISIBLE);
        layout.addView(view);
        ImageView view1 = new ImageView(getApplicationContext());
        // The listener is detached while max and progress are reset, then reattached.
        opacitySeekbar.setOnSeekBarChangeListener(null);
        // Max is a third of the shorter side and the start value half of that. For a 1080x720
        // bitmap: 720 / 3 = 240 max, and progress and blur radius 120. The square case uses the
        // width, which equals the height.
        if (effectBitmap.getHeight() < effectBitmap.getWidth()) {
            opacitySeekbar.setMax(effectBitmap.getHeight() / 3);
            opacitySeekbar.setProgress(((effectBitmap.getHeight() / 3) / 2));
            seekbarProgress = ((effectBitmap.getHeight() / 3) / 2);

        } else if (effectBitmap.getWidth() < effectBitmap.getHeight()) {
            opacitySeekbar.setMax(effectBitmap.getWidth() / 3);
            opacitySeekbar.setProgress(((effectBitmap.getWidth() / 3) / 2));
            seekbarProgress = ((effectBitmap.getWidth() / 3) / 2);

        } else {
            opacitySeekbar.setMax(effectBitmap.getWidth() / 3);
            opacitySeekbar.setProgress(((effectBitmap.getWidth() / 3) / 2));
            seekbarProgress = ((effectBitmap.getWidth() / 3) / 2);

        }
        opacitySeekbar.setOnSeekBarChangeListener(this);
        view1.setImageBitmap(CompressImage.sideBlur(effectBitmap, seekbarProgress));
        view1.setContentDescription("" + seekbarProgress);
        view1.setImageAlpha(125);
        layout.addView(view1);
        // Each layer gets its own touch listener, told about the nav bar, the footer buttons and
        // the four panels, with its entry in the open/closed map starting at "closed".
        MultiTouchListener1 multiTouchListener1 = new MultiTouchListener1();
        multiTouchListener1.setContext(context);
        multiTouchListener1.setNavBar(navBar);
        multiTouchListener1.layouts.add(linearBG);
        multiTouchListener1.layouts.add(linearBlend);
        multiTouchListener1.layouts.add(menuDiv);
        multiTouchListener1.layouts.add(colorsSelector);
        multiTouchListener1.relativeLayoutOpened.put(layout, "closed");
        multiTouchListener1.setFooterButtons(footerButtons);
        layout.setOnTouchListener(multiTouchListener1);
        // Aligning all four edges to frameImage gives every layer the frame's bounds, so layers
        // start over the frame.
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addRule(RelativeLayout.ALIGN_TOP, frameImage.getId());
        relativeLayout.addRule(RelativeLayout.ALIGN_BOTTOM, frameImage.getId());
        relativeLayout.addRule(RelativeLayout.ALIGN_RIGHT, frameImage.getId());
        relativeLayout.addRule(RelativeLayout.ALIGN_LEFT, frameImage.getId());
        layout.setLayoutParams(relativeLayout);
        // The layer is added after the frame, so it draws above it, and it is tracked in both
        // lists used by the frame tap.
        captureLayout.addView(layout);
        addedImageViews.add(layout);
        shapeLayoutList.add(layout);
        if (count == 0)
            iView = view;
        // The newest layer becomes the selection, and its resized bitmap becomes the one the
        // opacity seekbar blurs.
        selectedImageView = view1;
        selectedLayout = layout;
        BlendActivity.effectBitmap = effectBitmap;
        count++;
        // Layer count goes up after the layer is attached, so the limit check in onClick sees the
        // new total.
        max_broj_slika++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes, so a cancelled pick
        // changes nothing.
        switch (requestCode) {
            case Request_Code:
                if (resultCode == Activity.RESULT_OK) {
                    // Assumes data and its URI are present on RESULT_OK. The bitmap is loaded
                    // from the URI itself, so no file path is needed.
                    Uri selectedImage = data.getData();
                    try {
                        addImage(MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                // The tint and background are cleared before the picked image is set on the frame.
                if (resultCode == Activity.RESULT_OK) {
                    frameImage.setColorFilter(0);
                    frameImage.setBackgroundResource(0);
                    frameImage.setImageURI(data.getData());
                }

                break;
        }
    }

    /**
     * Builds a file URI in the cache folder named image-<current millis>.jpg, deleting any file
     * already there under that name; it does not create the file.
     */
    private Uri buildUri() {
        @SuppressLint("DefaultLocale") String fileName = String.format(Locale.getDefault(), "image-%d.jpg", System.currentTimeMillis());
        if (new File(getCacheDir(), fileName).exists()) {
            new File(getCacheDir(), fileName).delete();
        }
        Log.e("dd", "new filePath:" + new File(getCacheDir(), fileName).getAbsolutePath());
        Uri filePath = Uri.fromFile(getCacheDir());
        filePath = filePath.buildUpon().appendPath(fileName).build();
        Log.e("uri", filePath.toString());
        return filePath;
    }

    /**
     * Turns a zoom or pan limit code into a centred toast; codes 1 to 5 and 7 have messages, and
     * any other code, 6 included, shows nothing.
     */
    void toastMatrixMessage(int nReason) {
        String info = null;
        if (nReason == 1) info = "You reached maximum zoom!";
        if (nReason == 2) info = "You reached minimum zoom!";
        if (nReason == 3) info = "You reached max left!";
        if (nReason == 4) info = "You reached max right!";
        if (nReason == 5) info = "You reached max top!";
        if (nReason == 7) info = "You reached max bottom!";
        if (info != null) {
            Toast toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
            // Gravity is centred, with the toast's default offsets halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }
}
