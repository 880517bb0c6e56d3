/*
 * Runs the screen where stickers, face stickers or tattoos are laid over a picture, switching
 * between a category list and a horizontal strip of one category's stickers. onCreate reads the
 * mode code from the "check_download" file, loads that mode's categories.json into the category
 * list, shows the picture and wires the toolbar panels. showAds and the rewarded-ad close
 * callbacks lead to fromCategoryToSticker, which records the category as unlocked; goForDownload
 * then starts the download and stickerList fills the strip. The flags dialogType and clicked track
 * which view is showing, and they decide the back dialog and what the category button does next.
 * Saving renders the composed view to a bitmap, publishes it through Global and MySingleton, and
 * leaves through nextBtnClicked, sometimes after an interstitial ad.
 */
package com.zenrefen.photoeditor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldupport.image.Aldusso;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.Values;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.adapters.Sticker;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.stickers.ImageEntity;
import com.zenrefen.photoeditor.stickers.MultiTouchEntity;
import com.zenrefen.photoeditor.neweditor.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.stickers.StickersAdapter;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdMob rewarded-video callbacks are implemented by the activity itself, while the IronSource
 * rewarded and interstitial callbacks are anonymous objects installed in setListeners and loadAds.
 */
public class StickerActivity extends AppCompatActivity implements
        RewardedVideoAdListener {
    /**
     * Public and static so it can be read without an instance; each onCreate replaces it, so the
     * getter returns the list of the most recently created activity.
     */
    public static RecyclerView categories_stickers;
    RecyclerView recyclerView;
    RotateLayout wrap;
    ImageView iv_new;
    ImageButton btn_cancel, btn_save;
    ConstraintLayout constraintLayout, seekBar_stickers, orientation;
    private transient Drawable mDrawable;
    String mDrawableName;
    private static ImageView stickers_categories;
    /**
     * Filled in the same loop iteration as categories, so index n here is the "link to json of
     * category" of categories entry n; an entry whose JSON throws is left out of both lists.
     */
    private static ArrayList<String> urlsToCategories;
    private ArrayList<Category> categories;
    RelativeLayout title, ll1;
    HorizontalScrollView footer;
    LinearLayout categoryList, scroll, stickers_menu;
    ImageButton flip_horizontal, flip_vertical, left_rotation, right_rotation;
    RelativeLayout relativeWrap;
    private TextView textTitle;
    ImageEntity imageEntity;
    MultiTouchEntity multiTouchEntity;
    ImageView btn_sticker;
    ImageView btn_back;
    ImageView btn_finish, fit_stickers, hand_stickers;
    private PhotoSortrView pStickerView;
    private ArrayList<Sticker> stickers;
    RelativeLayout background;
    private boolean isHandSelected = false;
    ConstraintLayout zoomOptions;
    SeekBar seekBar;
    Global m_global;
    ImageView menuDividerSticker;
    private DbHandler dbHandler;
    ImageView stickers_menu_btn, stickers_rotate, stickers_opacity;
    TextView seekBar_text, seekBar_value;
    private TemplateView templateView;
    private Bitmap tempBitmap;

    public static RecyclerView getCategories_stickers() {
        return categories_stickers;
    }

    public static ArrayList<String> getUrlsToCategoriesSticker() {
        return urlsToCategories;
    }

    public ImageView getIv_new() {
        return iv_new;
    }

    public void setIv_new(ImageView iv_new) {
        this.iv_new = iv_new;
    }

    private ImageView btn_remove_sticker;
    /**
     * Read once in onCreate from the "chosen_app_prefs" preferences; loadAds picks the
     * interstitial unit from it, and it is passed to both adapters, while titles and position
     * restore use Global.getChosenApplication() instead.
     */
    private String application;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so the no-title and fullscreen
        // window setup runs before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        application = PreferencesHelper.read(getApplicationContext(), "chosen_app_prefs", "string", "application", "");
        Global.setContext(this);
        context = this;
        // The cast requires the application class to be Global; any other application class makes
        // this throw ClassCastException.
        m_global = (Global) getApplicationContext();
        // The AdMob rewarded instance reports to this activity, whose onRewarded and
        // onRewardedVideoAdClosed drive the unlock path.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        imageEntity = new ImageEntity(mDrawable);
        // Ignore touches for the first two seconds
        findViewById(R.id.activitylayout).post(() -> {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        });
        // The post above runs after the root view is attached, and this Handler clears the flag
        // 2000 ms after onCreate; both run on the main looper, so touches are dropped from the
        // first layout until about the two-second mark.
        new Handler().postDelayed(() -> {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }, 2000);
        // loadAds must run after application is read at the top, because it chooses the
        // interstitial ad unit from that value; setListeners installs the IronSource rewarded
        // callbacks before any rewarded video can be shown.
        loadAds();
        setListeners();
        initAds();

        orientation = (ConstraintLayout) findViewById(R.id.orientation);
        left_rotation = (ImageButton) findViewById(R.id.left_rotation);
        right_rotation = (ImageButton) findViewById(R.id.right_rotation);
        flip_horizontal = (ImageButton) findViewById(R.id.flip_horizontal);
        // Both flip buttons and their labels are hidden, so the orientation panel offers only the
        // two rotation buttons.
        flip_horizontal.setVisibility(View.GONE);
        TextView horizontal_text = (TextView) findViewById(R.id.horizontal_text);
        horizontal_text.setVisibility(View.GONE);
        flip_vertical = (ImageButton) findViewById(R.id.flip_vertical);
        flip_vertical.setVisibility(View.GONE);
        TextView vertical_text = (TextView) findViewById(R.id.vertical_text);
        vertical_text.setVisibility(View.GONE);
        // The skin colour is only read here; setSkin is applied near the end of onCreate, once
        // every view it recolours has been looked up.
        String pickedColor = getSharedPreferences("skin", Context.MODE_PRIVATE).getString("color", "default");
        background = (RelativeLayout) findViewById(R.id.editor);
        footer = (HorizontalScrollView) findViewById(R.id.main_horizontal_list_cluster);
        constraintLayout = (ConstraintLayout) findViewById(R.id.header_option);
        categoryList = (LinearLayout) findViewById(R.id.main_category);
        categoryList.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);
        menuDividerSticker = (ImageView) findViewById(R.id.menuDividerSticker);

        templateView = findViewById(R.id.mytemplate);

        stickers_menu = (LinearLayout) findViewById(R.id.stickers_menu);
        stickers_menu.setVisibility(View.GONE);
        seekBar_stickers = (ConstraintLayout) findViewById(R.id.seekBar_stickers);
        seekBar_text = (TextView) findViewById(R.id.seekBar_text);
        seekBar_value = (TextView) findViewById(R.id.seekBar_value);

        stickers_rotate = (ImageView) findViewById(R.id.stickers_rotate);

        stickers_menu_btn = (ImageView) findViewById(R.id.stickers_menu_btn);
        // The button starts in its pressed look with stickers_menu_click true while stickers_menu
        // itself is GONE, so the first tap takes the true branch and only switches the icon to
        // normal.
        stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
        stickers_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sticker menu and then closes the rotation and opacity panels. The
                // rotate and opacity handlers close the other two panels in the same way, so no
                // handler leaves two of these panels open.
                if (stickers_menu_click) {
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
                    stickers_menu.setVisibility(View.GONE);
                    stickers_menu_click = false;
                } else {
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
                    stickers_menu.setVisibility(View.VISIBLE);
                    stickers_menu_click = true;
                }
                orientation.setVisibility(View.GONE);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                seekBar_stickers.setVisibility(View.GONE);
                stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
            }
        });

        //Iron Source
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key),
                IronSource.AD_UNIT.REWARDED_VIDEO);

        dbHandler = new DbHandler(this);
        textTitle = (TextView) findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        // The mode chooses both the title and the code written to "coming_from": "2" for stickers,
        // "8" for face stickers, "10" for tattoos; any other mode leaves the layout's own title
        // and writes nothing.
        if ("stickers".equals(Global.getChosenApplication())) {
            Utils.writeToFile(context, "2", "coming_from");
            textTitle.setText(getString(R.string.select_sticker_activity));
        }
        if ("face_stickers".equals(Global.getChosenApplication())) {
            Utils.writeToFile(context, "8", "coming_from");
            textTitle.setText(getString(R.string.select_face_sticker_activity));
        }

        if ("tattoos".equals(Global.getChosenApplication())) {
            Utils.writeToFile(context, "10", "coming_from");
            textTitle.setText(getString(R.string.select_tattoos_activity));
        }

        ImageView btn_more = (ImageView) findViewById(R.id.more_new);
        btn_more.setVisibility(View.GONE);
        TextView btn_more_text = (TextView) findViewById(R.id.more_new_text);
        btn_more_text.setVisibility(View.GONE);
        TextView btn_more_camera_text = (TextView) findViewById(R.id.btn_more_text);
        btn_more_camera_text.setVisibility(View.GONE);
        TextView btn_save_text = (TextView) findViewById(R.id.save_text);
        btn_save_text.setVisibility(View.GONE);


        stickers = new ArrayList<Sticker>();
        stickers_categories = (ImageView) findViewById(R.id.stickers_categories);

        categories = new ArrayList<Category>();
        urlsToCategories = new ArrayList<String>();
        JSONArray json_files = null;
        try {
            // The same codes choose the script folder: 2 reads scripts/stickers, 8
            // scripts/face_stickers, 10 scripts/tattoos. An empty file or any other number leaves
            // json_files null, the loop below never runs, categories stays empty and the dialog at
            // the end of onCreate appears.
            if (!Utils.readFromFile(context, "check_download").equals("")) {
                int option = Integer.parseInt(Utils.readFromFile(context, "check_download"));
                switch (option) {
                    case 2:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/stickers", "categories.json"));
                        break;
                    case 8:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/face_stickers", "categories.json"));
                        break;
                    case 10:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/tattoos", "categories.json"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The null test inside the loop condition is what makes an unread or unknown mode safe
        // here; a parse failure in the try above also leaves json_files null.
        for (int i = 0; json_files != null && i < json_files.length(); i++) {
            try {
                JSONObject json_data = json_files.getJSONObject(i);

                mDrawableName = json_data.getString("info img");
                // The file is rewritten on every iteration, so after the loop "link_info" holds
                // the "info img" of the last category that reached this line.
                Utils.writeToFile(context, mDrawableName, "link_info");


                // Every key must be present; if any getString or getInt throws, the JSONException
                // is caught per entry, this category is skipped and the loop goes on with the next
                // one.
                categories.add(new Category(
                        json_data.getString("name"),
                        json_data.getInt("number of frames"),
                        json_data.getString("layout mode"),
                        json_data.getString("icon img"),
                        json_data.getString("info img"),
                        json_data.getString("name check"),
                        json_data.getString("link to json of category")));
                urlsToCategories.add(json_data.getString("link to json of category"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The category list is vertical with a divider drawable between rows; the adapter gets
        // this activity and the application value.
        categories_stickers = (RecyclerView) findViewById(R.id.categories_stickers);
        CategoryAdapter categoriesAdapters = new CategoryAdapter(categories, StickerActivity.this, application);
        categories_stickers.setAdapter(categoriesAdapters);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(categories_stickers.getContext(),DividerItemDecoration.VERTICAL);
        categories_stickers.addItemDecoration(dividerItemDecoration);
        Drawable drawableDecorator = ContextCompat.getDrawable(context,R.drawable.divider);
        dividerItemDecoration.setDrawable(drawableDecorator);
        categories_stickers.setLayoutManager(new LinearLayoutManager(StickerActivity.this));

        btn_save = (ImageButton) findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        btn_save.setImageResource(R.drawable.next_selector);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deseletAllImages is called before the capture, so the render of relativeWrap
                // happens after the sticker view has been told to drop its selection.
                pStickerView.deseletAllImages();
                // The render is taken at relativeWrap's current on-screen width and height, so the
                // saved picture has the size of that view, not of the source photo.
                Bitmap b = Utils.loadBitmapFromView(relativeWrap, relativeWrap.getWidth(), relativeWrap.getHeight());
                MySingleton.bitmapPhoto.add(b);
                m_global.setSelectedPicture(b);
                String bitmapPath = Utils.saveTempBitmap(b, StickerActivity.this);
                //set picture from temporary folder
                m_global.setIsSelectedPictureEdited(false);
                m_global.setSelectedPicturePath("file://" + bitmapPath);
                m_global.setSelectedPicture(b);
                // The FileProvider authority is the package name plus ".provider", which must
                // match the provider declared for the app, or getUriForFile throws
                // IllegalArgumentException.
                Uri myUri = FileProvider.getUriForFile(StickerActivity.this, getPackageName()
                        + ".provider", new File(bitmapPath));
                Global.setFaceWarperImageUri(myUri);

                nextBtnClicked();
            }
        });

        btn_cancel = (ImageButton) findViewById(R.id.btn_more);
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setImageResource(R.drawable.exit_selector);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit dialog uses the transparent theme; after show the window's dimAmount is
                // changed in place and addFlags then applies the window attributes with
                // FLAG_DIM_BEHIND.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);

                TextView no = (TextView) dialog.findViewById(R.id.no);
                TextView yes = (TextView) dialog.findViewById(R.id.yes);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only CHOOSE_ACTIVITY and START lead anywhere; for any other value of
                        // Global.getStickersFrom() nothing happens and the dialog stays open.
                        switch (Global.getStickersFrom()) {
                            case CHOOSE_ACTIVITY:
                                Intent nIntent1 = new Intent(StickerActivity.this, ChooseActivity.class);
                                startActivity(nIntent1);
                                finish();
                                break;
                            case START:
                                Intent nIntent4 = new Intent(StickerActivity.this, StartActivity.class);
                                startActivity(nIntent4);
                                finish();
                                break;
                        }
                    }
                });
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        iv_new = (ImageView) findViewById(R.id.iv_1);
        title = (RelativeLayout) findViewById(R.id.header);
        ll1 = (RelativeLayout) findViewById(R.id.img_preview);
        btn_remove_sticker = (ImageView) findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        wrap = (RotateLayout) findViewById(R.id.wrap);
        relativeWrap = (RelativeLayout) findViewById(R.id.relativeWrap);

        stickers_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the orientation panel and makes sure both rotation buttons are visible,
                // then closes the opacity and sticker-menu panels and resets their icons and the
                // menu flag.
                if (orientation.getVisibility() == View.VISIBLE) {
                    orientation.setVisibility(View.GONE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                } else {
                    orientation.setVisibility(View.VISIBLE);
                    left_rotation.setVisibility(View.VISIBLE);
                    right_rotation.setVisibility(View.VISIBLE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_pressed);
                }
                seekBar_stickers.setVisibility(View.GONE);
                stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
                stickers_menu_click = false;
                stickers_menu.setVisibility(View.GONE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
            }
        });

        left_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The angle on the RotateLayout accumulates and is not normalised here, so four
                // left taps leave it at 360 and a left tap followed by a right tap returns it to
                // its start.
                int newAngle = wrap.getAngle() + 90;
                wrap.setAngle(newAngle);  // rotate 90 degrees
            }
        });

        right_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newAngle = wrap.getAngle() - 90;
                wrap.setAngle(newAngle);  // rotate -90 degrees
            }
        });

        stickers_opacity = (ImageView) findViewById(R.id.stickers_opacity);
        stickers_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel also sets its label to the opacity text, because seekBar_text
                // belongs to that panel and is shown with it.
                if (seekBar_stickers.getVisibility() == View.VISIBLE) {
                    seekBar_stickers.setVisibility(View.GONE);
                    stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
                } else {
                    seekBar_stickers.setVisibility(View.VISIBLE);
                    seekBar_text.setText(R.string.text_editor_opacity);
                    stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_pressed);
                }
                stickers_menu_click = false;
                stickers_menu.setVisibility(View.GONE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);

                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                orientation.setVisibility(View.GONE);
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The range is 0 to 255 and starts at 255; the listener is attached after setProgress, so
        // this first value does not reach pStickerView, which is only looked up later in onCreate.
        seekBar.setMax(255);
        seekBar.setProgress(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change, from the user or from code, shows the number, stores it in the
                // shared Values.seekBarValue and then asks pStickerView to redraw the selected
                // image through flipSelectedImage.
                seekBar_value.setText(String.valueOf(progress));
                Values.seekBarValue = progress;
                pStickerView.flipSelectedImage();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        scroll = (LinearLayout) findViewById(R.id.sticker_tollbar);

        // clicked true means the sticker strip or menu is showing, so a tap opens the category
        // list and sets dialogType true; clicked false closes the list, shows the sticker menu and
        // the save and cancel buttons, and sets dialogType false.
        stickers_categories.setOnClickListener(view -> {
            if (clicked) {
                clicked = false;
                dialogType = true;
                stickers_categories.setImageResource(R.drawable.edit_stickers_pressed);

                orientation.setVisibility(View.GONE);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                seekBar_stickers.setVisibility(View.GONE);
                stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);

                categoryList.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
                stickers_menu.setVisibility(View.GONE);
                menuDividerSticker.setVisibility(View.GONE);
                if ("stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_sticker_activity));
                }
                if ("face_stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_face_sticker_activity));
                }
                if ("tattoos".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_tattoos_activity));
                }
                btn_save.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
            } else {
                clicked = true;
                dialogType = false;
                stickers_categories.setImageResource(R.drawable.stickers_normal);
                templateView.setVisibility(View.GONE);
                categoryList.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                orientation.setVisibility(View.GONE);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                stickers_menu.setVisibility(View.VISIBLE);
                menuDividerSticker.setVisibility(View.VISIBLE);
                if ("stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_sticker_picture));
                }
                if ("face_stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_face_sticker_picture));
                }
                if ("tattoos".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_tattoos_picture));
                    // In tattoo mode the category button also gets the tattoo selector background
                    // here and again in stickerList.
                    stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                }
                btn_save.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            }
        });

        // pStickerView is looked up just below this listener, still inside onCreate, so it is set
        // before any click can arrive.
        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pStickerView.unloadImages();
            }
        });
        pStickerView = (PhotoSortrView) findViewById(R.id.photoSorterStickerView);
        // Picture source by priority: an edited picture path first, then the in-memory bitmap at
        // MySingleton.tempIndex when a submenu was chosen, else the selected picture path; Aldusso
        // shows frames_loading until its image arrives.
        if (m_global.getIsSelectedPictureEdited()) {
            Aldusso.with(context).from(m_global.getEditedPicturePath())
                    .placeholder(R.drawable.frames_loading)
                    .into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 1 sticker activity");
        } else if (MySingleton.isSubMenuChoosen) {
            Log.d("ChooseActivityLifecycle", "Submenu choosen");
            // MySingleton.tempIndex must be a valid index into MySingleton.bitmapPhoto, or get
            // throws IndexOutOfBoundsException.
            iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
        } else {
            Aldusso.with(context).from(m_global.getSelectedPicturePath())
                    .placeholder(R.drawable.frames_loading)
                    .into(iv_new);
            Log.d("ChooseActivityLifecycle", "Gallery choosen");
        }
        setSkin(pickedColor);

        // Each mode restores the category list's scroll position under its own key in
        // RVPositionHelper, so the three modes keep separate positions.
        if ("stickers".equals(Global.getChosenApplication()))
            RVPositionHelper.restorePosition(context, categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
        if ("face_stickers".equals(Global.getChosenApplication()))
            RVPositionHelper.restorePosition(context, categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
        if ("tattoos".equals(Global.getChosenApplication()))
            RVPositionHelper.restorePosition(context, categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS);

        // With no category parsed, a dialog that can't be cancelled leaves the user only OK, which
        // opens ChooseActivity and finishes this screen.
        if (categories.size() <= 0) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Please check your internet connection or phone memory and try again.");

            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent nIntent = new Intent(StickerActivity.this, ChooseActivity.class);
                    startActivity(nIntent);
                    finish();
                }
            });
            builder1.setCancelable(false);
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * nextPressed is set first because the IronSource interstitial close callback navigates only
     * when it is true. A subscriber goes straight on; otherwise a loaded AdMob interstitial is
     * tried first, then an IronSource one, and with neither ready goNext runs at once.
     */
    private void nextBtnClicked() {
        nextPressed = true;
        if (CheckIfSubscribed.check(StickerActivity.this)) {
            goNext();
        } else {
            if (StickerActivity.this.interstitialAdsNext.isLoaded()) {
                // No navigation happens here; the onAdClosed listener set in loadAds reloads the
                // ad and calls goNext when this interstitial is dismissed.
                interstitialAdsNext.show();
            } else if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else {
                goNext();
            }
        }
    }

    private void goNext() {
        Intent nIntent = new Intent(StickerActivity.this, ChooseActivity.class);
        // The submenu flag is cleared before leaving, so the next entry into this screen loads
        // from a path instead of MySingleton.bitmapPhoto unless it is set again.
        MySingleton.isSubMenuChoosen = false;
        startActivity(nIntent);
        finish();
    }

    /**
     * Rotates a bitmap on a square canvas whose side is the longer edge. For a 400x300 bitmap the
     * canvas is 400x400 with paddingTop 50; the bitmap is drawn shifted down 50 and turned about
     * its centre, which lands at (200,200), and the crop takes x from 50 with width 300 and y from
     * 0 with height 400, the exact frame of a 90 degree turn. The result is always original height
     * by original width.
     */
    public static Bitmap setRotation(Bitmap bitmap, float degrees) {
        int w, h;
        int paddingTop = 0, paddingLeft = 0;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Square canvas sized to the longer side
        if (height > width) {
            w = h = bitmap.getHeight();
            paddingLeft = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        } else {
            w = h = bitmap.getWidth();
            paddingTop = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        }

        // The output keeps the source bitmap's config, so the square canvas matches the source's
        // pixel format.
        Bitmap output = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        Matrix matrix = new Matrix();

        // The translation centres the shorter side in the square before the rotation matrix is
        // applied, so the rotation centre given to setRotate in bitmap coordinates lands on the
        // canvas centre.
        canvas.translate(paddingLeft, paddingTop);

        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

        canvas.drawBitmap(bitmap, matrix, null);
        // The x and y offsets and the width and height are swapped on purpose: after a quarter
        // turn the content spans the old height horizontally and the old width vertically, centred
        // in the square.
        Bitmap centerBitmap = Bitmap.createBitmap(output, paddingTop, paddingLeft, bitmap.getHeight(), bitmap.getWidth());
        return centerBitmap;
    }

    /**
     * Sets the backgrounds of the editor, the header and the category list and the title colour
     * for a named skin; "default" and any unknown name share one look, black text is used for
     * default, cyan and yellow, white for the rest.
     */
    public void setSkin(String pickedColor) {
        switch (pickedColor) {
            case "default":
                background.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                categoryList.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "black":
                background.setBackgroundResource(R.drawable.app_bg_2_10);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "yellow":
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                background.setBackgroundResource(R.drawable.app_bg_2_8);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                categoryList.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                background.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                categoryList.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * For the current mode code, checks whether category i is already unlocked in the database and
     * calls fromCategoryToSticker only when it is not; an unlocked category or an unknown mode
     * does nothing here.
     */
    public void showAds(final int i) {
        if (Utils.readFromFile(context, "check_download").equals("2") && !dbHandler.checkStickerUnlocked(i)) {
            fromCategoryToSticker();
        }
        if (Utils.readFromFile(context, "check_download").equals("8") && !dbHandler.checkFaceStickerUnlocked(i)) {
            fromCategoryToSticker();
        }
        if (Utils.readFromFile(context, "check_download").equals("10") && !dbHandler.checkTattoosUnlocked(i)) {
            fromCategoryToSticker();
        }
    }

    /**
     * Works on the category stored in the "index" file, not on a parameter. For the current mode
     * it resets the category button icon, empties stickers so stickerList starts fresh, records
     * the unlock when it is missing, then calls goForDownload; an unknown mode does none of this.
     */
    public void fromCategoryToSticker() {
        if (Utils.readFromFile(context, "check_download").equals("2")) {
            // runOnUiThread posts the icon change to the main thread whichever thread the calling
            // ad callback runs on; the rest of the method runs on the calling thread.
            runOnUiThread(() -> stickers_categories.setImageResource(R.drawable.stickers_normal));
            stickers.clear();
            // "index" must hold an integer, since it is parsed both for the check and for the
            // write.
            if (!dbHandler.checkStickerUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index"))))
                dbHandler.writeStickerUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index")));
            goForDownload();
        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
            runOnUiThread(() -> stickers_categories.setImageResource(R.drawable.stickers_normal));
            stickers.clear();
            if (!dbHandler.checkFaceStickerUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index"))))
                dbHandler.writeFaceStickerUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index")));
            goForDownload();
        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
            runOnUiThread(() -> stickers_categories.setImageResource(R.drawable.tattoos_add_tattoo_normal));
            stickers.clear();
            if (!dbHandler.checkTattoosUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index"))))
                dbHandler.writeTattoosUnlocked(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index")));
            goForDownload();
        }
    }

    /**
     * Reads the chosen category's JSON from the mode's script folder, collects every "link to
     * frame", starts a DownloadFromUrl for them and then builds the sticker strip.
     */
    private void goForDownload() {
        ArrayList<String> framesToBeDownloaded = new ArrayList<String>();
        String jsonExtracted = "";
        String jsonName = Utils.readFromFile(this, "name_of_json_for_chosen_category");
        if (!Utils.readFromFile(context, "check_download").equals("")) {
            int option = Integer.parseInt(Utils.readFromFile(context, "check_download"));
            switch (option) {
                case 2:
                    jsonExtracted = Utils.readFromJSONFile(context, "scripts/stickers", jsonName);
                    break;
                case 8:
                    jsonExtracted = Utils.readFromJSONFile(context, "scripts/face_stickers", jsonName);
                    break;
                case 10:
                    jsonExtracted = Utils.readFromJSONFile(context, "scripts/tattoos", jsonName);
                    break;
                default:
                    break;
            }
        }
        // An unread mode leaves jsonExtracted as "", which makes new JSONArray throw; the catch
        // then leaves the download list empty, and an empty array is still passed to
        // DownloadFromUrl.
        if (jsonExtracted != null) {
            try {
                JSONArray urlsArray = new JSONArray(jsonExtracted);
                for (int i = 0; i < urlsArray.length(); i++) {
                    JSONObject jsonObject = urlsArray.getJSONObject(i);
                    framesToBeDownloaded.add(jsonObject.getString("link to frame"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Utils.writeToFile(StickerActivity.this, "3", "coming_from");
        String index = Utils.readFromFile(StickerActivity.this, "index");
        if (!Utils.readFromFile(context, "check_download").equals("")) {
            int option = Integer.parseInt(Utils.readFromFile(context, "check_download"));
            switch (option) {
                case 2:
                    // The target folder uses the one-based category number: with "index" holding
                    // "0" the stickers go to "stickers/downloaded categories/category 1".
                    new DownloadFromUrl("stickers/downloaded categories/category " + (Integer.parseInt(index) + 1), StickerActivity.this).execute(framesToBeDownloaded.toArray(new String[framesToBeDownloaded.size()]));
                    break;
                case 8:
                    new DownloadFromUrl("face_stickers/downloaded categories/category " + (Integer.parseInt(index) + 1), StickerActivity.this).execute(framesToBeDownloaded.toArray(new String[framesToBeDownloaded.size()]));
                    break;
                case 10:
                    new DownloadFromUrl("tattoos/downloaded categories/category " + (Integer.parseInt(index) + 1), StickerActivity.this).execute(framesToBeDownloaded.toArray(new String[framesToBeDownloaded.size()]));
                    break;
                default:
                    break;
            }
        }
        // stickerList is called right after the download is started and builds its entries from
        // the same category JSON.
        stickerList();
    }

    /**
     * true while the category list is showing; onBackPressed uses it to choose between the
     * stickers dialog and the exit dialog, and stickerList and the category button switch it.
     */
    boolean dialogType = true;
    /**
     * isRewarded and isRewardedIron record that the AdMob or IronSource video granted a reward, so
     * that the close callback performs the unlock; clicked drives the category button toggle and
     * stickers_menu_click the sticker menu toggle.
     */
    boolean isRewarded = false, isRewardedIron = false, stickers_menu_click = true,
            first_time = false, clicked = true;

    @Override
    public void onBackPressed() {
        // In category mode the stickers_dialog layout is shown, in sticker mode the exit_dialog
        // layout; both yes buttons dismiss the dialog and then go to ChooseActivity or
        // StartActivity by Global.getStickersFrom(), and other values only dismiss it.
        if (dialogType) {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.stickers_dialog);

            TextView no = (TextView) dialog.findViewById(R.id.no);
            TextView yes = (TextView) dialog.findViewById(R.id.yes);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    switch (Global.getStickersFrom()) {
                        case CHOOSE_ACTIVITY:
                            Intent nIntent1 = new Intent(StickerActivity.this, ChooseActivity.class);
                            startActivity(nIntent1);
                            finish();
                            break;
                        case START:
                            Intent nIntent4 = new Intent(StickerActivity.this, StartActivity.class);
                            startActivity(nIntent4);
                            finish();
                            break;
                    }
                }
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);

            TextView no = (TextView) dialog.findViewById(R.id.no);
            TextView yes = (TextView) dialog.findViewById(R.id.yes);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    switch (Global.getStickersFrom()) {
                        case CHOOSE_ACTIVITY:
                            Intent nIntent1 = new Intent(StickerActivity.this, ChooseActivity.class);
                            startActivity(nIntent1);
                            finish();
                            break;
                        case START:
                            Intent nIntent4 = new Intent(StickerActivity.this, StartActivity.class);
                            startActivity(nIntent4);
                            finish();
                            break;
                    }
                }
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    /**
     * Unregisters both receivers that onStart registered, keeping the pairing one to one across
     * each start and stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * The Wi-Fi receiver is registered on each start, so ads are reloaded whenever Wi-Fi turns on
     * while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReceiverHelper.registerReceiver(context);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Reads the new Wi-Fi state, defaulting to WIFI_STATE_UNKNOWN, and calls loadAds only when
     * Wi-Fi becomes enabled; every other state is ignored.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);

            switch (wifiStateExtra) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
    };

    /**
     * IronSource is told about resume and pause so its ads follow this activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(StickerActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(StickerActivity.this);
    }

    /**
     * Starts an IronSource interstitial load, then loads one native ad into the template view. The
     * unit is the admob_native string only when "bottom check" in the "controls" banner JSON is
     * false or that JSON fails to parse, and a subscribed user always gets "" instead.
     */
    private void initAds() {
        IronSource.loadInterstitial();
        String adUnit = "";
        String bannerExtracted = ReadFromJson.asString(context, "controls", "banner");
        boolean checkFromJson = false;
        try {
            JSONObject jsonObject = new JSONObject(bannerExtracted);
            checkFromJson = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // checkFromJson starts false, so a parse failure above takes the native ad unit just as an
        // explicit false does.
        if (!checkFromJson) {
            adUnit = context.getResources().getString(R.string.admob_native);
        }
        boolean isPremium = PreferencesHelper
                .read(this, "subscribe_prefs", "boolean", "is_subscribed", false);
        if (isPremium) {
            adUnit = "";
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit);
        // A loaded native ad is bound to the template and made visible; a failed load hides the
        // template through the field looked up in onCreate.
        builder.forUnifiedNativeAd(nativeAd -> {
            // Show the ad.
            TemplateView template = findViewById(R.id.mytemplate);
            template.setNativeAd(nativeAd);
            template.setVisibility(View.VISIBLE);
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the template when no ad is loaded.
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the sticker list for the category named in "name_of_json_for_chosen_category" and
     * then switches the screen to sticker mode on the main thread. It appends to stickers, so
     * fromCategoryToSticker clears the list first.
     */
    public void stickerList() {
        try {
            JSONArray json_files = null;
            if (!Utils.readFromFile(context, "check_download").equals("")) {
                int option = Integer.parseInt(Utils.readFromFile(context, "check_download"));
                switch (option) {
                    case 2:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/stickers", Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;
                    case 8:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/face_stickers", Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;
                    case 10:
                        json_files = new JSONArray(Utils.readFromJSONFile(context, "scripts/tattoos", Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;
                    default:
                        break;
                }
            }
            // The second Sticker argument is j - 1, so the first entry gets -1 and entry 5 gets 4;
            // the first argument is the category number from "index". A missing key ends the whole
            // loop at that entry, since the try surrounds the loop.
            for (int j = 0; json_files != null && j < json_files.length(); j++) {
                stickers.add(new Sticker(Integer.parseInt(Utils.readFromFile(StickerActivity.this, "index")),
                        j - 1,
                        json_files.getJSONObject(j).getString("frame name"),
                        json_files.getJSONObject(j).getString("layout mode"),
                        json_files.getJSONObject(j).getString("link to frame"),
                        json_files.getJSONObject(j).getString("name check")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no sticker parsed the user gets a dialog that can't be cancelled, whose OK hides
        // the category list; the code below still runs and switches the screen to the empty strip.
        if (stickers.size() <= 0) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage("Please check your internet connection or phone memory and try again.");
            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    categoryList.setVisibility(View.GONE);
                }
            });
            builder1.setCancelable(false);
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StickerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.stickersList);
        // The adapter receives the preview ImageView and the PhotoSortrView along with the list
        // and the application value.
        final StickersAdapter sticker_list_adapter = new StickersAdapter(stickers, context, iv_new, pStickerView, application);
        sticker_list_adapter.setOnItemClickListener((view, position) -> {
        });
        // The view changes are posted with runOnUiThread because stickerList can be reached from
        // ad callbacks through fromCategoryToSticker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(sticker_list_adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                if ("stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_sticker_picture));
                }
                if ("face_stickers".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_face_sticker_picture));
                }
                if ("tattoos".equals(Global.getChosenApplication())) {
                    textTitle.setText(getString(R.string.select_tattoos_picture));
                    stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                }
                categoryList.setVisibility(View.GONE);
                // clicked and dialogType are set to the sticker-mode values, so the next tap on
                // the category button reopens the list and back shows the exit dialog.
                clicked = true;
                footer.setVisibility(View.VISIBLE);
                stickers_menu.setVisibility(View.VISIBLE);
                menuDividerSticker.setVisibility(View.VISIBLE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                orientation.setVisibility(View.GONE);
                TextView btn_more_camera_text = (TextView) findViewById(R.id.btn_more_text);
                TextView btn_save_text = (TextView) findViewById(R.id.save_text);
                templateView.setVisibility(View.GONE);
                btn_more_camera_text.setVisibility(View.VISIBLE);
                btn_save_text.setVisibility(View.VISIBLE);
                // The menu is shown open with its pressed icon, and stickers_menu_click is set to
                // match, so the next menu tap closes it.
                stickers_menu_click = true;
                dialogType = false;
                btn_save.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called from the AdMob close callback so another rewarded video is loading once the previous
     * one has been dismissed.
     */
    private void loadRewardedVideoAd() {
        rewardedVideoAd.loadAd(getResources().getString(R.string.admob_rewarded), new AdRequest.Builder().build());
    }

    /**
     * Installs the IronSource rewarded-video listener: a reward sets isRewardedIron, and on close
     * a pending reward is cleared and the category is unlocked through fromCategoryToSticker. The
     * other callbacks do nothing.
     */
    private void setListeners() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Checking the flag on close means closing a video without a reward unlocks
                // nothing, and clearing it first keeps a later close from unlocking twice.
                if (isRewardedIron) {
                    isRewardedIron = false;
                    fromCategoryToSticker();
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewardedIron = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * The next rewarded video is requested on every close; the unlock runs only when onRewarded or
     * onRewardedVideoCompleted set isRewarded before this.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        if (isRewarded) {
            isRewarded = false;
            fromCategoryToSticker();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // A completed video sets the same flag as onRewarded, so either event is enough for the
        // unlock when the video closes.
        isRewarded = true;
    }

    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set only by nextBtnClicked; it makes the IronSource interstitial close navigate only when
     * that close follows a tap on Next.
     */
    boolean nextPressed = false;

    /**
     * Requests an IronSource interstitial, creates and loads a new AdMob interstitial and installs
     * the IronSource interstitial listener; the Wi-Fi receiver calls this again, which replaces
     * interstitialAdsNext and both listeners.
     */
    private void loadAds() {
        IronSource.loadInterstitial();

        int interstitialAd = 0;
        // The AdMob unit follows application: stickers uses interstitial 23, face_stickers 24,
        // tattoos 28.
        if (application.equals("stickers")) {
            interstitialAd = R.string.admob_interstitial_23;
        }
        if (application.equals("face_stickers")) {
            interstitialAd = R.string.admob_interstitial_24;
        }
        if (application.equals("tattoos")) {
            interstitialAd = R.string.admob_interstitial_28;
        }

        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(interstitialAd));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The next interstitial is requested before goNext, which starts ChooseActivity
                // and finishes this activity.
                StickerActivity.this.interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                goNext();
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

            @Override
            public void onInterstitialAdClosed() {
                // Requests the next IronSource interstitial, then navigates only when the closed
                // ad came from nextBtnClicked.
                IronSource.loadInterstitial();
                if (nextPressed) {
                    goNext();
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
}
