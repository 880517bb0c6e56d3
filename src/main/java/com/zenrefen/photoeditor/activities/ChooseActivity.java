/*
 * Acts as the hub screen once a photo is picked. It shows the current picture in iv_new, lets the
 * user step back and forward through the bitmaps in MySingleton.bitmapPhoto, and sends the picture
 * to one of many editing tools. Before launching a tool, most handlers capture ll1 as a bitmap and
 * hand it over through the Global application object, often with a temp file path or content URI.
 * They also store indexSlike and brojKlika in MySingleton.tempIndex and tempBrojKlika and set
 * isSubMenuChoosen, so a later onCreate resumes at the same history entry. onCreate picks the
 * picture from, in order, an edited-picture path, the saved history position, an image shared into
 * the app, or the selected picture path. Frames, borders, stickers, face stickers and montages
 * need a network connection, drawing needs a subscription, and save or a confirmed exit empties
 * the history.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aldupport.image.Aldusso;
import com.zenrefen.MySingleton;
import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.eraser.blend.activity.BlendActivity;
import com.zenrefen.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.zenrefen.photoeditor.faceeditor.beauty.main.EditImageActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.mirror.activites.MirrorNewActivity;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;

/**
 * Owns the history cursor for this step. The undo and redo handlers keep indexSlike equal to
 * MySingleton.bitmapPhoto.size() - 1 - brojKlika whenever indexSlike is not -1, and indexSlike is
 * -1 only while brojKlika is 0. So, for a non-empty list whose size does not change between
 * clicks, the pair always names one entry of the shared list.
 */
public class ChooseActivity extends AppCompatActivity {

    /**
     * Entry buttons for the editing tools. btn_more and btn_save are looked up further down, next
     * to the listeners that turn them into exit and save.
     */
    ImageButton btn_text_editor, btn_montages, btn_editor, btn_categories, btn_borders,
            btn_stickers, btn_mirror, btn_more, btn_save, btn_tattoos, btn_draw_paint,
            btn_facewarper, btn_beauty, btn_eraser, btn_blend, btn_face_stickers;
    /**
     * iv_new is the preview that undo and redo repaint from the history list and that save
     * captures; undoBtn and redoBtn are plain ImageViews used as buttons.
     */
    ImageView iv_new, redoBtn, undoBtn, btn_finish;
    private TextView textTitle;
    /**
     * ll1 is the container the tool handlers render with Utils.loadBitmapFromView at its laid-out
     * width and height; background is the root that setSkin paints.
     */
    RelativeLayout ll1, title, background;
    /**
     * Position in MySingleton.bitmapPhoto now on screen; -1 is the fresh state, where the last
     * entry is shown and redo has nothing to do.
     */
    int indexSlike;
    /**
     * Net undo steps: undo adds one, redo subtracts one, and the undo formula uses it to count
     * back from the end of the list.
     */
    int brojKlika;
    int brojac;
    int maxIndexRedo;
    private boolean isUndoClicked;
    ConstraintLayout constraintLayout;
    HorizontalScrollView footer;
    /**
     * Copy of the saved skin name for the anonymous listeners, whose offline dialogs switch on it
     * to pick a background and a text colour.
     */
    String skinColorApp;

    /**
     * This activity, kept for building dialogs, loading assets and, in the face warper handler,
     * the cast to Activity before finish().
     */
    Context context;
    /**
     * Application object cast to Global; it carries the picture handed to tools, the edited flag
     * and the paths written by save.
     */
    Global m_global;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    float[] lastEvent = null;
    float d = 0f;
    float newRot = 0f;

    /**
     * Content URI taken from an ACTION_SEND intent by handleSendImage; isFacebookData turns true
     * only when that URI is non-null, and that flag selects the shared-image branch of the loading
     * chain in onCreate.
     */
    Uri facebookUri;
    boolean isFacebookData = false;
    boolean subOptionsClick = false;
    boolean isUsedTempBitmap = false;
    private boolean isFirstClickUndo = false;
    private static final String TAG = "Touch";
    private static final int MIRROR_RQ = 23;

    /**
     * Runs setup in one pass: read the incoming intent, restore the history cursor, bind views and
     * listeners, load the picture, then apply the skin. The order matters because the loading
     * chain reads isFacebookData set during intent handling, and setSkin needs the header,
     * background and title views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests a fullscreen window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose);

        Log.d("ChooseActivityLifecycle", "onCreated start");
        Log.d("ChooseActivityLifecycle", "Array size:" + MySingleton.bitmapPhoto.size());

        context = this;
        // Registers this activity with Global; the go-premium handler later reads it back through
        // Global.getContext() and casts it to Activity to start billing and finish.
        Global.setContext(this);

        // Image shared from another app
        Intent intent = getIntent();
        // Action and MIME type decide whether this launch is a share from another app.
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a MIME type starting with "image/" is handled. Any other action, a
        // null type, or a non-image type leaves facebookUri null and isFacebookData false.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                facebookUri = handleSendImage(intent);
            }
        }

        // Both flags are cleared on every entry, whatever screen led here.
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationSelected = false;

        // Skin name from the "skin" preferences under "color"; a missing value reads as "default",
        // which falls to the default branch of every skin switch in this class.
        SharedPreferences skinColor = getSharedPreferences("skin", Context.MODE_PRIVATE);
        final String savedSkin = skinColor.getString("color", "default");
        TextView textSave = findViewById(R.id.save_text);
        textSave.setText(R.string.save);

        // Returning after a tool was opened: the cursor stored by that tool's handler in tempIndex
        // and tempBrojKlika is restored, so undo and redo continue from the same entry.
        if (MySingleton.isSubMenuChoosen) {
            indexSlike = MySingleton.tempIndex;
            brojKlika = MySingleton.tempBrojKlika;
            Log.d("ChooseActivityLifecycle", "Submenu true");
        } else {
            // Fresh visit: cursor at -1 with no undo steps, so the last history entry is treated
            // as current.
            indexSlike = -1;
            brojKlika = 0;
        }

        Log.d("ChooseActivityLifecycle", "Index:" + indexSlike);
        Log.d("ChooseActivityLifecycle", "Bool:" + MySingleton.isSubMenuChoosen);

        brojac = 0;
        maxIndexRedo = MySingleton.bitmapPhoto.size() - 1;
        isUndoClicked = false;
        skinColorApp = savedSkin;

        // Works only if Global is the application class; otherwise the cast throws
        // ClassCastException while the activity is being created.
        m_global = (Global) getApplicationContext();

        iv_new = (ImageView) findViewById(R.id.iv_1);

        btn_text_editor = findViewById(R.id.btn_text_editor);
        btn_montages = findViewById(R.id.btn_montages);
        btn_editor = findViewById(R.id.btn_editor);
        btn_categories = findViewById(R.id.btn_categories);
        btn_borders = findViewById(R.id.btn_borders);
        btn_stickers = findViewById(R.id.btn_sticker);
        btn_tattoos = findViewById(R.id.btn_tattoos);
        btn_draw_paint = findViewById(R.id.btn_draw_paint);
        btn_facewarper = findViewById(R.id.btn_face_warper);
        btn_beauty = findViewById(R.id.btn_beauty);
        btn_mirror = findViewById(R.id.btn_mirror);
        btn_eraser = findViewById(R.id.btn_eraser);
        btn_blend = findViewById(R.id.btn_blend);
        btn_face_stickers = findViewById(R.id.btn_face_stickers);

        ll1 = (RelativeLayout) findViewById(R.id.img_preview);
        title = (RelativeLayout) findViewById(R.id.header);
        undoBtn = (ImageView) findViewById(R.id.undoChooseActivity);
        redoBtn = (ImageView) findViewById(R.id.redoChooseActivity);
        constraintLayout = (ConstraintLayout) findViewById(R.id.header_option);
        footer = (HorizontalScrollView) findViewById(R.id.footer_bar);
        background = (RelativeLayout) findViewById(R.id.editor);

        // Hides the more_new button and its label on this screen.
        ImageView fakeBtn = findViewById(R.id.more_new);
        fakeBtn.setVisibility(View.GONE);
        TextView fakeText = findViewById(R.id.more_new_text);
        fakeText.setVisibility(View.GONE);

        // Moves one entry back in MySingleton.bitmapPhoto and shows it. With fewer than two
        // entries, or when index 0 is already shown, it only shows the no-more-undo toast.
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChooseActivityLifecycle", "Index:" + indexSlike);
                if (MySingleton.bitmapPhoto.size() > 1) {
                    if (indexSlike == 0) {
                        Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                    } else {
                        // Counts back from the end using brojKlika before it is incremented. With
                        // 4 entries, from the fresh state the first undo gives 4 - 2 - 0 = 2, then
                        // 1, then 0, leaving brojKlika at 3; a fourth undo hits the index-0 toast.
                        indexSlike = MySingleton.bitmapPhoto.size() - 2 - brojKlika;
                        iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(indexSlike));
                        brojKlika++;
                        Log.d("ChooseActivityLifecycle", "Index1:" + indexSlike);
                    }
                } else {
                    Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Moves one entry forward, reversing one undo; it refuses both in the fresh state (-1) and
        // when the last entry is already shown.
        redoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no undo has happened, so nothing lies ahead of the current picture.
                if (indexSlike == -1) {
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                    Log.d("ChooseActivityLifecycle", "Index-1:" + indexSlike);
                    Log.d("ChooseActivityLifecycle", "Ovaj redo");
                } else if (indexSlike < MySingleton.bitmapPhoto.size() - 1) {
                    indexSlike++;
                    iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(indexSlike));
                    brojKlika--;
                    Log.d("ChooseActivityLifecycle", "Index1:" + indexSlike);
                } else {
                    Log.d("ChooseActivityLifecycle", "Index:2" + indexSlike);
                    Log.d("ChooseActivityLifecycle", "Size:" + MySingleton.bitmapPhoto.size());
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                    Log.d("ChooseActivityLifecycle", "Ovaj redo2");
                }
            }
        });

        // Opens MirrorNewActivity with the current preview saved to a temp file. This handler does
        // not call finish(), so this activity stays below the mirror screen.
        btn_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setMirrorForm(Global.MirrorForm.CHOOSE_ACTIVITY);
                // Renders ll1 at its current laid-out size. The bitmap goes into Global as the
                // selected picture and is also written to a temp file whose path is passed as an
                // extra.
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);
                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);
                // Clearing the edited flag means the next onCreate skips the edited-picture
                // branch, unless a tool sets it again, and falls through to the restored history
                // entry.
                m_global.setIsSelectedPictureEdited(false);
                int maxSize = Utility.maxSizeForDimension(ChooseActivity.this, 1, 1500.0f);
                Intent intent = new Intent(getApplicationContext(), MirrorNewActivity.class);
                intent.putExtra("selectedImagePath", writePath);
                intent.putExtra("isSession", false);
                intent.putExtra("MAX_SIZE", maxSize);
                // Stores the cursor for the next onCreate. From the fresh state the last index is
                // stored instead of -1; with 3 entries that is 2, so the restored cursor points at
                // the same picture. An empty list stores -1.
                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                // tempBrojKlika and isSubMenuChoosen complete the handoff; isSubMenuChoosen is
                // what makes onCreate restore the cursor instead of starting at -1.
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                startActivity(intent);
            }
        });

        // Blend uses the eraser's From flag and passes the temp file as a content URI, which is
        // kept in Global and also set as the intent data.
        btn_blend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setEraserFrom(Global.EraserFrom.CHOOSE_ACTIVITY);

                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);
                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                // FileProvider.getUriForFile needs a provider declared with authority
                // "<package>.provider" whose paths cover the temp file's directory; otherwise it
                // throws IllegalArgumentException.
                Uri outputUri = FileProvider.getUriForFile(ChooseActivity.this,
                        getPackageName() + ".provider",
                        new File(writePath));
                // The URI is stored in Global first, and the intent data below is read back from
                // Global.
                Global.setBgChangerImageUri(outputUri);

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                Intent intent = new Intent(ChooseActivity.this, BlendActivity.class);
                intent.setData(Global.getBgChangerImageUri());
                startActivity(intent);
            }
        });

        // Eraser repeats the blend steps but opens BGChangerEditActivity. The cursor is stored
        // after the intent is built, which makes no difference because nothing between them reads
        // it.
        btn_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setEraserFrom(Global.EraserFrom.CHOOSE_ACTIVITY);
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);
                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);

                m_global.setIsSelectedPictureEdited(false);

                Uri outputUri = FileProvider.getUriForFile(ChooseActivity.this,
                        getPackageName() + ".provider",
                        new File(writePath));
                Global.setBgChangerImageUri(outputUri);

                Intent intent = new Intent(ChooseActivity.this, BGChangerEditActivity.class);
                intent.setData(Global.getBgChangerImageUri());
                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                startActivity(intent);
            }
        });

        // The more button is repurposed as an exit button that opens the same confirmation dialog
        // as the system back key.
        btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.exit_selector);
        btn_more.setOnClickListener(v -> onBackPressed());

        textTitle = (TextView) findViewById(R.id.title);
        // Loaded from assets on each onCreate; if the file is not present under fonts/,
        // createFromAsset throws at runtime.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");

        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.choose_mode_activity));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.save_selector);
        // Save renders iv_new itself, not ll1, and writes it through Utils.saveBitmapChoose. It
        // records the path in Global for the gallery screen, asks the media scanner to index the
        // file, then opens GalleryActivity and finishes.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Utils.loadBitmapFromView(iv_new);
                String writePath = Utils.saveBitmapChoose(bitmap, ChooseActivity.this);
                // Saving ends the history for this session: the list is emptied and tempIndex
                // reset to 0.
                MySingleton.bitmapPhoto.clear();
                MySingleton.tempIndex = 0;
                m_global.setFinishedPicturePath(writePath);
                m_global.setGalleryPicturePath(writePath);
                m_global.setSelectedPicture(bitmap);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + m_global.getFinishedPicturePath())));

                Intent intent = new Intent(ChooseActivity.this, GalleryActivity.class);
                startActivity(intent);
                finish();

                ChooseActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(writePath)));
                intent.putExtra("activity", "selected_image");
            }
        });

        // Tattoos only shows the coming-soon dialog; no picture is captured.
        btn_tattoos.setOnClickListener(view -> {
            premiumComingSoon();
        });

        btn_draw_paint.setOnClickListener(view -> {
            // Drawing is for subscribers only. CheckIfSubscribed.check decides between opening
            // EditDrawImageActivity with the temp path and showing the premium dialog.
            if (CheckIfSubscribed.check(ChooseActivity.this)) {
                Global.setDrawPaintForm(Global.DrawPaintFrom.CHOOSE_ACTIVITY);
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);

                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                Intent intent1 = new Intent(ChooseActivity.this, EditDrawImageActivity.class);
                intent1.putExtra("SELECTED_PHOTOS", writePath);
                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                startActivity(intent1);
            } else {
                // Premium dialog with a transparent theme and no title bar; its background follows
                // the saved skin.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.only_for_premium);

                ImageView cancelPremium = (ImageView) dialog.findViewById(R.id.cancel_premium);
                ImageView goPremium = (ImageView) dialog.findViewById(R.id.go_premium);

                RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_watch_ad);
                // Maps the same skin names as setSkin to the app_bg_3 drawable family; an unknown
                // name uses plain app_bg_3. savedSkin is final, so this lambda can read it.
                switch (savedSkin) {
                    case "purple":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                        break;
                    case "orange":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                        break;
                    case "blue":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                        break;
                    case "green":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                        break;
                    case "red":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                        break;
                    case "cyan":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                        break;
                    case "yellow":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                        break;
                    case "pink":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                        break;
                    case "black":
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                        break;
                    default:
                        backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }

                // Cancel only closes the premium dialog.
                cancelPremium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // With a connection, it sets up billing and moves to BillingActivity; without one,
                // it opens a second dialog that points to Wi-Fi settings.
                goPremium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (IsInternetConnected.check(getApplicationContext())) {

                            // Passes the preference file and key names and the two product ids to
                            // BillingSetup. The activity comes from Global, which onCreate set to
                            // this activity.
                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed",
                                    "premium_month", "premium_year");

                            // Starts the billing screen through the Global context, then finishes
                            // the activity Global holds.
                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                            ((Activity) Global.getContext()).finish();

                        } else {
                            // This inner dialog shadows the premium dialog's name. The OK handler
                            // below therefore cancels only this offline dialog, and the premium
                            // dialog stays open behind it.
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi);
                            ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                            TextView poruka = (TextView) dialog.findViewById(R.id.message);
                            poruka.setText(getString(R.string.premium_dialog));

                            RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                            // Uses the same skin-to-background mapping as the premium dialog, plus
                            // white message text for the named skins; the default branch keeps the
                            // layout's text colour.
                            switch (skinColorApp) {
                                case "purple":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "orange":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                                    poruka.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                default:
                                    backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }

                            final Typeface typeface = Typeface.createFromAsset(
                                    context.getAssets(),
                                    "fonts/CenturyGothicItalic.ttf");
                            poruka.setTypeface(typeface);

                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK opens the system Wi-Fi settings screen and cancels this
                                    // dialog.
                                    final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                    context.startActivity(w);
                                    dialog.cancel();

                                }
                            });
                            dialog.show();

                            // Dimming is applied after show(). dimAmount is set on the window's
                            // attributes, and adding FLAG_DIM_BEHIND pushes those attributes to
                            // the window, giving a 0.7 dim.
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    }
                });

                // The premium dialog gets the same 0.7 dim behind it.
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // Face warper passes the temp image as a content URI in the data of a nested Intent stored
        // under IMAGE_DATA, together with fixed WARP_MODE and IMAGE_SOURCE values.
        btn_facewarper.setOnClickListener(view -> {
            Global.setFaceWarperFrom(Global.FaceWarperFrom.CHOOSE_ACTIVITY);
            Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
            m_global.setSelectedPicture(bitmap);

            String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);

            m_global.setIsSelectedPictureEdited(false);

            if (indexSlike == -1) {
                MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
            } else {
                MySingleton.tempIndex = indexSlike;
            }

            MySingleton.tempBrojKlika = brojKlika;
            MySingleton.isSubMenuChoosen = true;

            Intent intent1 = new Intent(context, PreparingImageActivity.class);
            intent1.putExtra(com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils.WARP_MODE, 0);
            intent1.putExtra(com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE, 10000);
            intent1.putExtra(com.zenrefen.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_DATA,
                    new Intent().setData(FileProvider.getUriForFile(
                            ChooseActivity.this,
                            getPackageName() + ".provider",
                            new File(writePath))));

            // Unlike mirror, blend, eraser or beauty, this handler finishes the activity, so any
            // later ChooseActivity is a new instance that depends on the cursor stored above.
            context.startActivity(intent1);
            ((Activity) context).finish();
        });


        // Beauty opens the faceeditor EditImageActivity imported at the top, a different class
        // from the neweditor one the editor button names in full; the temp path goes as
        // SELECTED_PHOTOS.
        btn_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setBeautyFrom(Global.BeautyFrom.CHOOSE_ACTIVITY);

                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);

                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);

                m_global.setIsSelectedPictureEdited(false);

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                Intent intent = new Intent(ChooseActivity.this, EditImageActivity.class);
                intent.putExtra("SELECTED_PHOTOS", writePath);

                startActivity(intent);
            }
        });

        // Picks the picture source in priority order, and the first true condition wins. An edited
        // picture overrides a restored history position, and a shared image is used only when
        // neither applies.
        if (m_global.getIsSelectedPictureEdited()) {
            Aldusso.with(context).from(m_global.getEditedPicturePath()).placeholder(R.drawable.frames_loading).into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 1");
        } else if (MySingleton.isSubMenuChoosen) {
            // Requires tempIndex to be a valid index into bitmapPhoto; the bitmap is taken
            // straight from the shared list.
            iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
            Log.d("ChooseActivityLifecycle", "Uslov 2");
        } else if (isFacebookData) {
            try {
                // Decodes the shared image through the content resolver and shows it. It then
                // saves a temp copy, whose path becomes the selected picture path, and appends the
                // bitmap to the history so undo and redo include it.
                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), facebookUri);
                iv_new.setImageBitmap(selectedImage);
                m_global.setIsSelectedPictureEdited(false);
                String writePath = Utils.saveTempBitmap(selectedImage, this);
                m_global.setSelectedPicturePath("file://" + writePath);
                MySingleton.bitmapPhoto.add(selectedImage);
            } catch (Exception e) {
            }
        } else {
            // Default: load into iv_new from the path Global holds for the selected picture, with
            // frames_loading as the placeholder.
            Aldusso.with(context).from(m_global.getSelectedPicturePath()).placeholder(R.drawable.frames_loading).into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 3");
        }


        //Start editor
        btn_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the neweditor EditImageActivity with the captured picture saved to a temp
                // file and passed as SELECTED_PHOTOS.
                Global.setEditorFrom(Global.EditorFrom.CHOOSE_ACTIVITY);
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);

                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                Intent intent = new Intent(ChooseActivity.this,
                        com.zenrefen.photoeditor.neweditor.main.activity.EditImageActivity.class);

                intent.putExtra("SELECTED_PHOTOS", writePath);

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;
                // Resets the editor-side fields of MySingleton: indexOfPicture -1, brojKlika 0 and
                // an empty photoEditorBitmaps, the same -1/0 start this screen uses for its own
                // cursor, with isFirstTry set true.
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = true;
                MySingleton.photoEditorBitmaps.clear();

                Log.d("INDEXCHOOSE", "Index:" + indexSlike);
                startActivity(intent);
            }
        });


        // Frames, with a connection: hands over the captured picture, marks frames as the chosen
        // application, opens CategoryActivity and finishes this screen. Without a connection, it
        // shows the Wi-Fi dialog with the frames message.
        btn_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture and the edited-flag reset happen before the connectivity check, so
                // they also run when the offline dialog is shown.
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setIsSelectedPictureEdited(false);
                if (IsInternetConnected.check(getApplicationContext())) {
                    m_global.setSelectedPicture(bitmap);
                    Global.setFramesFrom(Global.FramesFrom.CHOOSE_ACTIVITY);
                    // Frames, borders and montages all open CategoryActivity. The
                    // chosen-application value written here and to Global, the check_download code
                    // and the From flag are the values that differ between those three entries.
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application", "frames");
                    Global.setChosenApplication("frames");
                    // Writes this tool's code "1" to check_download; borders writes "4", stickers
                    // "2", face stickers "8" and montages "5".
                    Utils.writeToFile(context, "1", "check_download");
                    Intent intent = new Intent(ChooseActivity.this, CategoryActivity.class);

                    if (indexSlike == -1) {
                        MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                    } else {
                        MySingleton.tempIndex = indexSlike;
                    }

                    MySingleton.tempBrojKlika = brojKlika;
                    MySingleton.isSubMenuChoosen = true;
                    startActivity(intent);
                    finish();
                } else {
                    // Offline dialog: the message text is set per tool, the background and text
                    // colour per skin, OK opens Wi-Fi settings, and the window is dimmed behind.
                    final Dialog dialog = new Dialog(ChooseActivity.this.context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView poruka = (TextView) dialog.findViewById(R.id.message);
                    poruka.setText(getString(R.string.frames_dialog));

                    RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "purple":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    // Same italic asset font as the screen title, loaded again for the dialog
                    // message.
                    final Typeface typeface = Typeface.createFromAsset(ChooseActivity.this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    poruka.setTypeface(typeface);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ChooseActivity.this.context.startActivity(w);
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        // Borders follows the frames flow with "borders" as the chosen application. Here the
        // picture is captured only inside the connected branch.
        btn_borders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setBordersFrom(Global.BordersFrom.CHOOSE_ACTIVITY);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application", "borders");
                    Utils.writeToFile(context, "4", "check_download");
                    Global.setChosenApplication("borders");
                    Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                    m_global.setSelectedPicture(bitmap);
                    if (indexSlike == -1) {
                        MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                    } else {
                        MySingleton.tempIndex = indexSlike;
                    }

                    MySingleton.tempBrojKlika = brojKlika;
                    MySingleton.isSubMenuChoosen = true;
                    Intent intent = new Intent(ChooseActivity.this, CategoryActivity.class);
                    startActivity(intent);
                    // After CategoryActivity starts, this screen is finished, so the cursor stored
                    // just above is the only link back to this history position.
                    finish();
                } else {
                    // Same offline dialog layout, carrying the borders message.
                    final Dialog dialog = new Dialog(ChooseActivity.this.context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView poruka = (TextView) dialog.findViewById(R.id.message);
                    poruka.setText(ChooseActivity.this.getString(R.string.borders_dialog));

                    RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "purple":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    final Typeface typeface = Typeface.createFromAsset(ChooseActivity.this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    poruka.setTypeface(typeface);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ChooseActivity.this.context.startActivity(w);
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        // Stickers opens StickerActivity instead of CategoryActivity, with "stickers" as the
        // chosen application and check_download code "2".
        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                if (IsInternetConnected.check(getApplicationContext())) {
                    m_global.setSelectedPicture(bitmap);
                    Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application", "stickers");
                    Global.setChosenApplication("stickers");
                    Utils.writeToFile(context, "2", "check_download");

                    if (indexSlike == -1) {
                        MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                    } else {
                        MySingleton.tempIndex = indexSlike;
                    }

                    MySingleton.tempBrojKlika = brojKlika;
                    MySingleton.isSubMenuChoosen = true;
                    Intent intent = new Intent(ChooseActivity.this, StickerActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(ChooseActivity.this.context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView poruka = (TextView) dialog.findViewById(R.id.message);
                    poruka.setText(ChooseActivity.this.getString(R.string.stickers_dialog1));

                    RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "purple":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    final Typeface typeface = Typeface.createFromAsset(ChooseActivity.this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    poruka.setTypeface(typeface);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ChooseActivity.this.context.startActivity(w);
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        // Face stickers reuses the stickers From flag and StickerActivity. Apart from the offline
        // message, only the chosen-application value "face_stickers" and check_download code "8"
        // differ from the stickers button.
        btn_face_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                if (IsInternetConnected.check(getApplicationContext())) {
                    m_global.setSelectedPicture(bitmap);
                    Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application", "face_stickers");
                    Global.setChosenApplication("face_stickers");
                    Utils.writeToFile(context, "8", "check_download");

                    if (indexSlike == -1) {
                        MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                    } else {
                        MySingleton.tempIndex = indexSlike;
                    }

                    MySingleton.tempBrojKlika = brojKlika;
                    MySingleton.isSubMenuChoosen = true;
                    Intent intent = new Intent(ChooseActivity.this, StickerActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(ChooseActivity.this.context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView poruka = (TextView) dialog.findViewById(R.id.message);
                    poruka.setText(ChooseActivity.this.getString(R.string.face_stickers_dialog));

                    RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "purple":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    final Typeface typeface = Typeface.createFromAsset(ChooseActivity.this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    poruka.setTypeface(typeface);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ChooseActivity.this.context.startActivity(w);
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        // Montages follows the frames flow with "montages" and the montages From flag. The edited
        // flag is cleared only once the connection check passes.
        btn_montages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                if (IsInternetConnected.check(getApplicationContext())) {
                    m_global.setSelectedPicture(bitmap);
                    Global.setMontagesFrom(Global.MontagesFrom.CHOOSE_ACTIVITY);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string", "application", "montages");
                    Global.setChosenApplication("montages");
                    Utils.writeToFile(context, "5", "check_download");
                    Intent intent = new Intent(ChooseActivity.this, CategoryActivity.class);
                    m_global.setIsSelectedPictureEdited(false);

                    if (indexSlike == -1) {
                        MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                    } else {
                        MySingleton.tempIndex = indexSlike;
                    }

                    MySingleton.tempBrojKlika = brojKlika;
                    MySingleton.isSubMenuChoosen = true;
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(ChooseActivity.this.context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView ok = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView poruka = (TextView) dialog.findViewById(R.id.message);
                    poruka.setText(ChooseActivity.this.getString(R.string.montages_dialog));

                    RelativeLayout backgroundSetter = (RelativeLayout) dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "purple":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_9);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_6);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_2);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_4);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_7);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_3);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_5);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_8);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3_10);
                            poruka.setTextColor(ChooseActivity.this.context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backgroundSetter.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    final Typeface typeface = Typeface.createFromAsset(ChooseActivity.this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    poruka.setTypeface(typeface);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent w = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ChooseActivity.this.context.startActivity(w);
                            dialog.cancel();

                        }
                    });
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        // Text editor passes the temp image as a content URI in the intent data, like blend and
        // eraser, and finishes this screen after opening PreparingTextEditorActivity.
        btn_text_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Its From flag uses the CHOOSE_ACTIVITY_TEXT value rather than CHOOSE_ACTIVITY.
                Global.setTextEditorFrom(Global.TextEditorFrom.CHOOSE_ACTIVITY_TEXT);
                Bitmap bitmap = Utils.loadBitmapFromView(ll1, ll1.getWidth(), ll1.getHeight());
                m_global.setSelectedPicture(bitmap);
                String writePath = Utils.saveTempBitmap(bitmap, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                Uri outputUri = FileProvider.getUriForFile(ChooseActivity.this,
                        getPackageName() + ".provider",
                        new File(writePath));
                Global.setBgChangerImageUri(outputUri);

                Intent intent = new Intent(ChooseActivity.this, PreparingTextEditorActivity.class);
                intent.setData(Global.getBgChangerImageUri());
                // The handoff fields are written in a different order than in the other handlers;
                // all of them are set before startActivity, so the result is the same.
                MySingleton.isSubMenuChoosen = true;
                MySingleton.tempBrojKlika = brojKlika;

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                startActivity(intent);
                finish();
            }
        });

        // Called last, once constraintLayout, background and textTitle are bound, because setSkin
        // dereferences all three.
        setSkin(savedSkin);
    }


    /**
     * Maps a skin name to a header drawable, an app_bg_2 background and a title colour. Yellow,
     * cyan and any unlisted name, including "default", get black title text; the other named skins
     * get white.
     */
    public void setSkin(String color) {
        switch (color) {
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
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
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                background.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Back is intercepted to ask for confirmation instead of leaving at once; the exit button
     * calls this method too.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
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
        // Yes ends the session: it opens StartActivity, empties the history, clears
        // isSubMenuChoosen so the next ChooseActivity starts fresh at -1, resets tempIndex, then
        // finishes.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseActivity.this, StartActivity.class);
                startActivity(intent);
                MySingleton.bitmapPhoto.clear();
                MySingleton.isSubMenuChoosen = false;
                MySingleton.tempIndex = 0;
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Reads EXTRA_STREAM as a Uri. Only a non-null result sets isFacebookData; a null is returned
     * as is and leaves the shared-image branch off.
     */
    Uri handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            isFacebookData = true;
        }
        return imageUri;
    }

    /**
     * Information dialog showing the coming-soon text; OK only dismisses it, and it is dimmed like
     * the other dialogs.
     */
    private void premiumComingSoon(){
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.main_text);
        TextView okText = (TextView) dialog.findViewById(R.id.ok);
        text.setText(R.string.coming_soon);
        okText.setText(R.string.ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
