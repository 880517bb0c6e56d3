package com.zenrefen.photoeditor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aldupport.image.Aldusso;
import com.zenrefen.MySingleton;
import com.zenrefen.ZoomLayoutSecond;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.FontAdapter;
import com.zenrefen.photoeditor.adapters.FontAdapterMyFont;
import com.zenrefen.photoeditor.adapters.FontViewItem;
import com.zenrefen.photoeditor.adapters.SingleTextView;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrlFonts;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.madrapps.eyedropper.EyeDropper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen that lets the user place text items over the chosen picture and change size,
 * rotation, opacity, font, style, alignment, colors, shadow, stroke and quotes for them, then
 * flattens the result into a bitmap and moves on to ChooseActivity, after an interstitial ad when
 * the user is not subscribed.
 */
public class TextEditorMain extends AppCompatActivity {

    //SharedPref stuff
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Number of text items added in this screen. Every tool button checks it for zero and refuses
     * to open its panel until at least one text has been added. It is static, so onCreate resets
     * it for each new screen.
     */
    public static int counterText = 0;
    public static EditText et_notes1;
    /**
     * The four static lists below are filled from fonts.json in onCreate and stay index-aligned:
     * entry i of fontsArray, fonts, nameCheck, fontName and fontNum all describe the same font, so
     * a font position in the list also indexes these lists.
     */
    public static ArrayList<String> fontNum;
    public static ArrayList<FontViewItem> fontsArray;
    public static LayoutInflater layoutInflaterAndroid1;
    public static ArrayList<File> myFontArray;
    /**
     * File names that a complete font download must produce under the app's "fonts" folder; the
     * download task counts them to decide whether the download finished.
     */
    public static ArrayList<String> nameCheck;
    /**
     * Text of the quote last picked from the quotes list, with its first three characters removed
     * before it is put in the edit field.
     */
    public static String unos;

    ConstraintLayout constraintLayout;
    RelativeLayout background;
    ImageButton btn_add_text, btn_cancel, btn_save, btn_align, btn_size_text, btn_font, btn_style, btn_rotate_text, btn_text_orientation, btn_opacity, btn_color, btn_shadow, btn_stroke, btn_quotes;
    private ZoomLayoutSecond zoomLayout;
    LinearLayout main_row_three, btns_menu_two, main_row_four_second, main_row_three_second, text_editor_menu_two, all_menu_two_colors_text, all_menu_two_colors_border, all_menu_two_colors_shadow, all_menu_two_colors_stroke, all_menu_two_colors_background, main_row_two, lista, quotes_lista, main_row_five, main_row_five_size, main_row_five_opacity;
    ConstraintLayout stroke_bar_menu_two;
    HorizontalScrollView footer;
    TextView bgcolor, borderColor, textColor, allFonts, myFonts, shadowColor, shadowPosition, strokeColor, strokeSize, strokeSizeText, styleNo, styleBo, styleIt, styleBIt, styleUn, alignRightt, alignCentert, alignLeftt, text_horizontal_text, text_vertical_text, size_value_for_seek_bar, rotate_value_for_seek_bar, opacity_value_for_seek_bar;
    public ListView all_fonts_list;
    ListView list_of_elements;
    ImageView iv_new, underlineAll, underlineMy, underlineShadowColor, underlineShadowPosition, underlineStrokeColor, underlineStrokeSize, underlineTextColor, underlineBorderColor, underlineBgColor, styleI, styleN, styleB, styleBI, styleU;
    ImageButton color_picker_menu_two;
    ImageView alignLeft, alignRight, alignCenter, text_vertical, text_horizontal;
    TextView valueStrokeSize;
    ImageView removeColor;
    ImageView pippeteText, btnMyFont;
    private TextView textTitle;
    TextView first_value_for_seek_bar, second_value_for_seek_bar, third_value_for_seek_bar;
    private Bundle bundleProperties;
    RelativeLayout mainLayout, mainLayoutTextWrapper, relativeLayout;
    /**
     * Each pair of flags toggles a panel or a choice: true means the next click opens or applies
     * it, false means the next click closes or clears it.
     */
    boolean isFont = true, isN = true, isB = true, isI = true, isBI = true, isU = true, isStyle = true, isCenter = true, isLeft = true, isRight = true,
            isAlign = true, isTextColor = true, isBorderColor = true, isBgColor = true, isColor = true, isShadowColor = true, isShadowPosition = true,
            isShadow = true, isStrokeColor = true, isStrokeSize = true, isStroke = true;
    /**
     * Replaced in onCreate by the R.array.valueColors resource, so the initial size of 22 is not
     * what sets the number of swatch buttons.
     */
    private int[] valueColors = new int[22];
    SeekBar rotate_seek_bar, size_seek_bar, opacity_seek_bar;
    SeekBar seekBarStroke;
    private InterstitialAd interstitialAd3, interstitialAd4;
    private boolean isHandSelected = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    Global global;
    DbHandler dbHandler;
    SingleTextView singleTextView;
    /**
     * Current shadow offsets and blur radius. Every shadow change passes all three together with
     * coloringcolor, so moving one slider keeps the values the other two sliders last set.
     */
    float x, y;
    float Radius;
    int X = 0;
    int Y = 0;
    private ImageView handTextEditor, fitTextEditor;
    private Animation slideLeftIn, slideRightIn, slideLeftOut, slideRightOut;
    SeekBar radius, position_x, position_y, border_seek_bar;
    TextView border_value_for_seek_bar;
    ArrayList<String> itemList;
    int colorDefault;
    /**
     * Color shared by the stroke, shadow, border and background tools. Picking a color in any of
     * these changes it for the others too, so for example a later stroke-size change reuses the
     * last shadow color.
     */
    int coloringcolor;
    private Dialog dialog;
    private ImageView loading;
    private Animation animation;
    String name;
    String[] names;
    private File fontFolder;
    public ArrayList<String> fontName;
    String leavePageOption;
    private RelativeLayout selectedLayoutTemp;

    public static int getCounterText() {
        return counterText;
    }

    public static void setCounterText(int counterText) {
        TextEditorMain.counterText = counterText;
    }

    ArrayList<String> fonts;

    public static ArrayList<String> getNameCheck() {
        return nameCheck;
    }

    /**
     * One "first time" flag per tool button. true means the next press opens that tool's panel.
     * refreshButtons sets every other tool's flag back to true, so only one tool at a time is
     * treated as open.
     */
    boolean isFirstTimeSize = true, isFirstTimeRotate = true, isFirstTimeOrientation = true, isFirstTimeFont = true,
            isFirstTimeStyle = true, isFirstTimeAlign = true, isFirstTimeColor = true, isFirstTimeShadow = true, isFirstTimeStroke = true, isFirstTimeQuotes = true, isFirstTimeOpacity = true;
    boolean eyedropperTextColorPressed = true;
    boolean eyedropperBorderPressed = true;
    boolean eyedropperBgPressed = true;
    boolean eyedropperShadowPressed = true;
    boolean eyedropperStrokePressed = true;
    private AppMyView myView;
    SharedPreferences myViewPrefs;

    /**
     * Each swatch row is built once. These flags stop the buttons from being added again when a
     * color panel is opened a second time.
     */
    boolean FIRST_TIME_TEXT_COLOR = true;
    boolean FIRST_TIME_BORDER_COLOR = true;
    boolean FIRST_TIME_BACKGROUND_COLOR = true;
    boolean FIRST_TIME_SHADOW_COLOR = true;
    boolean FIRST_TIME_STROKE_COLOR = true;
    boolean showAlpha = true;

    boolean isQuotes = true;
    boolean firstTime = true;
    boolean firstTimeH = true;
    boolean fontSelected = false;

    private int defaultColor = 0;

    /**
     * Returns true while a network is connected or connecting; false when there is no active
     * network.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView so that the layout is measured without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_editor_main);

        context = this;
        global = (Global) getApplicationContext();
        counterText = 0;
        //Hide ImageView btn_more
        ImageView btn_more = (ImageView) findViewById(R.id.more_new);
        TextView more_text = (TextView) findViewById(R.id.more_new_text);
        more_text.setVisibility(View.GONE);
        TextView btn_more_text = (TextView) findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.VISIBLE);
        TextView save_text = (TextView) findViewById(R.id.save_text);
        save_text.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.GONE);

        // loadAds must run before setListeners, because setListeners attaches the listener to
        // interstitialAd3 and would fail on null if that ad had not been created yet.
        initAds();
        loadAds();
        // Both fields end up pointing to the same ad object.
        interstitialAd4 = interstitialAd3;
        setListeners();

        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        String color = getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", "default");

        constraintLayout = (ConstraintLayout) findViewById(R.id.header_option);
        footer = (HorizontalScrollView) findViewById(R.id.text_editor_footer);
        background = (RelativeLayout) findViewById(R.id.editor);
        fonts = new ArrayList<String>();
        nameCheck = new ArrayList<String>();
        fontsArray = new ArrayList<FontViewItem>();
        fontName = new ArrayList<String>();
        myFontArray = new ArrayList<>();
        // Folder that holds fonts the user added. Newer than Android Q it is placed under the
        // app-specific external directory instead of the shared storage root.
        fontFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name)+"/Fonts/");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            fontFolder = new File(context.getExternalFilesDir("").getAbsolutePath(), getResources().getString(R.string.app_name)+"/Fonts/");
        }
        itemList = new ArrayList<String>();
        fontNum = new ArrayList<String>();
        myView = new AppMyView(this);
        myViewPrefs = getSharedPreferences(getString(R.string.eyedropperPref), MODE_PRIVATE);
        // Quotes file is split on LF or CRLF into one entry per line. If the file is missing,
        // readTxt returns "", and the list holds one empty entry.
        name = readTxt();
        names = name.split("\\r?\\n");

        // If fonts.json is missing or does not parse, JArray stays empty and no font is listed. An
        // entry that is missing a key is skipped, but it may already have been added to the lists
        // above it, which breaks the index alignment between the lists.
        JSONArray JArray = new JSONArray();
        try {
            JArray = new JSONArray(Utils.readFromJSONFile(context, "scripts/fonts", "fonts.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < JArray.length(); i++) {
            try {
                JSONObject object = JArray.getJSONObject(i);
                fontsArray.add(new FontViewItem(
                        object.getString("link to font"),
                        object.getString("font name"),
                        object.getString("name check"),
                        object.getString("font_number")
                ));
                fonts.add(object.getString("link to font"));
                nameCheck.add(object.getString("name check"));
                fontName.add(object.getString("font name"));
                fontNum.add(object.getString("font_number"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.img_preview);
        textTitle = (TextView) findViewById(R.id.title);
        iv_new = (ImageView) findViewById(R.id.iv_1);
        mainLayoutTextWrapper = (RelativeLayout) findViewById(R.id.app_dp_main_text_view_wrapper);
        main_row_two = (LinearLayout) findViewById(R.id.main_row_two);

        fitTextEditor = (ImageView) findViewById(R.id.fitTextEditor);

        handTextEditor = (ImageView) findViewById(R.id.handTextEditor);
        zoomLayout = findViewById(R.id.zoomLayout);

        // Toggles pan/zoom mode. Turning it off stores the current scale and offsets in
        // MySingleton. Turning it on restores them onto the zoomed child, so the view comes back
        // as the user left it.
        handTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isHandSelected) {
                    isHandSelected = false;
                    handTextEditor.setBackgroundResource(R.drawable.photo_hand_normal);
                    MySingleton.zoomOff = true;
                    MySingleton.zoomScale = zoomLayout.scale;
                    MySingleton.zoomScaleDy = zoomLayout.dy;
                    MySingleton.zoomScaleDx = zoomLayout.dx;
                } else {
                    handTextEditor.setBackgroundResource(R.drawable.photo_hand_pressed);
                    isHandSelected = true;
                    MySingleton.zoomOff = false;
                    View layout = zoomLayout.getChildAt(0);
                    zoomLayout.scale = MySingleton.zoomScale;
                    zoomLayout.dx = MySingleton.zoomScaleDx;
                    zoomLayout.dy = MySingleton.zoomScaleDy;
                    layout.setScaleX(zoomLayout.scale);
                    layout.setScaleY(zoomLayout.scale);
                    layout.setTranslationX(zoomLayout.dx);
                    layout.setTranslationY(zoomLayout.dy);
                }
            }
        });

        // Resets zoom to scale 1 with no offset and leaves pan mode.
        fitTextEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View layout = zoomLayout.getChildAt(0);
                zoomLayout.scale = 1.0f;
                zoomLayout.dx = 0.0f;
                zoomLayout.dy = 0.0f;
                layout.setScaleX(zoomLayout.scale);
                layout.setScaleY(zoomLayout.scale);
                layout.setTranslationX(zoomLayout.dx);
                layout.setTranslationY(zoomLayout.dy);
                MySingleton.zoomOff = true;
                isHandSelected = false;
                handTextEditor.setBackgroundResource(R.drawable.photo_hand_normal);
            }
        });
        main_row_five = (LinearLayout) findViewById(R.id.main_row_five);
        main_row_five_size = (LinearLayout) findViewById(R.id.main_row_five_size);
        main_row_five_opacity = (LinearLayout) findViewById(R.id.main_row_five_opacity);

        allFonts = (TextView) findViewById(R.id.all_fonts);
        myFonts = (TextView) findViewById(R.id.my_fonts);
        underlineAll = (ImageView) findViewById(R.id.underline_all);
        underlineMy = (ImageView) findViewById(R.id.underline_my);
        styleN = (ImageView) findViewById(R.id.style_normal);
        styleNo = (TextView) findViewById(R.id.style_normal_text);
        styleB = (ImageView) findViewById(R.id.style_bold);
        styleBo = (TextView) findViewById(R.id.style_bold_text);
        styleI = (ImageView) findViewById(R.id.style_italic);
        styleIt = (TextView) findViewById(R.id.style_italic_text);
        styleBI = (ImageView) findViewById(R.id.style_bold_italic);
        styleBIt = (TextView) findViewById(R.id.style_bold_italic_text);
        styleU = (ImageView) findViewById(R.id.style_underline);
        styleUn = (TextView) findViewById(R.id.style_underline_text);
        alignCenter = (ImageView) findViewById(R.id.align_center);
        alignCentert = (TextView) findViewById(R.id.align_center_text);
        alignLeft = (ImageView) findViewById(R.id.align_left);
        alignLeftt = (TextView) findViewById(R.id.align_left_text);
        alignRight = (ImageView) findViewById(R.id.align_right);
        alignRightt = (TextView) findViewById(R.id.align_right_text);
        textColor = (TextView) findViewById(R.id.menu_text_color);
        borderColor = (TextView) findViewById(R.id.border_color);
        bgcolor = (TextView) findViewById(R.id.background_color);
        underlineTextColor = (ImageView) findViewById(R.id.underline_text_color);
        underlineBorderColor = (ImageView) findViewById(R.id.underline_border_color);
        underlineBgColor = (ImageView) findViewById(R.id.underline_background_color);
        shadowColor = (TextView) findViewById(R.id.shadow_color);
        shadowPosition = (TextView) findViewById(R.id.shadow_position);
        underlineShadowColor = (ImageView) findViewById(R.id.underline_shadow_color);
        underlineShadowPosition = (ImageView) findViewById(R.id.underline_shadow_position);
        strokeColor = (TextView) findViewById(R.id.stroke_color);
        strokeSize = (TextView) findViewById(R.id.stroke_size);
        underlineStrokeColor = (ImageView) findViewById(R.id.underline_stroke_color);
        underlineStrokeSize = (ImageView) findViewById(R.id.underline_stroke_size);

        main_row_three = (LinearLayout) findViewById(R.id.main_row_three);
        text_editor_menu_two = (LinearLayout) findViewById(R.id.text_editor_menu_two);
        all_menu_two_colors_text = (LinearLayout) findViewById(R.id.all_menu_two_colors_text);
        all_menu_two_colors_border = (LinearLayout) findViewById(R.id.all_menu_two_colors_border);
        all_menu_two_colors_background = (LinearLayout) findViewById(R.id.all_menu_two_colors_background);
        all_menu_two_colors_shadow = (LinearLayout) findViewById(R.id.all_menu_two_colors_shadow);
        all_menu_two_colors_stroke = (LinearLayout) findViewById(R.id.all_menu_two_colors_stroke);
        btns_menu_two = (LinearLayout) findViewById(R.id.btns_menu_two);

        valueColors = getResources().getIntArray(R.array.valueColors);
        removeColor = (ImageView) findViewById(R.id.remove_color_menu_two);
        valueStrokeSize = (TextView) findViewById(R.id.value_for_seek_bar);

        seekBarStroke = (SeekBar) findViewById(R.id.menu_two_seek_bar);

        stroke_bar_menu_two = (ConstraintLayout) findViewById(R.id.stroke_bar_menu_two);
        color_picker_menu_two = (ImageButton) findViewById(R.id.color_picker_menu_two);
        pippeteText = (ImageView) findViewById(R.id.eyedropper_menu_two);
        rotate_seek_bar = (SeekBar) findViewById(R.id.rotate_seek_bar);
        size_seek_bar = (SeekBar) findViewById(R.id.size_seek_bar);
        opacity_seek_bar = (SeekBar) findViewById(R.id.opacity_seek_bar);
        rotate_value_for_seek_bar = (TextView) findViewById(R.id.rotate_value_for_seek_bar);
        size_value_for_seek_bar = (TextView) findViewById(R.id.size_value_for_seek_bar);
        opacity_value_for_seek_bar = (TextView) findViewById(R.id.opacity_value_for_seek_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorDefault = getColor(R.color.default_colorpicker);
        }
        main_row_three_second = (LinearLayout) findViewById(R.id.main_row_three_second);
        radius = (SeekBar) findViewById(R.id.radius_seek_bar);
        position_x = (SeekBar) findViewById(R.id.position_x_seek_bar);
        position_y = (SeekBar) findViewById(R.id.position_y_seek_bar);


        first_value_for_seek_bar = (TextView) findViewById(R.id.first_value_for_seek_bar);
        second_value_for_seek_bar = (TextView) findViewById(R.id.second_value_for_seek_bar);
        third_value_for_seek_bar = (TextView) findViewById(R.id.third_value_for_seek_bar);

        main_row_four_second = (LinearLayout) findViewById(R.id.main_row_four_second);
        border_seek_bar = (SeekBar) findViewById(R.id.border_seek_bar);
        border_value_for_seek_bar = (TextView) findViewById(R.id.border_value_for_seek_bar);

        all_fonts_list = (ListView) findViewById(R.id.all_fonts_list);
        lista = (LinearLayout) findViewById(R.id.lista);
        btnMyFont = (ImageView) findViewById(R.id.btnMyFont);
        quotes_lista = (LinearLayout) findViewById(R.id.quotes_lista);
        list_of_elements = (ListView) findViewById(R.id.list_of_elements);
        text_vertical = (ImageView) findViewById(R.id.text_vertical);
        text_horizontal = (ImageView) findViewById(R.id.text_horizontal);
        text_horizontal_text = (TextView) findViewById(R.id.text_horizontal_text);
        text_vertical_text = (TextView) findViewById(R.id.text_vertical_text);
        btn_add_text = (ImageButton) findViewById(R.id.text_editor_add_text);
        btn_size_text = (ImageButton) findViewById(R.id.text_size);
        btn_rotate_text = (ImageButton) findViewById(R.id.text_rotate);
        btn_text_orientation = (ImageButton) findViewById(R.id.text_orientation);
        btn_font = (ImageButton) findViewById(R.id.text_font);
        btn_style = (ImageButton) findViewById(R.id.text_style);
        btn_align = (ImageButton) findViewById(R.id.text_align);
        btn_color = (ImageButton) findViewById(R.id.text_color);
        btn_shadow = (ImageButton) findViewById(R.id.text_shadow);
        btn_stroke = (ImageButton) findViewById(R.id.text_stroke);
        btn_quotes = (ImageButton) findViewById(R.id.text_quotes);
        btn_opacity = (ImageButton) findViewById(R.id.btn_opacity);
        singleTextView = new SingleTextView(context);

        coloringcolor = getResources().getColor(R.color.aldutor_black);

        // Each press makes a new text item inside mainLayoutTextWrapper and keeps it as the
        // current singleTextView. Font previews use this current item's text.
        btn_add_text.setOnClickListener(v -> {
            singleTextView = new SingleTextView(TextEditorMain.this, mainLayoutTextWrapper);
            counterText++;
        });

        // Every tool button follows the same pattern: refuse when there is no text yet; otherwise
        // let refreshButtons toggle its own panel, close every other panel with the *D methods,
        // and then bind the panel's controls.
        btn_size_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("size");
                    rotateD();
                    opacityD();
                    orientationD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    quotesD();
                    rowTwoColorPickerD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    // Size range is 0–50. Every change goes to all text items on the canvas, not
                    // only to the selected one.
                    size_seek_bar.setMax(50);
                    size_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                            // Every child of the wrapper is cast to SingleTextView, so no other
                            // kind of view may be added to mainLayoutTextWrapper.
                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                counter.isSize(progress);
                            }

                            size_value_for_seek_bar.setText(String.valueOf(progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
            }
        });

        btn_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("opacity");
                    sizeD();
                    rotateD();
                    orientationD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    quotesD();
                    rowTwoColorPickerD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    // Opacity range is 0–100, sent to every text item.
                    opacity_seek_bar.setMax(100);
                    opacity_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                counter.isOpacity(progress);
                            }

                            opacity_value_for_seek_bar.setText(String.valueOf(progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
            }
        });

        btn_rotate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("rotate");
                    sizeD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    quotesD();
                    rowTwoColorPickerD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    // Rotation range is 0–360 degrees, sent to every text item and shown with a
                    // degree sign.
                    rotate_seek_bar.setMax(360);
                    rotate_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {

                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                counter.isRotate(progress);
                            }

                            rotate_value_for_seek_bar.setText(progress + "°");
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
            }

        });

        // Toggles a vertical flip on all texts. A second press sends "normal", which also cancels
        // a horizontal flip that was set, while firstTimeH stays as it was.
        text_vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstTime) {
                    firstTime = false;
                    text_vertical.setImageResource(R.drawable.text_flip_vertical_pressed);
                    int counterize = mainLayoutTextWrapper.getChildCount();
                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        counter.setOrientation("vertical");
                    }
                } else {
                    text_vertical.setImageResource(R.drawable.text_flip_vertical_normal);
                    firstTime = true;
                    int counterize = mainLayoutTextWrapper.getChildCount();
                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        counter.setOrientation("normal");
                    }
                }
            }
        });

        text_horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstTimeH) {
                    firstTimeH = false;
                    text_horizontal.setImageResource(R.drawable.text_flip_horizontal_pressed);
                    int counterize = mainLayoutTextWrapper.getChildCount();
                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        counter.setOrientation("horizontal");
                    }
                } else {
                    firstTimeH = true;
                    text_horizontal.setImageResource(R.drawable.text_flip_horizontal_normal);

                    int counterize = mainLayoutTextWrapper.getChildCount();
                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        counter.setOrientation("normal");
                    }
                }
            }
        });

        btn_text_orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("orientation");
                    sizeD();
                    rotateD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    rowTwoColorPickerD();
                    quotesD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                }
            }
        });

        btn_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    // The "value" flag in the "network" preferences picks which path is taken. It
                    // is only read here; the editor is applied without any change.
                    SharedPreferences prefs = getSharedPreferences("network", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    boolean who_uses = prefs.getBoolean("value", false);
                    if (who_uses) {
                        refreshButtons("font");
                        sizeD();
                        rotateD();
                        orientationD();
                        opacityD();
                        fontS();
                        styleD();
                        alignD();
                        colorD();
                        shadowD();
                        strokeD();
                        rowTwoColorPickerD();
                        quotesD();
                        stroke_bar_menu_two.setVisibility(View.GONE);
                        main_row_three_second.setVisibility(View.GONE);
                        main_row_four_second.setVisibility(View.GONE);

                        allFonts.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                main_row_two.setVisibility(View.VISIBLE);
                                moze = true;
                                underlineAll.setVisibility(View.VISIBLE);
                                underlineMy.setVisibility(View.GONE);
                                btnMyFont.setVisibility(View.GONE);
                                String phrase = String.valueOf(singleTextView.textSet);

                                final FontAdapter fontAdapter = new FontAdapter(context, 0, fontsArray, phrase);
                                all_fonts_list.setAdapter(fontAdapter);
                                all_fonts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            final int position, final long id) {
                                        int counterize = mainLayoutTextWrapper.getChildCount();
                                        for (int i = 0; i < counterize; i++) {
                                            fontAdapter.setSelectedIndex(position);
                                            fontAdapter.notifyDataSetChanged();
                                            SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                            // The item's isFont/setStyle/setAlignment calls return
                                            // true when they have handled the change, and the loop
                                            // stops at that item. The exact rule depends on
                                            // SingleTextView.
                                            if (counter.isFont(position)) {
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        });

                        myFonts.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnMyFont.setVisibility(View.VISIBLE);
                                lista.setVisibility(View.VISIBLE);
                                btnMyFont.setOnClickListener(v1 -> {
                                    addNewFont();
                                });
                                setUpMyFont(fontFolder);
                                underlineAll.setVisibility(View.GONE);
                                all_fonts_list.setVisibility(View.VISIBLE);
                                underlineMy.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        sizeD();
                        rotateD();
                        orientationD();
                        opacityD();
                        fontS();
                        styleD();
                        alignD();
                        colorD();
                        shadowD();
                        strokeD();
                        rowTwoColorPickerD();
                        quotesD();
                        stroke_bar_menu_two.setVisibility(View.GONE);
                        main_row_three_second.setVisibility(View.GONE);
                        main_row_four_second.setVisibility(View.GONE);
                        // In this path the font panel is toggled here and not in refreshButtons,
                        // and fontsFunc runs on every press, including the press that closes the
                        // panel.
                        allFonts.setVisibility(View.VISIBLE);
                        myFonts.setVisibility(View.VISIBLE);
                        fontsFunc();
                        if (isFirstTimeFont) {
                            main_row_two.setVisibility(View.VISIBLE);
                            btn_font.setImageResource(R.drawable.text_font_pressed);
                            isFirstTimeFont = false;
                        } else {
                            isFirstTimeFont = true;
                            main_row_two.setVisibility(View.GONE);
                            lista.setVisibility(View.GONE);
                            all_fonts_list.setVisibility(View.GONE);
                            btn_font.setImageResource(R.drawable.text_font_normal);
                        }
                        allFonts.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                main_row_two.setVisibility(View.VISIBLE);
                                moze = true;
                                underlineAll.setVisibility(View.VISIBLE);
                                underlineMy.setVisibility(View.GONE);
                                btnMyFont.setVisibility(View.GONE);
                                String phrase = String.valueOf(singleTextView.textSet);

                                final FontAdapter fontAdapter = new FontAdapter(context, 0, fontsArray, phrase);
                                all_fonts_list.setAdapter(fontAdapter);
                                all_fonts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, final View view,
                                                            final int position, final long id) {
                                        int counterize = mainLayoutTextWrapper.getChildCount();
                                        for (int i = 0; i < counterize; i++) {
                                            fontAdapter.setSelectedIndex(position);
                                            fontAdapter.notifyDataSetChanged();
                                            SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                            if (counter.isFont(position)) {
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                        });

                        myFonts.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnMyFont.setVisibility(View.VISIBLE);
                                lista.setVisibility(View.VISIBLE);
                                btnMyFont.setOnClickListener(v1 -> {
                                    addNewFont();
                                });
                                setUpMyFont(fontFolder);
                                underlineAll.setVisibility(View.GONE);
                                all_fonts_list.setVisibility(View.VISIBLE);
                                underlineMy.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    editor.apply();
                }
            }
        });

        btn_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("style");
                    sizeD();
                    rotateD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleS();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    rowTwoColorPickerD();
                    quotesD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);

                    styleN.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Bold, italic, bold-italic and normal exclude each other: choosing
                            // one re-arms the others, and a second press on the same one only
                            // re-arms it without changing the text.
                            isB = true;
                            isI = true;
                            isBI = true;

                            if (isN) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("Normal")) {
                                        break;
                                    }

                                }
                                styleB.setImageResource(R.drawable.text_style_bold_normal);
                                styleI.setImageResource(R.drawable.text_style_italic_normal);
                                styleBI.setImageResource(R.drawable.text_style_bold_italic_normal);
                                styleN.setImageResource(R.drawable.text_style_normal_pressed);
                                isN = false;
                            } else {
                                isN = true;
                            }
                        }
                    });

                    styleB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isI = true;
                            isBI = true;
                            isN = true;

                            if (isB) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("Bold")) {
                                        break;
                                    }
                                }
                                styleN.setImageResource(R.drawable.text_style_normal_normal);
                                styleI.setImageResource(R.drawable.text_style_italic_normal);
                                styleBI.setImageResource(R.drawable.text_style_bold_italic_normal);
                                styleB.setImageResource(R.drawable.text_style_bold_pressed);

                                isB = false;
                            } else {
                                isB = true;
                            }
                        }
                    });

                    styleI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isB = true;
                            isBI = true;
                            isN = true;

                            if (isI) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("Italic")) {
                                        break;
                                    }
                                }
                                styleN.setImageResource(R.drawable.text_style_normal_normal);
                                styleB.setImageResource(R.drawable.text_style_bold_normal);
                                styleBI.setImageResource(R.drawable.text_style_bold_italic_normal);
                                styleI.setImageResource(R.drawable.text_style_italic_pressed);

                                isI = false;
                            } else {
                                isI = true;
                            }
                        }
                    });

                    styleBI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isB = true;
                            isI = true;
                            isN = true;

                            if (isBI) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("Bold_Italic")) {
                                        break;
                                    }
                                }
                                styleN.setImageResource(R.drawable.text_style_normal_normal);
                                styleB.setImageResource(R.drawable.text_style_bold_normal);
                                styleI.setImageResource(R.drawable.text_style_italic_normal);
                                styleBI.setImageResource(R.drawable.text_style_bold_italic_pressed);

                                isBI = false;
                            } else {
                                isBI = true;
                            }
                        }
                    });

                    // Underline is independent of the other styles and toggles on and off on every
                    // press.
                    styleU.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isB = true;
                            isI = true;
                            isBI = true;
                            isN = true;

                            if (isU) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("Underline")) {
                                        break;
                                    }
                                }
                                styleU.setImageResource(R.drawable.text_style_underline_pressed);
                                isU = false;
                            } else {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setStyle("No_Underline")) {
                                        break;
                                    }
                                }
                                styleU.setImageResource(R.drawable.text_style_underline_normal);
                                isU = true;
                            }
                        }
                    });

                }
            }
        });

        btn_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("align");
                    sizeD();
                    rotateD();
                    fontD();
                    orientationD();
                    opacityD();
                    styleD();
                    alignS();
                    colorD();
                    shadowD();
                    strokeD();
                    rowTwoColorPickerD();
                    quotesD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);

                    alignCenter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLeft = true;
                            isRight = true;

                            if (isCenter) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    // The numbers 4, 2 and 3 are the alignment codes that
                                    // SingleTextView.setAlignment expects for center, left and
                                    // right.
                                    if (counter.setAlignment(4)) {
                                        break;
                                    }
                                }
                                alignLeft.setImageResource(R.drawable.text_align_left_normal);
                                alignRight.setImageResource(R.drawable.text_align_right_normal);
                                isCenter = false;

                                alignCenter.setImageResource(R.drawable.text_align_centered_pressed);
                            } else {
                                alignCenter.setImageResource(R.drawable.text_align_centered_normal);
                                isCenter = true;
                            }
                        }
                    });

                    alignLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRight = true;
                            isCenter = true;

                            if (isLeft) {
                                isLeft = false;
                                int counterize = mainLayoutTextWrapper.getChildCount();

                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setAlignment(2)) {
                                        break;
                                    }

                                }
                                alignCenter.setImageResource(R.drawable.text_align_centered_normal);
                                alignRight.setImageResource(R.drawable.text_align_right_normal);
                                alignLeft.setImageResource(R.drawable.text_align_left_pressed);
                            } else {
                                isLeft = true;
                                alignLeft.setImageResource(R.drawable.text_align_left_normal);
                            }
                        }
                    });

                    alignRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLeft = true;
                            isCenter = true;

                            if (isRight) {
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setAlignment(3)) {
                                        break;
                                    }

                                }
                                isRight = false;
                                alignLeft.setImageResource(R.drawable.text_align_left_normal);
                                alignCenter.setImageResource(R.drawable.text_align_centered_normal);
                                alignRight.setImageResource(R.drawable.text_align_right_pressed);
                            } else {
                                isRight = true;
                                alignRight.setImageResource(R.drawable.text_align_right_normal);
                            }
                        }
                    });
                }
            }

        });

        btn_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    sizeD();
                    rotateD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorS();
                    shadowD();
                    strokeD();
                    rowTwoColorPickerD();
                    quotesD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    // The text-color panel opens at once. refreshButtons is called after it so
                    // that the press toggles the button state last.
                    textColorFunc();
                    refreshButtons("color");
                    textColor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textColorFunc();
                        }
                    });

                    borderColor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            borderColorFunc();
                        }
                    });

                    bgcolor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backgroundColorFunc();
                        }
                    });

                }
            }
        });

        btn_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("shadow");
                    sizeD();
                    rotateD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowS();

                    strokeD();
                    rowTwoColorPickerD();
                    quotesD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);

                    shadowColor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            text_editor_menu_two.setVisibility(View.VISIBLE);
                            main_row_three.setVisibility(View.VISIBLE);
                            btns_menu_two.setVisibility(View.VISIBLE);
                            removeColor.setVisibility(View.GONE);
                            main_row_three_second.setVisibility(View.GONE);

                            shadowColorFunc();
                        }
                    });

                    // Shadow position shares text_editor_menu_two with the colors, so the color
                    // picker row is closed first.
                    shadowPosition.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rowTwoColorPickerD();

                            shadowPositionFunc();

                        }
                    });
                }
            }
        });

        btn_stroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    sizeD();
                    rotateD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeS();
                    rowTwoColorPickerD();
                    quotesD();
                    // The stroke slider is bound as soon as the panel opens, so the size control
                    // works before strokeSize is pressed.
                    strokeSeekBar();

                    refreshButtons("stroke");

                    strokeColor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            strokeColorFunc();
                        }
                    });

                    strokeSize.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            strokeSeekBar();
                        }
                    });
                }
            }
        });


        btn_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main_row_two.setVisibility(View.GONE);
                if (counterText == 0) {
                    resetAll();
                    Toast.makeText(context, "Please, add text before action!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshButtons("quotes");
                    sizeD();
                    rotateD();
                    orientationD();
                    opacityD();
                    fontD();
                    styleD();
                    alignD();
                    colorD();
                    shadowD();
                    strokeD();
                    rowTwoColorPickerD();
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    // The list is rebuilt from the quotes file on every press. Items show the line
                    // text, and a pick removes its first three characters.
                    itemList = new ArrayList<String>(Arrays.asList(names));

                    myListAdapter adapter = new myListAdapter(
                            context, R.layout.select_dialog_item,
                            itemList);
                    list_of_elements.setAdapter(adapter);
                    list_of_elements.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            layoutInflaterAndroid1 = LayoutInflater.from(context);
                            // The previous mView is kept in a local that is never used afterwards.
                            // The dialog view replaces singleTextView.mView, and setQuotes reads
                            // the input through the static et_notes1.
                            View mView = singleTextView.mView;
                            singleTextView.mView = layoutInflaterAndroid1.inflate(R.layout.app_notesi_input_dialog, null);
                            AlertDialog.Builder alertDialogBuilderUserInputDialog1 = new AlertDialog.Builder(context);
                            alertDialogBuilderUserInputDialog1.setView(singleTextView.mView);
                            et_notes1 = (EditText) singleTextView.mView.findViewById(R.id.app_userInputDialogNotes);
                            unos = (String) ((TextView) view).getText();
                            unos = unos.substring(Math.min(3, unos.length()));
                            et_notes1.setText(unos);
                            // The dialog cannot be dismissed by tapping outside; only Ok or Cancel
                            // close it.
                            alertDialogBuilderUserInputDialog1.setCancelable(false)
                                    .setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogBox, int id) {
                                                    int counterize = mainLayoutTextWrapper.getChildCount();
                                                    for (int i = 0; i < counterize; i++) {
                                                        quotes_lista.setVisibility(View.GONE);
                                                        btn_quotes.setImageResource(R.drawable.text_quotes_normal);
                                                        isFirstTimeQuotes = true;
                                                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                                        if (counter.setQuotes()) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            })
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialogBox, int id) {
                                                    dialogBox.cancel();
                                                }
                                            });

                            AlertDialog alertDialogAndroid1 = alertDialogBuilderUserInputDialog1.create();
                            alertDialogAndroid1.show();
                        }
                    });
                }
            }
        });

        // Loads the edited picture when an earlier editor changed it, otherwise the originally
        // selected one.
        if (global.getIsSelectedPictureEdited()) {
            Aldusso.with(context)
                    .from(global.getEditedPicturePath())
                    .placeholder(R.drawable.app_loading)
                    .into(iv_new);
        } else {
            Aldusso.with(context)
                    .from(global.getSelectedPicturePath())
                    .placeholder(R.drawable.app_loading)
                    .into(iv_new);
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(font);
        textTitle.setText(getString(R.string.text_editor_activity));

        // UP BUTTONS
        btn_save = (ImageButton) findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.next_selector);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNext tells the ad-closed callbacks where to go: true sends the user to
                // ChooseActivity, false returns them to the screen that opened the editor.
                isNext = true; //if it's true then after ad is finished redirect go to ChooseActivity, else go to page which doesn't want edit anything
                leavePage("done");
            }
        });

        //Cancel Button
        btn_cancel = (ImageButton) findViewById(R.id.btn_more);
        btn_cancel.setImageResource(R.drawable.exit_selector);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leavePage("exit");
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.downloading_dialog);
        dialog.setCancelable(false);
        TextView textViewTitle = dialog.findViewById(R.id.text_loading);
        textViewTitle.setText(getResources().getString(R.string.texteditor_download));
        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setDuration(2500);
        loading = (ImageView) dialog.findViewById(R.id.proba);
        loading.startAnimation(animation);

//      database instance
        dbHandler = new DbHandler(context);

        // The skin name comes from the "skin" preferences and defaults to "default".
        setSkin(color);

    }

    public void setSkin(String color) {
        switch (color) {
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;

            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                background.setBackgroundResource(R.drawable.app_bg_2_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                background.setBackgroundResource(R.drawable.app_bg_2_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            // default has no break and falls through into "default", which sets the same resources
            // again; the result is the same.
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                background.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.black));
            case "default":
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                background.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The IronSource key is read from resources; ironSource is used as the fallback
        // interstitial when AdMob has none loaded.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    private void loadAds() {
        interstitialAd3 = new InterstitialAd(this);
        interstitialAd3.setAdUnitId(getResources().getString(R.string.admob_interstitial_3));
        interstitialAd3.loadAd(new AdRequest.Builder().build());

        IronSource.loadInterstitial();
    }

    /**
     * "done" flattens the canvas and goes on; "exit" shows the leave confirmation. Any other value
     * does nothing.
     */
    public void leavePage(String leave) {
        if (leave.equals("done")) {
            int counterize = mainLayoutTextWrapper.getChildCount();

            // Selection is cleared first, so that selection frames or handles are not drawn into
            // the saved bitmap.
            for (int i = 0; i < counterize; i++) {
                if (((SingleTextView) mainLayoutTextWrapper.getChildAt(i)).deselectIfNeeded()) {
                    break;
                }
            }

            // The bitmap has the preview's current size, so it should only be captured after
            // layout, when the width and height are not zero.
            Bitmap bitmap = Utils.loadBitmapFromView(relativeLayout, relativeLayout.getWidth(), relativeLayout.getHeight());
            global.setSelectedPicture(bitmap);

            String path = Utils.saveTempBitmap(bitmap, this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + path);
            global.setSelectedPicture(bitmap);

            MySingleton.bitmapPhoto.add(bitmap);

            MySingleton.isSubMenuChoosen = false;

            // The URI authority must match the FileProvider declared as package name +
            // ".provider", or getUriForFile throws.
            Global.setFaceWarperImageUri(FileProvider.getUriForFile(this, getPackageName()+".provider", new File(path)));

            // Subscribers go on at once. Others see the AdMob ad first, then ironSource; when
            // neither is ready they go on without an ad. When an ad is shown, moving on happens in
            // its closed callback.
            if (PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false)) {
                Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (interstitialAd3.isLoaded()) {
                    interstitialAd3.show();
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (leave.equals("exit")) {
            onBackPressed();
        }
    }

    /**
     * IronSource must be told about the activity pause and resume to handle its ads correctly.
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
    }

    private void setListeners() {
        interstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            // Leaving the screen after an AdMob ad is handled here. When getTextEditorFrom matches
            // neither case, the activity stays open.
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (isNext) {
                    Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    switch (Global.getTextEditorFrom()) {
                        case START_TEXT:
                            Intent intent1 = new Intent(TextEditorMain.this, StartActivity.class);
                            startActivity(intent1);
                            finish();
                            break;
                        case CHOOSE_ACTIVITY_TEXT:
                            Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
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

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            // Same routing as the AdMob closed callback, for the ironSource ad.
            @Override
            public void onInterstitialAdClosed() {

                if (isNext) {
                    Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    switch (Global.getTextEditorFrom()) {
                        case START_TEXT:
                            Intent intent1 = new Intent(TextEditorMain.this, StartActivity.class);
                            startActivity(intent1);
                            finish();
                            break;
                        case CHOOSE_ACTIVITY_TEXT:
                            Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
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

    /**
     * Binds the user's font files to the shared list view. A pick passes the position to isMyFont,
     * which indexes the list that was passed in here.
     */
    private void setUpFontListMyFont(ArrayList<File> fontArrayList) {
        String phrase = String.valueOf(singleTextView.textSet);
        final FontAdapterMyFont fontAdapter = new FontAdapterMyFont(context, 0, fontArrayList, phrase);
        all_fonts_list.setAdapter(fontAdapter);
        all_fonts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                int counterize = mainLayoutTextWrapper.getChildCount();
                for (int i = 0; i < counterize; i++) {
                    fontAdapter.setSelectedIndex(position);
                    fontAdapter.notifyDataSetChanged();
                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                    if (counter.isMyFont(position)) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reads the quotes file line by line from the app-specific external directory. Any I/O error
     * is ignored and whatever was read up to that point is returned, possibly "".
     */
    public String readTxt() {

        File sdCard = Environment.getExternalStorageDirectory();
        String filepath = context.getExternalFilesDir(null).getAbsolutePath() + "/scripts/quotes/quotes.txt";
        File file = new File(filepath);
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
        }
        return text.toString();
    }

    private void addNewFont() {
        openFile("*/*");
        return;
    }

    private File copyToCache(Uri uri) {
        String fileName = "font";
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    fileName = cursor.getString(index);
                }
            }
        }
        File file = new File(getCacheDir(), fileName);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Lists .ttf/.otf files under the font folder and its sub-folders, creating the folder when it
     * is missing. The recursive call for a sub-folder clears myFontArray again, so files found
     * before it are lost.
     */
    private void setUpMyFont(File path1) {
        if (myFontArray.size() > 0) {
            if (myFontArray != null) {
                myFontArray.clear();
            }
        }
        if (path1.exists() || path1.mkdirs()) {
            // listFiles returns null when the path cannot be read, which makes this loop throw.
            for (File file : path1.listFiles()) {
                if (file.isFile() && isFont(file)) {
                    myFontArray.add(file);
                } else if (file.isDirectory()) {
                    setUpMyFont(file.getAbsoluteFile());
                }
            }
            setUpFontListMyFont(myFontArray);
        }
    }

    private boolean isFont(File file) {
        if (file.getName().endsWith(".ttf")
                || file.getName().endsWith(".otf")
                || file.getName().endsWith(".TTF")
                || file.getName().endsWith(".OTF")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Offers the Samsung My Files picker when one resolves, with the standard GET_CONTENT picker
     * as an extra choice; otherwise only the standard picker. Request code 1 is matched in
     * onActivityResult.
     */
    public void openFile(String minmeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(minmeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intent1 = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent1.putExtra("CONTENT_TYPE", minmeType);
        intent1.addCategory(Intent.CATEGORY_DEFAULT);

        Intent loadIntent;
        if (getPackageManager().resolveActivity(intent1, 0) != null) {
            loadIntent = Intent.createChooser(intent1, "Open file");
            loadIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            loadIntent = Intent.createChooser(intent, "Open file");
        }

        try {
            startActivityForResult(loadIntent, 1);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No suitable File Manager was found.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1 && resultCode == RESULT_OK) {
                Uri uri = Uri.parse(data.getDataString());
                File file;
                // A content URI is first copied into the cache folder and read from there.
                // From Q on, the real path is rebuilt by dropping the first 15 characters of the
                // URI path and prefixing a storage root. This only works for URIs whose path
                // starts with a prefix of exactly that length.
                if ("content".equals(uri.getScheme())) {
                    file = copyToCache(uri);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(Environment.getExternalStorageDirectory() + uri.getPath().substring(15));
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        file = new File(context.getExternalFilesDir("").getAbsolutePath() + uri.getPath().substring(15));
                    }
                } else {
                    file = new File(uri.getPath());
                }
                Date noteTS = new Date();
                String prefix = "MyFonts_";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

                // The extension check matches "ttf"/"otf" anywhere in the name, unlike isFont,
                // which checks the ending.
                if (file.getName().contains("ttf") || file.getName().contains("otf") || file.getName().contains("TTF") || file.getName().contains("OTF")) {
                    if (Build.VERSION.SDK_INT > 29) {
                        AppConstant.copyFile(file.getPath(), context.getExternalFilesDir("").getAbsolutePath()+"/"+getResources().getString(R.string.app_name)+"/Fonts/",prefix + sdf.format(noteTS) + "-" + file.getName());
                    } else {
                        AppConstant.copyFile(file.getPath(), Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/Fonts/",prefix + sdf.format(noteTS) + "-" + file.getName());
                    }
                    Toast.makeText(this, "Font successfully added", Toast.LENGTH_LONG).show();
                    setUpMyFont(fontFolder);
                } else {
                    Toast.makeText(this, "File not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        // The ids are swapped on purpose in effect: btnYes is bound to R.id.no and keeps the user
        // in the editor, while btnNo is bound to R.id.yes and leaves.
        TextView btnYes = (TextView) dialog.findViewById(R.id.no);
        TextView btnNo = (TextView) dialog.findViewById(R.id.yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving resets the stored zoom, so the next editor starts at scale 1 with no
                // offset.
                MySingleton.zoomOff = true;
                MySingleton.zoomScale = 1;
                MySingleton.zoomScaleDy = 0;
                MySingleton.zoomScaleDx = 0;
                dialog.dismiss();
                switch (Global.getTextEditorFrom()) {
                    case START_TEXT:
                        if (PreferencesHelper.read(TextEditorMain.this, "subscribe_prefs", "boolean", "is_subscribed", false)) {
                            Intent intent = new Intent(TextEditorMain.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Ad order when leaving is the same as in leavePage. isNext is still
                            // false here, so the ad-closed callback sends the user back to the
                            // screen that opened the editor.
                            if (interstitialAd3.isLoaded()) {
                                interstitialAd3.show();
                            } else if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else {
                                Intent intent = new Intent(TextEditorMain.this, StartActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    case CHOOSE_ACTIVITY_TEXT:
                        if (PreferencesHelper.read(TextEditorMain.this, "subscribe_prefs", "boolean", "is_subscribed", false)) {
                            Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (interstitialAd3.isLoaded()) {
                                interstitialAd3.show();
                            } else if (IronSource.isInterstitialReady()) {
                                IronSource.showInterstitial();
                            } else {
                                Intent intent = new Intent(TextEditorMain.this, ChooseActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                }
            }
        });

        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    boolean isNext = false;

    /**
     * The methods ending in D close a tool panel and reset its button image; those ending in S
     * show the tool's options.
     */
    public void sizeD() {
        btn_size_text.setImageResource(R.drawable.text_size_normal);
        main_row_five_size.setVisibility(View.GONE);
    }

    public void opacityD() {
        btn_opacity.setImageResource(R.drawable.photo_opacity_normal);
        main_row_five_opacity.setVisibility(View.GONE);
    }

    public void rotateD() {
        main_row_five.setVisibility(View.GONE);
        btn_rotate_text.setImageResource(R.drawable.photo_rotate_normal);
    }

    public void orientationD() {
        text_horizontal.setVisibility(View.GONE);
        text_vertical.setVisibility(View.GONE);
        text_vertical_text.setVisibility(View.GONE);
        text_horizontal_text.setVisibility(View.GONE);
        btn_text_orientation.setImageResource(R.drawable.text_flip_normal);
    }

    public void fontS() {
        allFonts.setVisibility(View.VISIBLE);
        myFonts.setVisibility(View.VISIBLE);
    }

    public void fontD() {
        btn_font.setImageResource(R.drawable.text_font_normal);
        all_fonts_list.setVisibility(View.GONE);
        allFonts.setVisibility(View.GONE);
        myFonts.setVisibility(View.GONE);
        underlineAll.setVisibility(View.GONE);
        underlineMy.setVisibility(View.GONE);
        btnMyFont.setVisibility(View.GONE);
    }

    public void styleS() {
        styleN.setVisibility(View.VISIBLE);
        styleNo.setVisibility(View.VISIBLE);
        styleB.setVisibility(View.VISIBLE);
        styleBo.setVisibility(View.VISIBLE);
        styleI.setVisibility(View.VISIBLE);
        styleIt.setVisibility(View.VISIBLE);
        styleBI.setVisibility(View.VISIBLE);
        styleBIt.setVisibility(View.VISIBLE);
        styleU.setVisibility(View.VISIBLE);
        styleUn.setVisibility(View.VISIBLE);
    }

    public void styleD() {
        btn_style.setImageResource(R.drawable.text_style_normal);
        styleN.setVisibility(View.GONE);
        styleNo.setVisibility(View.GONE);
        styleB.setVisibility(View.GONE);
        styleBo.setVisibility(View.GONE);
        styleI.setVisibility(View.GONE);
        styleIt.setVisibility(View.GONE);
        styleBI.setVisibility(View.GONE);
        styleBIt.setVisibility(View.GONE);
        styleU.setVisibility(View.GONE);
        styleUn.setVisibility(View.GONE);
    }

    public void alignS() {
        alignCenter.setVisibility(View.VISIBLE);
        alignCentert.setVisibility(View.VISIBLE);
        alignLeft.setVisibility(View.VISIBLE);
        alignLeftt.setVisibility(View.VISIBLE);
        alignRight.setVisibility(View.VISIBLE);
        alignRightt.setVisibility(View.VISIBLE);
    }

    public void alignD() {
        btn_align.setImageResource(R.drawable.text_align_normal);
        alignCenter.setVisibility(View.GONE);
        alignCentert.setVisibility(View.GONE);
        alignLeft.setVisibility(View.GONE);
        alignLeftt.setVisibility(View.GONE);
        alignRight.setVisibility(View.GONE);
        alignRightt.setVisibility(View.GONE);
    }

    public void colorS() {
        textColor.setVisibility(View.VISIBLE);
        borderColor.setVisibility(View.VISIBLE);
        bgcolor.setVisibility(View.VISIBLE);
    }

    public void colorD() {
        btn_color.setImageResource(R.drawable.color_picker_color_normal);
        textColor.setVisibility(View.GONE);
        borderColor.setVisibility(View.GONE);
        bgcolor.setVisibility(View.GONE);
        main_row_four_second.setVisibility(View.GONE);
        underlineTextColor.setVisibility(View.GONE);
        underlineBorderColor.setVisibility(View.GONE);
        underlineBgColor.setVisibility(View.GONE);
    }

    public void shadowS() {
        shadowColor.setVisibility(View.VISIBLE);
        shadowPosition.setVisibility(View.VISIBLE);
    }

    public void shadowD() {
        btn_shadow.setImageResource(R.drawable.text_shadow_normal);
        shadowColor.setVisibility(View.GONE);
        shadowPosition.setVisibility(View.GONE);
        main_row_three_second.setVisibility(View.GONE);
        underlineShadowColor.setVisibility(View.GONE);
        underlineShadowPosition.setVisibility(View.GONE);
    }

    public void strokeS() {
        strokeColor.setVisibility(View.VISIBLE);
        strokeSize.setVisibility(View.VISIBLE);
    }

    public void strokeD() {
        btn_stroke.setImageResource(R.drawable.text_stroke_normal);
        strokeColor.setVisibility(View.GONE);
        strokeSize.setVisibility(View.GONE);
        underlineStrokeColor.setVisibility(View.GONE);
        underlineStrokeSize.setVisibility(View.GONE);
    }

    public void quotesD() {
        btn_quotes.setImageResource(R.drawable.text_quotes_normal);
        quotes_lista.setVisibility(View.GONE);
    }

    /**
     * Closes every panel and re-arms all tools. Called when a tool is pressed before any text
     * exists.
     */
    public void resetAll() {
        sizeD();
        rotateD();
        orientationD();
        fontD();
        styleD();
        alignD();
        colorD();
        shadowD();
        strokeD();
        quotesD();
        additionalOptions();
        isFirstTimeSize = true;
        isFirstTimeRotate = true;
        isFirstTimeFont = true;
        isFirstTimeStyle = true;
        isFirstTimeAlign = true;
        isFirstTimeColor = true;
        isFirstTimeShadow = true;
        isFirstTimeStroke = true;
        isFirstTimeQuotes = true;
        isFirstTimeOrientation = true;
        isFirstTimeOpacity = true;
    }

    public void additionalOptions() {
        stroke_bar_menu_two.setVisibility(View.GONE);
        main_row_three_second.setVisibility(View.GONE);
        main_row_four_second.setVisibility(View.GONE);
        text_editor_menu_two.setVisibility(View.GONE);
        main_row_two.setVisibility(View.GONE);
    }

    /**
     * Toggles the panel for option and sets every other tool's flag back to true, so the next
     * press on a different tool opens it rather than closing it. Unknown names do nothing.
     */
    public void refreshButtons(String option) {
        switch (option) {
            case "size":
                if (isFirstTimeSize) {
                    main_row_five_size.setVisibility(View.VISIBLE);
                    btn_size_text.setImageResource(R.drawable.text_size_pressed);
                    isFirstTimeSize = false;
                } else {
                    main_row_five_size.setVisibility(View.GONE);
                    btn_size_text.setImageResource(R.drawable.text_size_normal);
                    isFirstTimeSize = true;
                }
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeOrientation = true;
                isFirstTimeOpacity = true;
                break;
            case "rotate":
                if (isFirstTimeRotate) {
                    main_row_five.setVisibility(View.VISIBLE);
                    btn_rotate_text.setImageResource(R.drawable.photo_rotate_pressed);
                    isFirstTimeRotate = false;
                } else {
                    main_row_five.setVisibility(View.GONE);
                    btn_rotate_text.setImageResource(R.drawable.photo_rotate_normal);
                    isFirstTimeRotate = true;
                }
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeOpacity = true;
                break;
            case "orientation":
                if (isFirstTimeOrientation) {
                    main_row_two.setVisibility(View.VISIBLE);
                    text_vertical.setVisibility(View.VISIBLE);
                    text_horizontal.setVisibility(View.VISIBLE);
                    text_horizontal_text.setVisibility(View.VISIBLE);
                    text_vertical_text.setVisibility(View.VISIBLE);
                    btn_text_orientation.setImageResource(R.drawable.text_flip_pressed);
                    isFirstTimeOrientation = false;
                } else {
                    main_row_two.setVisibility(View.GONE);
                    text_vertical.setVisibility(View.GONE);
                    text_horizontal.setVisibility(View.GONE);
                    text_horizontal_text.setVisibility(View.GONE);
                    text_vertical_text.setVisibility(View.GONE);
                    btn_text_orientation.setImageResource(R.drawable.text_flip_normal);
                    isFirstTimeOrientation = true;
                }
                isFirstTimeSize = true;
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeQuotes = true;
                break;

            case "opacity":
                if (isFirstTimeOpacity) {
                    main_row_five_opacity.setVisibility(View.VISIBLE);
                    btn_opacity.setImageResource(R.drawable.photo_opacity_pressed);
                    isFirstTimeOpacity = false;
                } else {
                    main_row_five_opacity.setVisibility(View.GONE);
                    btn_opacity.setImageResource(R.drawable.photo_opacity_normal);
                    isFirstTimeOpacity = true;
                }
                isFirstTimeSize = true;
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeOrientation = true;
                break;
            case "font":
                if (isFirstTimeFont) {
                    main_row_two.setVisibility(View.VISIBLE);
                    btn_font.setImageResource(R.drawable.text_font_pressed);
                    fontsFunc();
                    isFirstTimeFont = false;
                } else {
                    isFirstTimeFont = true;
                    main_row_two.setVisibility(View.GONE);
                    lista.setVisibility(View.GONE);
                    all_fonts_list.setVisibility(View.GONE);
                    btn_font.setImageResource(R.drawable.text_font_normal);
                }
                isFirstTimeRotate = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
            case "style":
                if (isFirstTimeStyle) {
                    btn_style.setImageResource(R.drawable.text_style_pressed);
                    main_row_two.setVisibility(View.VISIBLE);
                    isFirstTimeStyle = false;
                } else {
                    isFirstTimeStyle = true;
                    btn_style.setImageResource(R.drawable.text_style_normal);
                    main_row_two.setVisibility(View.GONE);
                }

                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
            case "align":
                if (isFirstTimeAlign) {
                    main_row_two.setVisibility(View.VISIBLE);
                    btn_align.setImageResource(R.drawable.text_align_pressed);
                    isFirstTimeAlign = false;
                } else {
                    isFirstTimeAlign = true;
                    btn_align.setImageResource(R.drawable.text_align_normal);
                    main_row_two.setVisibility(View.GONE);
                }
                isFirstTimeFont = true;
                isFirstTimeRotate = true;
                isFirstTimeStyle = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
            case "color":
                if (isFirstTimeColor) {
                    btn_color.setImageResource(R.drawable.color_picker_color_pressed);
                    underlineTextColor.setVisibility(View.VISIBLE);
                    main_row_two.setVisibility(View.VISIBLE);
                    isFirstTimeColor = false;
                } else {
                    isFirstTimeColor = true;
                    btn_color.setImageResource(R.drawable.color_picker_color_normal);
                    main_row_three.setVisibility(View.GONE);
                    main_row_four_second.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    main_row_two.setVisibility(View.GONE);
                }
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
            case "shadow":
                if (isFirstTimeShadow) {
                    shadowPositionFunc();
                    main_row_two.setVisibility(View.VISIBLE);
                    main_row_three_second.setVisibility(View.VISIBLE);
                    underlineShadowPosition.setVisibility(View.VISIBLE);
                    btn_shadow.setImageResource(R.drawable.text_shadow_pressed);
                    isFirstTimeShadow = false;
                } else {
                    btn_shadow.setImageResource(R.drawable.text_shadow_normal);
                    isFirstTimeShadow = true;
                    main_row_two.setVisibility(View.GONE);
                    main_row_three_second.setVisibility(View.GONE);
                    shadowD();
                }
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeStroke = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
            case "quotes":
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeStroke = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;

                if (isFirstTimeQuotes) {
                    quotes_lista.setVisibility(View.VISIBLE);
                    btn_quotes.setImageResource(R.drawable.text_quotes_pressed);
                    isFirstTimeQuotes = false;
                } else {
                    isFirstTimeQuotes = true;
                    quotes_lista.setVisibility(View.GONE);
                    btn_quotes.setImageResource(R.drawable.text_quotes_normal);
                }
                break;
            case "stroke":
                if (isFirstTimeStroke) {
                    main_row_two.setVisibility(View.VISIBLE);
                    isFirstTimeStroke = false;
                    underlineStrokeSize.setVisibility(View.VISIBLE);
                    stroke_bar_menu_two.setVisibility(View.VISIBLE);
                    btn_stroke.setImageResource(R.drawable.text_stroke_pressed);
                } else {
                    text_editor_menu_two.setVisibility(View.GONE);
                    isFirstTimeStroke = true;
                    main_row_two.setVisibility(View.GONE);
                    stroke_bar_menu_two.setVisibility(View.GONE);
                    btn_stroke.setImageResource(R.drawable.text_stroke_normal);
                }
                isFirstTimeRotate = true;
                isFirstTimeFont = true;
                isFirstTimeStyle = true;
                isFirstTimeAlign = true;
                isFirstTimeColor = true;
                isFirstTimeShadow = true;
                isFirstTimeQuotes = true;
                isFirstTimeSize = true;
                isFirstTimeOrientation = true;
                isFirstTimeQuotes = true;
                break;
        }
    }

    public void rowTwoColorPickerD() {
        btns_menu_two.setVisibility(View.GONE);
        text_editor_menu_two.setVisibility(View.GONE);
        main_row_three.setVisibility(View.GONE);
        removeColor.setVisibility(View.GONE);
    }

    /**
     * First call binds the 0–20 stroke slider and shows it; the next call only flips the flag.
     * Each change goes to the texts with the shared coloringcolor.
     */
    public void strokeSeekBar() {
        rowTwoColorPickerD();
        if (isStrokeSize) {
            seekBarStroke.setMax(20);
            seekBarStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                Integer defaultSize = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    stroke = defaultSize = progress;

                    int counterize = mainLayoutTextWrapper.getChildCount();

                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        if (counter.isStroke(coloringcolor, progress)) {
                            break;
                        }
                    }

                    valueStrokeSize.setText(String.valueOf(stroke));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // defaultSize is always the last progress and stays within 0–20, so this check
                    // always passes and leaves the slider where the user released it.
                    if (defaultSize < 100) {
                        stroke = defaultSize;
                        seekBarStroke.setProgress(defaultSize);
                    }
                }
            });

            text_editor_menu_two.setVisibility(View.VISIBLE);
            main_row_three.setVisibility(View.VISIBLE);
            stroke_bar_menu_two.setVisibility(View.VISIBLE);
            isStrokeColor = true;
            isStrokeSize = false;
            underlineStrokeColor.setVisibility(View.GONE);
            underlineStrokeSize.setVisibility(View.VISIBLE);
        } else {
            isStrokeSize = true;
            underlineStrokeSize.setVisibility(View.VISIBLE);
            stroke_bar_menu_two.setVisibility(View.VISIBLE);
        }
    }

    private Integer stroke = 0;
    private Integer colorStroke = Color.parseColor("#252525");

    /**
     * Swatch image: a white disc with a colored disc inset by 5 px on each side. For a 40 px
     * diameter the colored part is 30 px across. diameter must be greater than 0, or createBitmap
     * throws.
     */
    private Bitmap drawCircle(int color, int diameter) {
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, diameter, diameter), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, diameter - 5, diameter - 5), paint);

        return bitmap;
    }

    public void strokeColorFunc() {
        btns_menu_two.setVisibility(View.VISIBLE);
        text_editor_menu_two.setVisibility(View.VISIBLE);
        main_row_three.setVisibility(View.VISIBLE);
        removeColor.setVisibility(View.GONE);
        all_menu_two_colors_text.setVisibility(View.GONE);
        all_menu_two_colors_border.setVisibility(View.GONE);
        all_menu_two_colors_shadow.setVisibility(View.GONE);
        all_menu_two_colors_stroke.setVisibility(View.VISIBLE);
        all_menu_two_colors_background.setVisibility(View.GONE);
        color_picker_menu_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        coloringcolor = color;
                        color_picker_menu_two.setBackgroundColor(color);

                        int counterize = mainLayoutTextWrapper.getChildCount();

                        for (int i = 0; i < counterize; i++) {
                            SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                            if (counter.isStroke(coloringcolor, stroke)) {
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
            }
        });
        pippeteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one eyedropper mode is armed at a time: arming this one disarms the other
                // four. The second press creates a no-op dropper, which replaces the active one,
                // and resets the icon.
                if (eyedropperStrokePressed) {
                    eyedropperBgPressed = false;
                    eyedropperTextColorPressed = false;
                    eyedropperBorderPressed = false;
                    eyedropperShadowPressed = false;
                    pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                    new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                        @Override
                        public void onColorSelected(int color) {
                            pippeteText.setBackgroundColor(color);
                            coloringcolor = color;

                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.isStroke(coloringcolor, stroke)) {
                                    break;
                                }
                            }
                        }
                    });
                    eyedropperStrokePressed = false;
                } else {
                    new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                        @Override
                        public void onColorSelected(int color) {
                        }
                    });
                    pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_normal);
                    eyedropperStrokePressed = true;
                }
            }
        });

        // Opens stroke colors and hides the size bar, toggling against strokeSeekBar through
        // isStrokeColor and isStrokeSize.
        if (isStrokeColor) {
            stroke_bar_menu_two.setVisibility(View.GONE);
            if (FIRST_TIME_STROKE_COLOR) {
                FIRST_TIME_STROKE_COLOR = false;
                for (int i = 0, length = valueColors.length; i < length; i++) {
                    ImageButton colorPicker = new ImageButton(this);
                    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams((int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors), (int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors));
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setLayoutParams(buttonLayoutParams);
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    colorPicker.setAdjustViewBounds(true);
                    colorPicker.setImageBitmap(drawCircle(valueColors[i], (int)(this.getResources().getDimension(R.dimen.btn_size_colors))));
                    all_menu_two_colors_stroke.addView(colorPicker);
                    final int finalI = i;
                    colorPicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            defaultColor = valueColors[finalI];
                            coloringcolor = valueColors[finalI];
                            color_picker_menu_two.setBackgroundColor(coloringcolor);

                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.isStroke(coloringcolor, stroke)) {
                                    break;
                                }
                            }
                        }
                    });
                }
            }

            isStrokeSize = true;
            isStrokeColor = false;
            underlineStrokeColor.setVisibility(View.VISIBLE);
            underlineStrokeSize.setVisibility(View.GONE);
        } else {
            isStrokeColor = true;
        }
    }

    /**
     * First call binds the shadow sliders, with the radius limited to 0–10; the next call only
     * flips the flag. Their release handlers keep stroke and seekBarStroke as they are.
     */
    public void shadowPositionFunc() {
        if (isShadowPosition) {
            main_row_three_second.setVisibility(View.VISIBLE);
            underlineShadowPosition.setVisibility(View.VISIBLE);
            underlineShadowColor.setVisibility(View.GONE);
            isShadowPosition = false;
            isShadowColor = true;
            radius.setMax(10);
            position_y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                Integer defaultSize = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    first_value_for_seek_bar.setText(String.valueOf(progress));
                    y = progress;

                    int counterize = mainLayoutTextWrapper.getChildCount();

                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        if (counter.setShadow(Radius, x, y, coloringcolor)) {
                            break;
                        }
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // defaultSize takes the current stroke, so each release leaves stroke and the
                    // stroke slider as they are.
                    if (defaultSize < 100) {
                        defaultSize = stroke;
                        seekBarStroke.setProgress(defaultSize);
                    }
                }
            });

            position_x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                Integer defaultSize = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    second_value_for_seek_bar.setText(String.valueOf(progress));
                    x = progress;

                    int counterize = mainLayoutTextWrapper.getChildCount();

                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        if (counter.setShadow(Radius, x, y, coloringcolor)) {
                            break;
                        }
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (defaultSize < 100) {
                        defaultSize = stroke;
                        seekBarStroke.setProgress(defaultSize);
                    }
                }
            });

            radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                Integer defaultSize = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    Radius = progress;
                    third_value_for_seek_bar.setText(String.valueOf(progress));

                    int counterize = mainLayoutTextWrapper.getChildCount();

                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        if (counter.setShadow(Radius, x, y, coloringcolor)) {
                            break;
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (defaultSize < 100) {
                        defaultSize = stroke;
                        seekBarStroke.setProgress(defaultSize);
                    }
                }
            });

        } else {
            isShadowPosition = true;
        }
    }

    public void shadowColorFunc() {
        if (isShadowColor) {
            all_menu_two_colors_text.setVisibility(View.GONE);
            all_menu_two_colors_border.setVisibility(View.GONE);
            all_menu_two_colors_shadow.setVisibility(View.VISIBLE);
            all_menu_two_colors_stroke.setVisibility(View.GONE);
            all_menu_two_colors_background.setVisibility(View.GONE);
            color_picker_menu_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            coloringcolor = color;
                            color_picker_menu_two.setBackgroundColor(color);
                            int counterize = mainLayoutTextWrapper.getChildCount();
                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setShadow(Radius, x, y, coloringcolor)) {
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
                }
            });
            pippeteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (eyedropperShadowPressed) {
                        eyedropperBgPressed = false;
                        eyedropperTextColorPressed = false;
                        eyedropperBorderPressed = false;
                        eyedropperStrokePressed = false;
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                                pippeteText.setBackgroundColor(color);
                                coloringcolor = color;

                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setShadow(Radius, x, y, coloringcolor)) {
                                        break;
                                    }
                                }
                            }
                        });
                        eyedropperShadowPressed = false;
                    } else {
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        });
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_normal);
                        eyedropperShadowPressed = true;
                    }
                }
            });
            if (FIRST_TIME_SHADOW_COLOR) {
                FIRST_TIME_SHADOW_COLOR = false;
                for (int i = 0, length = valueColors.length; i < length; i++) {
                    ImageButton colorPicker = new ImageButton(this);
                    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams((int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors), (int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors));
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setLayoutParams(buttonLayoutParams);
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    colorPicker.setAdjustViewBounds(true);
                    colorPicker.setImageBitmap(drawCircle(valueColors[i], (int)(this.getResources().getDimension(R.dimen.btn_size_colors))));
                    all_menu_two_colors_shadow.addView(colorPicker);
                    final int finalI = i;
                    colorPicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            defaultColor = valueColors[finalI];
                            coloringcolor = valueColors[finalI];
                            color_picker_menu_two.setBackgroundColor(coloringcolor);
                            int counterize = mainLayoutTextWrapper.getChildCount();
                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setShadow(Radius, x, y, coloringcolor)) {
                                    break;
                                }
                            }
                        }
                    });
                }
            }
            underlineShadowColor.setVisibility(View.VISIBLE);
            underlineShadowPosition.setVisibility(View.GONE);
            isShadowColor = false;
            isShadowPosition = true;
        } else {
            isShadowColor = true;
        }

    }

    /**
     * Text color uses colorDefault, not coloringcolor, so it is independent of the other color
     * tools. It is also the start color of every color dialog.
     */
    public void textColorFunc() {
        text_editor_menu_two.setVisibility(View.VISIBLE);
        main_row_three.setVisibility(View.VISIBLE);
        removeColor.setVisibility(View.GONE);
        btns_menu_two.setVisibility(View.VISIBLE);
        underlineBorderColor.setVisibility(View.GONE);
        underlineBgColor.setVisibility(View.GONE);
        main_row_four_second.setVisibility(View.GONE);
        all_menu_two_colors_border.setVisibility(View.GONE);
        all_menu_two_colors_background.setVisibility(View.GONE);
        all_menu_two_colors_shadow.setVisibility(View.GONE);
        all_menu_two_colors_stroke.setVisibility(View.GONE);
        all_menu_two_colors_text.setVisibility(View.VISIBLE);
        if (isTextColor) {
            isBorderColor = true;
            isBgColor = true;
            isTextColor = false;
            underlineTextColor.setVisibility(View.VISIBLE);
            if (FIRST_TIME_TEXT_COLOR) {
                FIRST_TIME_TEXT_COLOR = false;
                for (int i = 0, length = valueColors.length; i < length; i++) {
                    ImageButton colorPicker = new ImageButton(this);
                    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams((int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors), (int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors));
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setLayoutParams(buttonLayoutParams);
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    colorPicker.setAdjustViewBounds(true);
                    colorPicker.setImageBitmap(drawCircle(valueColors[i], (int)(this.getResources().getDimension(R.dimen.btn_size_colors))));
                    all_menu_two_colors_text.addView(colorPicker);
                    final int finalI = i;
                    colorPicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorDefault = valueColors[finalI];
                            int counterize = mainLayoutTextWrapper.getChildCount();
                            for (int i = 0; i < counterize; i++) {
                                color_picker_menu_two.setBackgroundColor(colorDefault);
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setColorIfNeeded(colorDefault)) {
                                    break;
                                }
                            }
                        }
                    });
                }
            }

            color_picker_menu_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            colorDefault = color;
                            color_picker_menu_two.setBackgroundColor(color);
                            int counterize = mainLayoutTextWrapper.getChildCount();
                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setColorIfNeeded(colorDefault)) {
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
                }
            });
            pippeteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eyedropperTextColorPressed) {
                        eyedropperBgPressed = false;
                        eyedropperBorderPressed = false;
                        eyedropperShadowPressed = false;
                        eyedropperStrokePressed = false;
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                                defaultColor = color;
                                pippeteText.setBackgroundColor(color);
                                pippeteText.setBackgroundColor(color);
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    // setPaintColor stores an adjusted color in preferences but
                                    // returns the input unchanged, so the text gets the exact
                                    // sampled color.
                                    if (counter.setColorIfNeeded(myView.setPaintColor(color))) {
                                        break;
                                    }
                                }
                            }
                        });
                        eyedropperTextColorPressed = false;
                    } else {
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        });
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_normal);
                        eyedropperTextColorPressed = true;
                    }
                }
            });

        } else {
            isTextColor = true;
        }
    }

    /**
     * Border color and width apply to the selected text item, which is the wrapper's last child.
     * The color buttons send a width of 30; the slider sends the chosen width.
     */
    public void borderColorFunc() {
        text_editor_menu_two.setVisibility(View.VISIBLE);
        main_row_three.setVisibility(View.VISIBLE);
        removeColor.setVisibility(View.VISIBLE);
        btns_menu_two.setVisibility(View.VISIBLE);
        main_row_four_second.setVisibility(View.VISIBLE);
        underlineTextColor.setVisibility(View.GONE);
        underlineBgColor.setVisibility(View.GONE);
        all_menu_two_colors_text.setVisibility(View.GONE);
        all_menu_two_colors_background.setVisibility(View.GONE);
        all_menu_two_colors_shadow.setVisibility(View.GONE);
        all_menu_two_colors_stroke.setVisibility(View.GONE);

        all_menu_two_colors_border.setVisibility(View.VISIBLE);

        if (isBorderColor) {
            isTextColor = true;
            isBgColor = true;
            underlineBorderColor.setVisibility(View.VISIBLE);
            isBorderColor = false;

            removeColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counterize = mainLayoutTextWrapper.getChildCount();

                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        // Remove sends defaultColor with true to setBgColorIfNeeded. What the flag
                        // means is decided inside SingleTextView.
                        if (counter.setBgColorIfNeeded(defaultColor, true)) {
                            break;
                        }
                    }
                }
            });

            color_picker_menu_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {

                            coloringcolor = color;
                            color_picker_menu_two.setBackgroundColor(color);
                            if (mainLayoutTextWrapper.getChildCount() > 0) {
                                SingleTextView txt = (SingleTextView) mainLayoutTextWrapper.getChildAt(mainLayoutTextWrapper.getChildCount() - 1);
                                txt.colorAndSizeBorderTextView(coloringcolor, 30);
                            }
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
                }
            });

            pippeteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eyedropperBorderPressed) {
                        eyedropperBgPressed = false;
                        eyedropperTextColorPressed = false;
                        eyedropperShadowPressed = false;
                        eyedropperStrokePressed = false;
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                                defaultColor = color;
                                pippeteText.setBackgroundColor(color);
                                coloringcolor = color;
                                if (mainLayoutTextWrapper.getChildCount() > 0) {
                                    SingleTextView txt = (SingleTextView) mainLayoutTextWrapper.getChildAt(mainLayoutTextWrapper.getChildCount() - 1);
                                    txt.colorAndSizeBorderTextView(coloringcolor, 30);
                                }
                            }
                        });
                        eyedropperBorderPressed = false;
                    } else {
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        });
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_normal);
                        eyedropperBorderPressed = true;
                    }
                }
            });

            if (FIRST_TIME_BORDER_COLOR) {
                FIRST_TIME_BORDER_COLOR = false;
                for (int i = 0, length = valueColors.length; i < length; i++) {
                    ImageButton colorPicker = new ImageButton(this);
                    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams((int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors), (int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors));
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setLayoutParams(buttonLayoutParams);
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    colorPicker.setAdjustViewBounds(true);
                    colorPicker.setImageBitmap(drawCircle(valueColors[i], (int)(this.getResources().getDimension(R.dimen.btn_size_colors))));
                    all_menu_two_colors_border.addView(colorPicker);
                    final int finalI = i;
                    colorPicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coloringcolor = valueColors[finalI];
                            color_picker_menu_two.setBackgroundColor(coloringcolor);
                            if (mainLayoutTextWrapper.getChildCount() > 0) {
                                SingleTextView txt = (SingleTextView) mainLayoutTextWrapper.getChildAt(mainLayoutTextWrapper.getChildCount() - 1);
                                txt.colorAndSizeBorderTextView(coloringcolor, 30);
                            }
                        }
                    });
                }
            }
            border_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                Integer defaultSize = 30;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    border_value_for_seek_bar.setText(String.valueOf(progress));
                    if (mainLayoutTextWrapper.getChildCount() > 0) {
                        SingleTextView txt = (SingleTextView) mainLayoutTextWrapper.getChildAt(mainLayoutTextWrapper.getChildCount() - 1);
                        txt.colorAndSizeBorderTextView(coloringcolor, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (defaultSize < 100) {
                        defaultSize = stroke;
                        seekBarStroke.setProgress(defaultSize);
                    }
                }
            });
        } else {
            isBorderColor = true;
        }
    }

    /**
     * Background color shares the remove button and the eyedropper with the border panel;
     * whichever panel opened last owns their listeners.
     */
    public void backgroundColorFunc() {
        text_editor_menu_two.setVisibility(View.VISIBLE);
        main_row_three.setVisibility(View.VISIBLE);
        removeColor.setVisibility(View.VISIBLE);
        btns_menu_two.setVisibility(View.VISIBLE);
        underlineTextColor.setVisibility(View.GONE);
        underlineBorderColor.setVisibility(View.GONE);
        main_row_four_second.setVisibility(View.GONE);
        all_menu_two_colors_text.setVisibility(View.GONE);
        all_menu_two_colors_border.setVisibility(View.GONE);
        all_menu_two_colors_shadow.setVisibility(View.GONE);
        all_menu_two_colors_stroke.setVisibility(View.GONE);
        all_menu_two_colors_background.setVisibility(View.VISIBLE);
        if (isBgColor) {
            isTextColor = true;
            isBorderColor = true;
            underlineBgColor.setVisibility(View.VISIBLE);
            isBgColor = false;
            removeColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counterize = mainLayoutTextWrapper.getChildCount();
                    for (int i = 0; i < counterize; i++) {
                        SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                        if (counter.setBgColorIfNeeded(defaultColor, true)) {
                            break;
                        }
                    }
                }
            });
            pippeteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eyedropperBgPressed) {
                        eyedropperBorderPressed = false;
                        eyedropperTextColorPressed = false;
                        eyedropperShadowPressed = false;
                        eyedropperStrokePressed = false;
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                                defaultColor = color;
                                pippeteText.setBackgroundColor(color);
                                int counterize = mainLayoutTextWrapper.getChildCount();
                                for (int i = 0; i < counterize; i++) {
                                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                    if (counter.setBgColorIfNeeded(defaultColor, false)) {
                                        break;
                                    }
                                }
                            }
                        });
                        eyedropperBgPressed = false;
                    } else {
                        new EyeDropper(relativeLayout, new EyeDropper.ColorSelectionListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        });
                        pippeteText.setImageResource(R.drawable.app_color_picker_eyedropper_normal);
                        eyedropperBgPressed = true;
                    }
                }
            });
            if (FIRST_TIME_BACKGROUND_COLOR) {
                FIRST_TIME_BACKGROUND_COLOR = false;
                for (int i = 0, length = valueColors.length; i < length; i++) {
                    ImageButton colorPicker = new ImageButton(this);
                    ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams((int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors), (int) this.getResources()
                            .getDimension(R.dimen.aldutor_dimen_btn_colors));
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setLayoutParams(buttonLayoutParams);
                    colorPicker.setBackgroundColor(Color.TRANSPARENT);
                    colorPicker.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    colorPicker.setAdjustViewBounds(true);
                    colorPicker.setImageBitmap(drawCircle(valueColors[i], (int)(this.getResources().getDimension(R.dimen.btn_size_colors))));
                    all_menu_two_colors_background.addView(colorPicker);
                    final int finalI = i;
                    colorPicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            coloringcolor = valueColors[finalI];
                            color_picker_menu_two.setBackgroundColor(coloringcolor);
                            int counterize = mainLayoutTextWrapper.getChildCount();
                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setBgColorIfNeeded(coloringcolor, false)) {
                                    break;
                                }
                            }
                        }
                    });
                }
            }
            color_picker_menu_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            coloringcolor = color;
                            color_picker_menu_two.setBackgroundColor(coloringcolor);
                            int counterize = mainLayoutTextWrapper.getChildCount();

                            for (int i = 0; i < counterize; i++) {
                                SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                                if (counter.setBgColorIfNeeded(coloringcolor, false)) {
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }).show();
                }
            });
        } else {
            isBgColor = true;

        }
    }

    /**
     * Shows the bundled font list. On the first use fonts must be downloaded: without a network a
     * dialog offers Wi-Fi settings, and back or that button closes the panel.
     */
    public void fontsFunc() {

        main_row_two.setVisibility(View.VISIBLE);
        moze = true;
        underlineAll.setVisibility(View.VISIBLE);
        underlineMy.setVisibility(View.GONE);
        btnMyFont.setVisibility(View.GONE);
        String phrase = String.valueOf(singleTextView.textSet);

        final FontAdapter fontAdapter = new FontAdapter(context, 0, fontsArray, phrase);
        all_fonts_list.setAdapter(fontAdapter);
        all_fonts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                int counterize = mainLayoutTextWrapper.getChildCount();
                for (int i = 0; i < counterize; i++) {
                    fontAdapter.setSelectedIndex(position);
                    fontAdapter.notifyDataSetChanged();
                    SingleTextView counter = (SingleTextView) mainLayoutTextWrapper.getChildAt(i);
                    if (counter.isFont(position)) {
                        break;
                    }
                }
            }
        });
        // "value" in the "prefs" preferences marks that a full font download already completed;
        // the download task sets it.
        SharedPreferences fontPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor fontEditor = fontPrefs.edit();
        boolean who_use = fontPrefs.getBoolean("value", false);
        if (who_use) {
            lista.setVisibility(View.VISIBLE);
            all_fonts_list.setVisibility(View.VISIBLE);
        } else {
            if (isNetworkConnected(context)) {
                new download().execute();
            } else {
                //Ako nemamo konekciju
                final Dialog dialog1 = new Dialog(context, R.style.Theme_Transparent);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.turnofwifi_preview);
                ImageView turn_wifi = (ImageView) dialog1.findViewById(R.id.turn_wifi);
                //skin number
                String color = context.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", "default");
                TextView messageText = dialog1.findViewById(R.id.message);
                messageText.setText(" Internet connection required to download fonts ");
                RelativeLayout background_diaolg = (RelativeLayout) dialog1.findViewById(R.id.background_dialog);
                switch (color) {
                    case "red":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_7);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_5);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_6);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "blue":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_2);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_3);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_9);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_8);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_10);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_2_4);
                        messageText.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "default":
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    default:
                        background_diaolg.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }
                messageText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                turn_wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(myIntent);
                        isFirstTimeFont = true;
                        main_row_two.setVisibility(View.GONE);
                        lista.setVisibility(View.GONE);
                        all_fonts_list.setVisibility(View.GONE);
                        btn_font.setImageResource(R.drawable.text_font_normal);
                        dialog1.cancel();
                    }
                });
                dialog1.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            isFirstTimeFont = true;
                            main_row_two.setVisibility(View.GONE);
                            lista.setVisibility(View.GONE);
                            all_fonts_list.setVisibility(View.GONE);
                            btn_font.setImageResource(R.drawable.text_font_normal);
                            dialog1.dismiss();
                        }
                        // Consumes every key, so back only closes this dialog and does not reach
                        // the activity.
                        return true;
                    }
                });
                dialog1.show();
                dialog1.getWindow().getAttributes().dimAmount = 0.7f;
                dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        fontEditor.apply();
    }

    /**
     * Runs DownloadFromUrlFonts off the main thread while the spinner dialog is shown, then checks
     * that every expected file exists before marking the fonts as downloaded.
     */
    private class download extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            new DownloadFromUrlFonts(fonts, nameCheck, context);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            SharedPreferences fontPrefs = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor fontEditor = fontPrefs.edit();
            boolean who_use = fontPrefs.getBoolean("value", false);
            int filesLength = 0;

            // The first missing file stops the check with an error toast. Only when all nameCheck
            // files exist is the "value" flag written and the list opened.
            for (int j = 0; j < nameCheck.size(); j++) {
                String path = context.getExternalFilesDir(null).getAbsolutePath() + "/fonts/" + nameCheck.get(j);
                File file = new File(path);
                if (file.exists()) {
                    filesLength++;
                    lista.setVisibility(View.VISIBLE);
                    if (filesLength >= nameCheck.size()) {
                        isFirstTimeFont = false;
                        main_row_two.setVisibility(View.VISIBLE);
                        lista.setVisibility(View.VISIBLE);
                        all_fonts_list.setVisibility(View.VISIBLE);
                        btn_font.setImageResource(R.drawable.text_font_pressed);
                        fontEditor.putBoolean("value", true);
                        fontEditor.apply();
                    } else {
                        isFirstTimeFont = true;
                        main_row_two.setVisibility(View.GONE);
                        lista.setVisibility(View.GONE);
                        all_fonts_list.setVisibility(View.GONE);
                        btn_font.setImageResource(R.drawable.text_font_normal);
                    }
                } else {
                    lista.setVisibility(View.GONE);
                    Toast.makeText(context, "You didn't download fonts correctly. Please try again.", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            dialog.dismiss();
        }
    }

    public class AppMyView extends View {
        private Paint paint;
        private Paint strokePaint;


        public AppMyView(Context context) {
            super(context);


            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color001));
            paint.setAntiAlias(true);
            paint.setDither(true);

            paint.setFilterBitmap(true);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            strokePaint = new Paint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);

            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Pure black is stored as a near-black value instead, but the input color is returned
         * unchanged. commit writes the preference synchronously on the calling thread.
         */
        public int setPaintColor(int color) {
            int paintColor = color;
            if (color == -16777216) {
                paintColor = Color.parseColor("#ff010101");
            }

            SharedPreferences.Editor myViewPrefsEditor = myViewPrefs.edit();
            myViewPrefsEditor.putInt(SELECTED_COLOR, paintColor);
            myViewPrefsEditor.commit();

            paint.setColor(paintColor);
            strokePaint.setColor(paint.getColor());

            return color;
        }
    }

    /**
     * Quote list adapter. Rows are inflated from select_dialog_item and reused when the list
     * recycles them.
     */
    public class myListAdapter extends ArrayAdapter<String> {
        public myListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public myListAdapter(Context context, int resource,
                             List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.select_dialog_item, null);
            }

            String p = getItem(position);

            if (p != null) {
                TextView fileNameTextView = (TextView) v.findViewById(R.id.select_dialog_item_file_name);
                fileNameTextView.setText(p);
            }

            return v;

        }
    }

    private static final String SELECTED_COLOR = "SelectedColor";

    boolean moze = false;
}
