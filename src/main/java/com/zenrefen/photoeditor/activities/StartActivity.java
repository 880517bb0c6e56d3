/*
 * Home screen of the photo editor. onCreate resets shared selection state, shows up to three
 * one-off dialogs (rating, notification message, lost connection), and builds the side drawer with
 * its rate, share, privacy, how-to, premium, notification and skin rows. It then wires each
 * feature button either to start another screen directly or to open the system image picker, whose
 * result comes back to onActivityResult, where the request code picks the next screen. The chosen
 * skin is stored under "color" in the "skin" preferences and cached in skinColorApp, and ten
 * per-colour flags record which skin row is current. setSkin applies the stored skin as the last
 * step of onCreate, so every view it touches must already be looked up. Most network-dependent
 * buttons check connectivity first; when offline they show the same Wi-Fi dialog, with its text
 * and background chosen from the cached skin.
 */
package com.zenrefen.photoeditor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenrefen.MySingleton;
import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.collage.ActivityChooseCollage;
import com.zenrefen.photoeditor.cross.Cross;
import com.zenrefen.photoeditor.eraser.BGChangerActivity;
import com.zenrefen.photoeditor.faceeditor.beauty.main.EditImageActivity;
import com.zenrefen.photoeditor.faceeditor.facewarper.FaceWarper;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.notification.NotificationHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.IsInternetConnected;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results from the image pickers and from the storage permission request both come back to this
 * instance. The request codes it issues are 0 to 7, 40 and 10000, and onActivityResult and
 * onRequestPermissionsResult tell them apart by those numbers.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Feature buttons looked up by id in onCreate with explicit casts. The declared widget type
     * must match the layout, or the cast in onCreate throws.
     */
    ImageButton btn_editor, btn_frames, addPhoto, btn_sticker, btn_text_editor, btn_live_wallpapers, btn_montages,
            btn_invitation;
    // Google Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Header title. onCreate gives it the italic asset font, and every skin change sets its text
     * colour to black or white to match the header drawable.
     */
    private TextView textTitle;
    ImageButton btn_save, btn_more,btn_tattoos,btn_coloring_book,btn_face_warper, btn_beauty;
    /**
     * Root drawer of the screen. Its background is the skin's main background. btn_more opens it
     * and the back key closes it while isDrawerOpen is true.
     */
    private DrawerLayout drawerLayout;
    /**
     * Assigned by casting getApplicationContext(), so the application object must be a Global or
     * onCreate throws. The picker result cases store the chosen picture path here.
     */
    Global m_global;
    /**
     * Mirrors the drawer state through the DrawerListener set in onCreate. onBackPressed reads it
     * to decide between closing the drawer and leaving.
     */
    boolean isDrawerOpen;

    /**
     * Skin rows in order: default, blue, cyan, green, yellow, orange, red, pink, purple, black.
     * Each row shows an on or off notification-style icon, and setSkin leaves exactly one of them
     * on.
     */
    ImageView switch_btn1,switch_btn2,switch_btn3,switch_btn4,switch_btn5,switch_btn6,switch_btn7,switch_btn8,switch_btn9,switch_btn10;

    ScrollView menu_scroll;

    Context context;
    /**
     * constraintLayout is the header (header_option), whose background is swapped to the skin's
     * header drawable.
     */
    ConstraintLayout whole_field, constraintLayout;
    private TextView version_text;

    /**
     * Cached copy of the stored skin name. The offline dialogs style themselves from this field,
     * not from the preferences, so it is refreshed right after a colour row writes a new choice.
     */
    private String skinColorApp;
    /**
     * The "skin" preferences and their editor, kept open for the life of the activity so the skin
     * rows can write "color" without reopening them.
     */
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;

    /**
     * Flags that some button handlers raise as they start a flow. For example, isSticker is set by
     * both the sticker and the face-sticker buttons, and isTextEditor by the text editor button.
     */
    boolean isEditor = false;
    boolean isFrames = false;
    boolean isBorder = false;
    boolean isSticker = false;
    boolean isTextEditor = false;
    boolean isLiveW = false;
    boolean isMontages = false;
    boolean isTattoos = false;
    boolean isDrawPaint = false;
    boolean isFaceW = false;
    boolean isColoringBook = false;
    ImageView btn_collage,btn_bg_changer;

    ImageView btn_draw_paint, btn_face_stickers;
    boolean isFaceStickers = false;

    /**
     * Request codes passed to startActivityForResult. onActivityResult matches them with the
     * literal cases 1 to 7, not with these fields, so changing a value here also means changing
     * the matching case label.
     */
    int LAUNCH_FRAMES = 1;
    int LAUNCH_BORDERS = 2;
    int LAUNCH_STICKERS = 3;
    int LAUNCH_TEXT_EDITOR = 4;
    int LAUNCH_MONTAGES = 5;
    int LAUNCH_FACE_STICKERS = 6;
    int LAUNCH_TATTOOS = 7;

    /**
     * Fonts directory under the app's external files directory, created in onCreate if missing.
     * Being static, it holds whatever value the most recent onCreate assigned.
     */
    public static File folder;

    /**
     * Shared by the three skin-menu toggles (settings image, settings text, down arrow), so any of
     * them closes what another opened.
     */
    boolean openMenu = false; //false is closed

    /**
     * True means tapping that colour row will apply the colour. False means it is the current
     * skin, so the next tap takes the row's else branch and reverts the screen to the default
     * look. setSkin sets the stored skin's flag to false, and selecting a row sets the other nine
     * back to true.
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
    public static boolean isFragOpen = false;
    public static boolean isFolderOpen = false;
    /**
     * Shows a single dialog with the first notification text, or a fixed "No new messages" text
     * when there is none or when parsing fails. onCreate calls it only while the "messages alert
     * once" flag is still set.
     */
    private void messageAlert() {
        // The JSON is expected to be an object with a "notifications" array of strings and an "is
        // there new notifications" boolean.
        String json = ReadFromJson.asString(getApplicationContext(), "controls", "notifications");
        JSONObject notifications;
        String firstNote = "";
        boolean isThereNewNotes = false;

        // The first note is read last, so an empty array throws after the flag has been read.
        // firstNote then stays "" and the else branch below is taken.
        try {
            notifications = new JSONObject(json);
            JSONArray jsonNotes = notifications.getJSONArray("notifications");
            isThereNewNotes = notifications.getBoolean("is there new notifications");
            firstNote = jsonNotes.getString(0);
        } catch (JSONException e) {
            // Any parse failure leaves the defaults in place, an empty note and a false flag,
            // which leads to the fallback text.
            e.printStackTrace();
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(StartActivity.this);

        // Both conditions must hold. For example, notes ["Hi"] with the flag true shows "Hi",
        // while the same notes with the flag false show "No new messages".
        if (!firstNote.equals("") && isThereNewNotes) {

            builderSingle.setMessage(firstNote);
        } else {
            builderSingle.setMessage("No new messages");

        }

        builderSingle.setPositiveButton(
                "Close",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The dialog is built and shown in one step. The only button just dismisses it, so nothing
        // is written back.
        builderSingle.create().show();

    }

    /**
     * Pairs with the Cross.showCross call in onCreate. The cleanup runs after the framework's own
     * destroy handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes whatever showCross set up for the cross_container view of this activity.
        Cross.clean();
    }

    /**
     * Sets up the whole screen in one pass: window and layout, shared-state resets, one-off
     * dialogs, drawer rows, skin rows, feature buttons and finally setSkin. Later steps depend on
     * fields assigned by earlier ones, so the order of the lookups matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this activity's window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(StartActivity.this);

        // Clears selections left in the shared singleton by earlier flows, so the coloring book,
        // invitation and multi-image pickers all start from a fresh state when entered from here.
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationSelected = false;

        MySingleton.isFirstImage = true;
        // Emptied rather than replaced, so any code holding the same list instance sees it empty.
        MySingleton.indexOfSelectedImages.clear();

        MySingleton.isAllSelected = false;

        int saveValue;

        // The rating prompt reads a counter ("value") and a shown-once flag ("once") from the
        // "rate_check" preferences. This method only reads the counter.
        SharedPreferences preferences = getSharedPreferences("rate_check",0);
        SharedPreferences.Editor editor = preferences.edit();

        saveValue = preferences.getInt("value",0);
        boolean alreadyDone = preferences.getBoolean("once",false);


        // The prompt appears when the counter is exactly 3 or 6 and the flag is unset. Example:
        // with value 3 and once false, the dialog shows and once becomes true, so a later value of
        // 6 shows nothing.
        if ((saveValue == 3 || saveValue == 6) && !alreadyDone) {
            // Transparent themed dialog without a title. Its two text buttons come from the
            // rate_us layout, so those ids must exist there or the listeners below fail.
            Dialog dialog = new Dialog(StartActivity.this,R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rate_us);
            TextView later = (TextView) dialog.findViewById(R.id.rate_later);
            TextView rate = (TextView) dialog.findViewById(R.id.rate_rate_now);

            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rate() is opened before the dialog is dismissed. The dialog closes either
                    // way.
                    rate();
                    dialog.dismiss();
                }
            });

            dialog.show();

            // dimAmount is changed on the live attributes object first. addFlags then pushes those
            // attributes to the window, so the 0.7 dim takes effect only because it is set before
            // that call.
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Written as soon as the dialog is shown, not when a button is pressed, so leaving by
            // the back key also counts as shown.
            editor.putBoolean("once", true);
            editor.apply();

        }
        // Hands the cross_container image to Cross. onDestroy calls Cross.clean to undo it.
        Cross.showCross(StartActivity.this, (ImageView) findViewById(R.id.cross_container));
        m_global = (Global) getApplicationContext();
        // Kept so the inner listeners can use the activity as a Context, and so the face warper
        // handler can cast it to Activity and AppCompatActivity.
        context = StartActivity.this;
        ((TextView) findViewById(R.id.btn_more_text)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.save_text)).setVisibility(View.GONE);
        boolean isAlertDone;

        // The "once" flag in "messages alert once" defaults to true, so the notification dialog
        // appears on the first launch and is then switched off below.
        SharedPreferences alertPrefs = getSharedPreferences("messages alert once", 0);
        SharedPreferences.Editor alertEditor = alertPrefs.edit();

        // The skin defaults to "default" when nothing is stored. Any unknown stored value also
        // falls to the default styling in every switch below.
        colorChoice = getSharedPreferences("skin", 0);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        // Another part of the app leaves this flag set after a lost connection. It is shown once
        // here and then cleared, so the dialog does not repeat on the next launch.
        Boolean isAfterLostInternet = PreferencesHelper.read(getApplicationContext(),
                "after_lost_internet", "boolean", "has_lost_internet", false);

        if (isAfterLostInternet) {
            ReceiverHelper.showLostInternetDialog(StartActivity.this);
            PreferencesHelper.write(getApplicationContext(),
                    "after_lost_internet", "boolean", "has_lost_internet", false);
        }

        // Resets the saved list scroll position for the application recorded in Global, so coming
        // back to that flow starts at the top. Names not listed, such as "coloring_book" or
        // "invitation_cards", leave their positions untouched.
        switch (Global.getChosenApplication()) {

            case "wallpapers":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS);

                break;

            case "frames":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);

                break;

            case "montages":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);

                break;

            case "moving_objects":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS);

                break;

            case "borders":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);

                break;

            case "face_stickers":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                break;

            case "stickers":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);

                break;

            case "backgrounds":
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);

                break;
        }

        // mkdir creates only the last path segment. That is enough here because
        // getExternalFilesDir has already made the parent directory.
        folder = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/fonts");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Reads the flag with a default of true, shows the message dialog, and stores false, so
        // later launches skip it.
        isAlertDone = alertPrefs.getBoolean("once",true);
        if (isAlertDone) {
            messageAlert();
            alertEditor.putBoolean("once", false);
            alertEditor.apply();
        }

        // Every view below is looked up before any listener or setSkin uses it. setSkin, called at
        // the end of onCreate, relies on the switch rows, drawerLayout, constraintLayout and
        // textTitle being set.
        final ImageButton galleryButton = (ImageButton) findViewById(R.id.main_gallery_ibtn);
        addPhoto = (ImageButton) findViewById(R.id.main_select_picture_ibtn);
        btn_collage = (ImageView) findViewById(R.id.main_collage_ibtn);
        btn_editor = (ImageButton) findViewById(R.id.btn_editor);
        btn_frames = (ImageButton) findViewById(R.id.btn_frames);
        btn_sticker = (ImageButton) findViewById(R.id.btn_sticker);
        btn_text_editor = (ImageButton) findViewById(R.id.btn_text_editor);
        btn_live_wallpapers = (ImageButton) findViewById(R.id.btn_live_wallpapers);
        btn_montages = (ImageButton) findViewById(R.id.btn_montages);
        btn_tattoos = (ImageButton) findViewById(R.id.btn_tattoos);
        btn_coloring_book = (ImageButton) findViewById(R.id.btn_coloring_book);
        btn_face_warper = (ImageButton) findViewById(R.id.btn_face_warper);
        btn_beauty = (ImageButton) findViewById(R.id.btn_beauty);
        btn_bg_changer = (ImageView) findViewById(R.id.btn_bg_changer);
        btn_draw_paint = (ImageView) findViewById(R.id.btn_draw_paint);
        btn_face_stickers = (ImageView) findViewById(R.id.btn_face_stickers);

        btn_invitation = (ImageButton) findViewById(R.id.btn_invitation);

        version_text = (TextView) findViewById(R.id.version_text);
        // The drawer label is a fixed string set in code, not read from the package.
        version_text.setText("Version 5.0");

        switch_btn1 = findViewById(R.id.switch_btn1);
        switch_btn2 = findViewById(R.id.switch_btn2);
        switch_btn3 = findViewById(R.id.switch_btn3);
        switch_btn4 = findViewById(R.id.switch_btn4);
        switch_btn5 = findViewById(R.id.switch_btn5);
        switch_btn6 = findViewById(R.id.switch_btn6);
        switch_btn7 = findViewById(R.id.switch_btn7);
        switch_btn8 = findViewById(R.id.switch_btn8);
        switch_btn9 = findViewById(R.id.switch_btn9);
        switch_btn10 = findViewById(R.id.switch_btn10);

        menu_scroll = findViewById(R.id.menu_scroll);

        LinearLayout scrollLayout = findViewById(R.id.scroll_layout);

        // The "about messages" row, plus two "new" badges: one on the more button and one beside
        // the row.
        TextView messageText = findViewById(R.id.about_messages);
        ImageView moreNew = findViewById(R.id.more_new);
        ImageView messageNew = findViewById(R.id.about_messages_new);

        constraintLayout = findViewById(R.id.header_option);

        // Opening the full notification list marks the notifications as seen. The local "new
        // notifications" flag is cleared first, so the badges stay hidden on later launches even
        // while the JSON still reports new notes.
        messageText.setOnClickListener(v -> {
            SharedPreferences.Editor editor1 = getSharedPreferences("new notifications", MODE_PRIVATE).edit();
            editor1.putBoolean("is there new notifications", false);
            editor1.apply();

            moreNew.setVisibility(View.GONE);
            messageNew.setVisibility(View.GONE);

            // Same parsing as messageAlert, but every note is collected instead of only the first.
            String json = ReadFromJson.asString(getApplicationContext(), "controls", "notifications");
            JSONObject notifications;
            boolean isThereNewNotes = false;
            ArrayList<String> notesList = new ArrayList<>();

            try {
                notifications = new JSONObject(json);
                JSONArray jsonNotes = notifications.getJSONArray("notifications");
                isThereNewNotes = notifications.getBoolean("is there new notifications");
                // Each note is read by index. A bad entry throws out of the loop, so the notes
                // collected before it are still listed.
                for (int i = 0; i < jsonNotes.length(); i++) {
                    notesList.add(jsonNotes.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(StartActivity.this);

            String[] notesArray = notesList.toArray(new String[notesList.size()]);

            // A non-empty list with the JSON flag set shows the notes as list items. Otherwise a
            // single fallback message is shown.
            if (!(notesArray.length == 0) && isThereNewNotes) {

                builderSingle.setItems(notesArray, null);

            } else {
                builderSingle.setMessage("No new notifications");
            }

            builderSingle.setPositiveButton(
                    "Close",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builderSingle.create().show();
        });

        // Both badges start hidden and are shown only when both checks below pass.
        moreNew.setVisibility(View.GONE);
        messageNew.setVisibility(View.GONE);

        // The local flag defaults to true, so on a fresh install the JSON flag alone decides
        // whether the badges show.
        boolean isThereNewNotifications = getSharedPreferences("new notifications", MODE_PRIVATE)
                .getBoolean("is there new notifications", true);
        boolean isNifications = false;
        String json = ReadFromJson.asString(getApplicationContext(), "controls", "notifications");
        try {
            JSONObject notifications = new JSONObject(json);
            isNifications = notifications.getBoolean("is there new notifications");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: JSON flag true and local flag true shows both badges. After the user has opened
        // the list, the local flag is false and the badges stay hidden.
        if (isNifications && isThereNewNotifications) {
            moreNew.setVisibility(View.VISIBLE);
            messageNew.setVisibility(View.VISIBLE);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only open and closed are tracked. Slide and state changes are ignored, so isDrawerOpen
        // flips only when the drawer settles.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                isDrawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        textTitle = (TextView) findViewById(R.id.title);
        // The italic font is loaded from the app assets each time it is needed, here and again in
        // every offline dialog.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.main_activity));

        btn_save = (ImageButton) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // btn_save shows the info icon on this screen.
        btn_save.setImageResource(R.mipmap.info_blanco);
        btn_more = (ImageButton) findViewById(R.id.btn_more);
        // The more button opens the drawer from the start edge. While it is open, the back key
        // closes it instead of leaving the activity.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Each drawer row is made of an icon, a label, an arrow and a full-row view. All four get
        // the same action, so a tap anywhere on the row works.
        ImageView rate_image = (ImageView) findViewById(R.id.image1);
        TextView rate_text = (TextView) findViewById(R.id.text1);
        ImageView rate_next = (ImageView) findViewById(R.id.image11);
        View rate_view = (View) findViewById(R.id.view1);

        rate_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        rate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        rate_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        rate_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });

        // Share row, wired the same way as the rating row, with all four parts calling share().
        ImageView share_image = (ImageView) findViewById(R.id.image2);
        TextView share_text = (TextView) findViewById(R.id.text2);
        ImageView share_next = (ImageView) findViewById(R.id.image12);
        View share_view = (View) findViewById(R.id.view2);

        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        share_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        share_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // More-apps row, wired the same way, with all four parts calling more().
        ImageView more_image = (ImageView) findViewById(R.id.image3);
        TextView more_text = (TextView) findViewById(R.id.text3);
        ImageView more_next = (ImageView) findViewById(R.id.image13);
        View more_view = (View) findViewById(R.id.view3);

        more_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more();
            }
        });

        more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more();
            }
        });

        more_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more();
            }
        });

        more_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more();
            }
        });

        // The privacy row has no separate arrow, so three views share the action.
        ImageView privacy_image = (ImageView) findViewById(R.id.privacy_next);
        TextView privacy_text = (TextView) findViewById(R.id.privacy_text);
        View privacy_view = (View) findViewById(R.id.view_privacy);

        privacy_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read from the tapped view's tag, so the layout decides it. Each
                // of the three views needs the tag set to its own copy of the URL.
                String url = (String) v.getTag();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with CATEGORY_BROWSABLE hands the link to an app that can open web
                // links, such as a browser.
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                StartActivity.this.startActivity(i);

            }
        });

        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                StartActivity.this.startActivity(i);
            }
        });

        privacy_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                StartActivity.this.startActivity(i);
            }
        });

        ImageView go_how_to_use = (ImageView) findViewById(R.id.go_how_to_use);
        TextView go_how_to_use_text = (TextView) findViewById(R.id.go_how_to_use_text);

        // Opens the how-to-use layout as a full-screen dialog, styled from the skin as it is
        // stored at tap time.
        go_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.activity_how_to_use);

                DrawerLayout main_layout = (DrawerLayout) dialog.findViewById(R.id.drawer_layout_htu);
                ConstraintLayout htu_header = (ConstraintLayout) dialog.findViewById(R.id.header);
                TextView htu_title = (TextView) dialog.findViewById(R.id.title);
                // Read from preferences at tap time rather than from skinColorApp, so a colour row
                // chosen since onCreate is reflected here.
                String skin = colorChoice.getString("color", "default");//"blue" etc..
                // Title colours: cyan and yellow use black and the other colours use white. The
                // default case and unknown values leave the layout's own title colour.
                switch (skin) {
                    case "default":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2); //default
                        htu_header.setBackgroundResource(R.drawable.app_header);
                        break;
                    case "blue":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_2); //blue
                        htu_header.setBackgroundResource(R.drawable.app_header_2);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_3);
                        htu_header.setBackgroundResource(R.drawable.app_header_3);
                        htu_title.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case "green":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_4);
                        htu_header.setBackgroundResource(R.drawable.app_header_4);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_5);
                        htu_header.setBackgroundResource(R.drawable.app_header_5);
                        htu_title.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case "orange":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_6);
                        htu_header.setBackgroundResource(R.drawable.app_header_6);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_7);
                        htu_header.setBackgroundResource(R.drawable.app_header_7);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_8);
                        htu_header.setBackgroundResource(R.drawable.app_header_8);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_9);
                        htu_header.setBackgroundResource(R.drawable.app_header_9);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_10);
                        htu_header.setBackgroundResource(R.drawable.app_header_10);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        main_layout.setBackgroundResource(R.drawable.app_bg_2);
                        htu_header.setBackgroundResource(R.drawable.app_header);
                        break;
                }
                // The OK button is the only control that closes the dialog in code. The back key
                // also cancels a Dialog by default.
                View dialogButton = dialog.findViewById(R.id.how_to_use_ok_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // Same dim-before-addFlags order as the rating dialog, so the 0.7 dim applies.
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // The text label opens the same how-to dialog as the icon, built again from scratch on
        // each tap.
        go_how_to_use_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.activity_how_to_use);

                DrawerLayout main_layout = (DrawerLayout) dialog.findViewById(R.id.drawer_layout_htu);
                ConstraintLayout htu_header = (ConstraintLayout) dialog.findViewById(R.id.header);
                TextView htu_title = (TextView) dialog.findViewById(R.id.title);
                String skin = colorChoice.getString("color", "default");//"blue" etc..
                switch (skin) {
                    case "default":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2); //default
                        htu_header.setBackgroundResource(R.drawable.app_header);
                        break;
                    case "blue":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_2); //blue
                        htu_header.setBackgroundResource(R.drawable.app_header_2);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_3);
                        htu_header.setBackgroundResource(R.drawable.app_header_3);
                        htu_title.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case "green":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_4);
                        htu_header.setBackgroundResource(R.drawable.app_header_4);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_5);
                        htu_header.setBackgroundResource(R.drawable.app_header_5);
                        htu_title.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case "orange":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_6);
                        htu_header.setBackgroundResource(R.drawable.app_header_6);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_7);
                        htu_header.setBackgroundResource(R.drawable.app_header_7);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_8);
                        htu_header.setBackgroundResource(R.drawable.app_header_8);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_9);
                        htu_header.setBackgroundResource(R.drawable.app_header_9);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        main_layout.setBackgroundResource(R.drawable.app_bg_2_10);
                        htu_header.setBackgroundResource(R.drawable.app_header_10);
                        htu_title.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        main_layout.setBackgroundResource(R.drawable.app_bg_2);
                        htu_header.setBackgroundResource(R.drawable.app_header);
                        break;
                }
                View dialogButton = dialog.findViewById(R.id.how_to_use_ok_button);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        ImageView go_premium_icon = (ImageView) findViewById(R.id.go_premium_icon);
        TextView go_premium_text = (TextView) findViewById(R.id.go_premium_text);

        // Goes premium when online; otherwise shows the Wi-Fi dialog with the premium message.
        go_premium_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternetConnected.check(context)) {
                    // The click already runs on the UI thread, where runOnUiThread runs the action
                    // at once. premium() also checks the connection again itself.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            premium();
                        }
                    });

                } else {
                    // Offline dialog from the turnofwifi layout. The message text is set per
                    // caller, while the background and text colour follow skinColorApp.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.premium_dialog));
                    RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                    // Each colour has its own dialog background. Every non-default colour also
                    // sets the message text to white, while default and unknown values keep the
                    // layout's text colour.
                    switch (skinColorApp) {
                        case "default":
                            backGround.setBackgroundResource(R.drawable.app_bg_3);//default
                            break;
                        case "blue":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_2);//blue
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backGround.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeface);

                    // The Wi-Fi icon opens the system Wi-Fi settings and cancels the dialog. The
                    // user has to tap the button again after reconnecting.
                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(i);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Same behaviour as the premium icon, duplicated for the label.
        go_premium_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternetConnected.check(context)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            premium();
                        }
                    });

                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.premium_dialog));
                    RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "default":
                            backGround.setBackgroundResource(R.drawable.app_bg_3);//default
                            break;
                        case "blue":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_2);//blue
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backGround.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeface);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(i);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Notification on/off toggle. The stored value "is_turned_on" in "notificationsPrefs"
        // defaults to true, so the toggle starts on when nothing has been saved.
        ImageView switchBtn = (ImageView) findViewById(R.id.switch_btn);
        switchBtn.setVisibility(View.VISIBLE);
        // Get notification value
        Boolean isNotificationOn = PreferencesHelper.read(getApplicationContext(),
                "notificationsPrefs", "boolean", "is_turned_on", true);

        if (isNotificationOn) {
            switchBtn.setImageResource(R.drawable.more_settings_notifications_on);

        } else  {
            switchBtn.setImageResource(R.drawable.more_settings_notifications_off);

        }

        // The state is read again from preferences on each tap instead of being cached, so the
        // icon and the scheduled alarm follow the stored value even if something else changed it.
        switchBtn.setOnClickListener((view)-> {
            Boolean isNotificationOn1 = PreferencesHelper.read(getApplicationContext(),
                    "notificationsPrefs", "boolean", "is_turned_on", true);

            if (!isNotificationOn1) {
                switchBtn.setImageResource(R.drawable.more_settings_notifications_on);
                PreferencesHelper.write(getApplicationContext(),
                        "notificationsPrefs", "boolean", "is_turned_on", true);

                // Turning notifications on schedules the recurring alarm through
                // NotificationHelper, and turning them off cancels it, so the stored flag and the
                // alarm change together.
                NotificationHelper.setAlarmForThreeDays(StartActivity.this);
            } else {
                switchBtn.setImageResource(R.drawable.more_settings_notifications_off);
                PreferencesHelper.write(getApplicationContext(),
                        "notificationsPrefs", "boolean", "is_turned_on", false);


                NotificationHelper.cancelAlarmForThreeDays(StartActivity.this);
            }
        });

        // The skin options list is hidden until one of the three toggle views below opens it.
        ImageView downBtn = findViewById(R.id.down_btn);
        ConstraintLayout optionsList = findViewById(R.id.options_list);
        TextView settingsText = findViewById(R.id.settings_text);
        ImageView settingsImage = findViewById(R.id.settings_image);

        // Default row. On the first tap (defaultSwitch true) it stores "default", refreshes the
        // cache, shows the default look and resets the other nine flags. A second tap only
        // re-applies the default look and re-arms the flag, without writing preferences.
        switch_btn1.setOnClickListener(view -> {

            if (defaultSwitch) {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                // The cache is read back from the preferences just written, so it holds exactly
                // what was stored.
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                defaultSwitch = false;

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                // Re-arming every other colour means a later tap on any of them selects it on the
                // first try.
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                // The else path changes no icons and writes nothing to preferences. It only
                // repaints the default backgrounds and title colour.
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                defaultSwitch =true;
            }

        });

        // Blue row. Selecting it stores "blue", paints the blue background and header with a white
        // title, turns every other row off and re-arms the other flags. A second tap stores
        // "default", repaints the default look and moves the on icon to the default row.
        switch_btn2.setOnClickListener(view->{

            if(blueSwitch) {
                colorChoiceEditor.putString("color", "blue");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                // Example: with blue stored, setSkin has already cleared blueSwitch, so the first
                // tap on this row after launch reverts to default instead of selecting blue again.
                blueSwitch = false;

                switch_btn2.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                // Reverting writes "default" to preferences, so the next launch opens with the
                // default skin.
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                // The default row takes the on icon. defaultSwitch is left unchanged here.
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                blueSwitch = true;
            }

        });

        // Cyan row. Same toggle pattern as blue, but with a black title over the cyan header.
        switch_btn3.setOnClickListener(view->{

            if(cyanSwitch) {
                colorChoiceEditor.putString("color", "cyan");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                cyanSwitch = false;

                switch_btn3.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                cyanSwitch = true;
            }

        });

        // Green row. Same toggle pattern, with a white title.
        switch_btn4.setOnClickListener(view -> {

            if(greenSwitch) {
                colorChoiceEditor.putString("color", "green");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                greenSwitch = false;

                switch_btn4.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                greenSwitch = true;
            }

        });

        // Yellow row. Same toggle pattern, with a black title like cyan and default.
        switch_btn5.setOnClickListener(view -> {
            if(yellowSwitch) {
                colorChoiceEditor.putString("color", "yellow");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                yellowSwitch = false;

                switch_btn5.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                yellowSwitch = true;
            }

        });

        // Orange row. Same toggle pattern, with a white title.
        switch_btn6.setOnClickListener(view -> {
            if(orangeSwitch) {
                colorChoiceEditor.putString("color", "orange");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                orangeSwitch = false;

                switch_btn6.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                redSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                orangeSwitch = true;
            }

        });

        // Red row. Same toggle pattern, with a white title.
        switch_btn7.setOnClickListener(view -> {

            if(redSwitch) {
                colorChoiceEditor.putString("color", "red");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                redSwitch = false;

                switch_btn7.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                redSwitch = true;
            }

        });

        // Pink row. Same toggle pattern, with a white title.
        switch_btn8.setOnClickListener(view -> {

            if(pinkSwitch) {
                colorChoiceEditor.putString("color", "pink");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                pinkSwitch = false;

                switch_btn8.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                redSwitch = true;
                purpleSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                pinkSwitch = true;
            }

        });

        // Purple row. Same toggle pattern, with a white title.
        switch_btn9.setOnClickListener(view -> {

            if(purpleSwitch) {
                colorChoiceEditor.putString("color", "purple");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                purpleSwitch = false;

                switch_btn9.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                pinkSwitch = true;
                redSwitch = true;
                blackSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                purpleSwitch = true;
            }

        });

        // Black row. Same toggle pattern, with a white title over the black header.
        switch_btn10.setOnClickListener(view -> {

            if(blackSwitch) {
                colorChoiceEditor.putString("color", "black");
                colorChoiceEditor.apply();
                skinColorApp = colorChoice.getString("color", "default");//"blue" etc..
                blackSwitch = false;

                switch_btn10.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);

                defaultSwitch = true;
                blueSwitch = true;
                cyanSwitch = true;
                greenSwitch = true;
                yellowSwitch = true;
                orangeSwitch = true;
                pinkSwitch = true;
                purpleSwitch = true;
                redSwitch = true;

            } else  {
                colorChoiceEditor.putString("color", "default");
                colorChoiceEditor.apply();
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);

                blackSwitch = true;
            }

        });

        // The settings image, settings text and down arrow each toggle the skin list. All three
        // update the same image and openMenu, so the pressed or normal image always matches the
        // list's visibility.
        settingsImage.setOnClickListener(view->{
            if (!openMenu) {
                settingsImage.setImageResource(R.drawable.more_choose_skin_pressed);
                optionsList.setVisibility(View.VISIBLE);
                openMenu = true;
            } else {
                settingsImage.setImageResource(R.drawable.more_choose_skin_normal);
                optionsList.setVisibility(View.GONE);
                openMenu = false;
            }

        });

        settingsText.setOnClickListener(view -> {

            if (!openMenu) {
                settingsImage.setImageResource(R.drawable.more_choose_skin_pressed);
                optionsList.setVisibility(View.VISIBLE);
                openMenu = true;
            } else {
                settingsImage.setImageResource(R.drawable.more_choose_skin_normal);
                optionsList.setVisibility(View.GONE);
                openMenu = false;
            }

        });

        downBtn.setOnClickListener(view->{

            if (!openMenu) {
                settingsImage.setImageResource(R.drawable.more_choose_skin_pressed);
                optionsList.setVisibility(View.VISIBLE);
                openMenu = true;
            } else {
                settingsImage.setImageResource(R.drawable.more_choose_skin_normal);
                optionsList.setVisibility(View.GONE);
                openMenu = false;
            }

        });

                // Collage opens its chooser with an "activity" extra of "main" and finishes this
                // screen, so the chooser is expected to decide where back leads.
                btn_collage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(StartActivity.this, ActivityChooseCollage.class);
                        intent.putExtra("activity", "main");
                        startActivity(intent);
                        finish();
                    }
                });

        // Invitations need a connection. When online, the shared flag, Global's source and chosen
        // application, and the "chosen_app_prefs" entry are all set before CategoryActivity
        // starts, so that screen finds them ready.
        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    MySingleton.isInvitationSelected = true;
                    Global.setInvitationFrom(Global.InvitationFrom.START);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                            "application", "invitation_cards");
                    Global.setChosenApplication("invitation_cards");

                    // Writes this flow's value to the "check_download" file, as the coloring book
                    // and picker result flows do with their own values.
                    Utils.writeToFile(context, "12", "check_download");

                    // open Category Activity
                    Intent intent = new Intent(StartActivity.this, CategoryActivity.class);
                    // Unlike most flows, this one does not finish the activity, so back returns to
                    // this screen.
                    startActivity(intent);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    // Only the message differs from the other offline dialogs. It uses the
                    // invitation text.
                    message.setText(getString(R.string.invitation_dialog));
                    RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "default":
                            backGround.setBackgroundResource(R.drawable.app_bg_3);//default
                            break;
                        case "blue":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_2);//blue
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backGround.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeface);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(i);
                            dialog.cancel();

                        }
                    });

                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Text editor opens the gallery picker with request code 4. Case 4 of onActivityResult
        // sends the picked picture to PreparingTextEditorActivity.
        btn_text_editor.setOnClickListener(view->{
            isTextEditor = true;
            Global.setTextEditorFrom(Global.TextEditorFrom.START_TEXT);
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    LAUNCH_TEXT_EDITOR);

        });

        // Live wallpapers and the editor chooser replace this screen, because finish follows
        // startActivity.
        btn_live_wallpapers.setOnClickListener(view ->
        {
            isLiveW=true;
            startActivity(new Intent(StartActivity.this,WallpaperMenuActivity.class));
            finish();
        });

        btn_editor.setOnClickListener(view ->
        {
            startActivity(new Intent(StartActivity.this, ChooseEditorActivity.class));
            finish();
        });

        // Clears the coloring-book and invitation flags again before frames, in case another flow
        // set them after onCreate.
        btn_frames.setOnClickListener(view ->
        {
            MySingleton.isColoringBookSelected = false;
            MySingleton.isInvitationSelected = false;

            startActivity(new Intent(StartActivity.this, ChooseFramesActivity.class));
            finish();
        });

        // Stickers need a connection. When online, the chosen application is recorded in both
        // Global and preferences, and the gallery opens with code 3, whose result goes to
        // StickerActivity.
        btn_sticker.setOnClickListener(view ->
        {

            if (IsInternetConnected.check(getApplicationContext())) {
                Global.setStickersFrom(Global.StickersFrom.START);
                PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                        "application", "stickers");
                Global.setChosenApplication("stickers");

                isSticker = true;
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        LAUNCH_STICKERS);
            } else {
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);

                ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                // The offline dialog uses the first sticker message.
                message.setText(getString(R.string.stickers_dialog1));
                RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                switch(skinColorApp){
                    case "default":
                        backGround.setBackgroundResource(R.drawable.app_bg_3); //default
                        break;
                    case "blue":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_2); //blue
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        backGround.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }

                Typeface messageTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                message.setTypeface(messageTypeface);

                turnWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(i);
                        dialog.cancel();

                    }
                });

                dialog.show();

                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // Montages follow the sticker pattern with code 5, whose result goes to CategoryActivity.
        btn_montages.setOnClickListener(view ->
        {

            if (IsInternetConnected.check(getApplicationContext())) {
                Global.setMontagesFrom(Global.MontagesFrom.START);
                PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                        "application", "montages");
                Global.setChosenApplication("montages");

                isMontages = true;
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        LAUNCH_MONTAGES);
            } else {

                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.turnofwifi);

                ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                TextView message = dialog.findViewById(R.id.message);
                message.setText(getString(R.string.montages_dialog));
                RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                switch(skinColorApp){
                    case "default":
                        backGround.setBackgroundResource(R.drawable.app_bg_3); //default
                        break;
                    case "blue":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_2); //blue
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "purple":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                        message.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        backGround.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }

                Typeface messageTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                message.setTypeface(messageTypeface);

                turnWifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(i);
                        dialog.cancel();

                    }
                });

                dialog.show();

                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        // The background changer needs no connection or picker here. Global records that it was
        // started from this screen before it opens.
        btn_bg_changer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setEraserFrom(Global.EraserFrom.START);
                Intent intent = new Intent(StartActivity.this, BGChangerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Tattoos only show the "coming soon" dialog.
        btn_tattoos.setOnClickListener(view ->
        {
            premiumComingSoon();
        });

        // Coloring book follows the invitation pattern: it sets flags and the chosen application,
        // writes its own "check_download" value and opens CategoryActivity without finishing.
        btn_coloring_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    MySingleton.isColoringBookSelected = true;

                    Global.setColoringFrom(Global.ColoringFrom.START);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                            "application", "coloring_book");
                    Global.setChosenApplication("coloring_book");

                    isColoringBook = true;

                    Utils.writeToFile(context, "9", "check_download");

                    // open Category Activity
                    Intent intent = new Intent(StartActivity.this, CategoryActivity.class);
                    startActivity(intent);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.coloring_book_dialog));
                    RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "default":
                            backGround.setBackgroundResource(R.drawable.app_bg_3);//default
                            break;
                        case "blue":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_2);//blue
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backGround.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeface);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(i);
                            dialog.cancel();

                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Drawing records its source in Global, then opens its chooser and finishes this screen.
        btn_draw_paint.setOnClickListener(view ->{
            Global.setDrawPaintForm(Global.DrawPaintFrom.START);
            startActivity(new Intent(StartActivity.this,DrawPaintChooseActivity.class));
            finish();
        });
        // Face stickers use the sticker flow with code 6, so their result also lands in
        // StickerActivity. The chosen application is "face_stickers", and isSticker is raised as
        // for plain stickers.
        btn_face_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setStickersFrom(Global.StickersFrom.START);
                    PreferencesHelper.write(getApplicationContext(), "chosen_app_prefs", "string",
                            "application", "face_stickers");
                    Global.setChosenApplication("face_stickers");

                    isSticker = true;
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            LAUNCH_FACE_STICKERS);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.face_stickers_dialog));
                    RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "default":
                            backGround.setBackgroundResource(R.drawable.app_bg_3);//default
                            break;
                        case "blue":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_2);//blue
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            backGround.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeface);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(i);
                            dialog.cancel();

                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // The source is set before the permission check, so it is already in place whether the
        // gallery opens now or after the permission result.
        btn_face_warper.setOnClickListener(view ->{
            Global.setFaceWarperFrom(Global.FaceWarperFrom.START);
            // Before Android 10 the face warper needs storage write permission. If it is not
            // granted, the request uses code 10000 and the gallery opens from
            // onRequestPermissionsResult once it is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // The request goes through the activity, so the result arrives in
                // onRequestPermissionsResult below.
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
            } else FaceWarper.openGallery(context);

        });

        // Beauty opens the picker with code 40. onActivityResult handles that code before its
        // switch, sending the file path to EditImageActivity.
        btn_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((AppCompatActivity)context).startActivityForResult( intent , 40);
            }
        });

        // The plain photo picker uses request code 0; case 0 in onActivityResult opens the editing hub.
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    startActivityForResult(
                            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            0);
            }
        });

        // The gallery screen replaces this one.
        galleryButton.setOnClickListener(view -> {
            startActivity(new Intent(StartActivity.this, GalleryActivity.class));
            finish();
        });


        // Applied last because it touches the switch rows, drawerLayout, constraintLayout and
        // textTitle, and clears one colour flag that the row handlers above rely on.
        setSkin(skinColorApp);
    }

    /**
     * The framework handles the result first. FaceWarper then receives the code and grant results
     * and calls back through the listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FaceWarper.setOnRequestPermissionsResultListener(requestCode, grantResults, new FaceWarper.OnFaceWarperPermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                // On a grant, the gallery opens from this activity. A denial does nothing on this
                // screen, so the user stays here.
                FaceWarper.openGallery(StartActivity.this);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    /**
     * Shows one skin: it clears that colour's flag, turns its row on and the other nine off, and
     * paints the background, header and title colour. The other flags are not reset, so the other
     * nine must still hold their initial true, as they do when onCreate calls this once. Unknown
     * names fall to the default look.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "default":
                defaultSwitch = false;
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                // The explicit "default" case and the default branch do the same work, so an
                // unknown stored value looks the same as "default".
                break;
            case "blue":
                blueSwitch = false;
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "cyan":
                cyanSwitch = false;
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "green":
                greenSwitch = false;
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);

                break;
            case "yellow":
                yellowSwitch = false;
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "orange":
                orangeSwitch = false;
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "red":
                redSwitch = false;
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "pink":
                pinkSwitch = false;
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "purple":
                purpleSwitch = false;
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "black":
                blackSwitch = false;
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            default:
                defaultSwitch = false;
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
        }
    }

    /**
     * Resolves a content Uri to a filesystem path through the MediaStore DATA column of its first
     * row, or null when the provider gives no such row or column.
     */
    private String getFilePath(Uri uri){
        String[] filePathCloumn = {MediaStore.Images.Media.DATA};
        // A null Uri skips the query, and a null cursor from the resolver returns null. Either
        // way, each caller treats null as "no usable picture" and stays on this screen.
        Cursor cursor = uri == null ? null : getContentResolver().query(uri,filePathCloumn,null,null,null);
        if (cursor == null)
            return null;
        try {
            int columnIndex = cursor.getColumnIndex(filePathCloumn[0]);
            // getColumnIndex returns -1 when the provider has no DATA column. That case, or an
            // empty result, gives null instead of an exception.
            return columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        } finally {
            // The cursor is closed on every return path, including the null ones.
            cursor.close();
        }
    }

    /**
     * Every result from this activity arrives here. The FaceWarper listener sees each one first,
     * and then the request code selects the flow. Codes 1 to 7 match the LAUNCH_* fields, and 40
     * is the beauty picker. Code 0, used by addPhoto, opens the editing hub.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FaceWarper.setOnActivityResultListener(StartActivity.this, requestCode, resultCode, data);

        // Handled before the switch, which has no case 40. A picked photo starts EditImageActivity
        // with the path, or with null when the path cannot be resolved.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            // Global records that beauty editing was started from this screen before the editor
            // opens.
            Global.setBeautyFrom(Global.BeautyFrom.START);

            Intent intent = new Intent(getApplicationContext() , EditImageActivity.class);
            // The picked Uri is turned into a file path through the DATA column. Without one the
            // editor gets no path and closes.
            intent.putExtra("SELECTED_PHOTOS", getFilePath(data.getData()));
            startActivity(intent);
        }
        // Cases 1 to 7 share one shape: require RESULT_OK and non-null data, resolve a file path,
        // stop if there is none, store it as a file URI, write the flow's "check_download" value
        // and replace this screen with the next one. A cancelled picker falls through and leaves
        // this screen as it was.
        switch (requestCode) {
            // Case 0 is the plain photo picker: the picked picture goes straight to the editing hub.
            case 0: {
                if (resultCode == RESULT_OK && data != null) {
                    String picPath = getFilePath(data.getData());
                    if (picPath == null)
                        break;
                    m_global.setSelectedPicturePath("file://" + picPath);
                    m_global.setIsSelectedPictureEdited(false);
                    MySingleton.isSubMenuChoosen = false;
                    // The picked file is decoded and appended to the shared bitmap list.
                    // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                    // that value is added as is.
                    MySingleton.bitmapPhoto.add(BitmapFactory.decodeFile(picPath));
                    startActivity(new Intent(this, ChooseActivity.class));
                    finish();
                }
                break;
            }
            // Code 1 (LAUNCH_FRAMES) leads to CategoryActivity.
            case 1: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "1", "check_download");

                        Intent intent = new Intent(this, CategoryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }


            // Code 2 (LAUNCH_BORDERS) also leads to CategoryActivity, with its own
            // "check_download" value.
            case 2: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "4", "check_download");

                        Intent intent = new Intent(this, CategoryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }
            // Code 3 (LAUNCH_STICKERS) leads to StickerActivity.
            case 3: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "2", "check_download");

                        Intent intent = new Intent(this, StickerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }

            // Code 4 (LAUNCH_TEXT_EDITOR) also passes the original Uri as the intent data, not
            // only the path through Global.
            case 4:{
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "6", "check_download");

                        Intent textEditor = new Intent(this, PreparingTextEditorActivity.class);
                        textEditor.setData(selectedImage);

                        startActivity(textEditor);
                        finish();
                    }
                }
                break;
            }

            // Code 5 (LAUNCH_MONTAGES) leads to CategoryActivity.
            case 5:{
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "5", "check_download");

                        Intent intent = new Intent(this, CategoryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }

            // Code 6 (LAUNCH_FACE_STICKERS) leads to StickerActivity, like plain stickers, but
            // with its own "check_download" value.
            case 6:{
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "8", "check_download");

                        Intent intent = new Intent(this, StickerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }

            // Code 7 (LAUNCH_TATTOOS) leads to StickerActivity with its own value.
            case 7:{
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = getFilePath(selectedImage);
                        if (picturePath == null)
                            break;

                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "10", "check_download");

                        Intent intent = new Intent(this, StickerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }
        }

    }

    /**
     * Queries the DATA column for the Uri and returns that column from the row the cursor moves to
     * first.
     */
    private String getPath(Uri fileUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(fileUri, projection, null, null, null);
        cursor.moveToNext();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    /**
     * The drawer rows and the rating dialog reach the platform helpers through these three
     * wrappers, each passing this activity.
     */
    private void rate() {
        Utils.openRate(StartActivity.this);
    }

    private void share() {
        Utils.openShare(StartActivity.this);
    }

    private void more() {
        Utils.openMoreApps(StartActivity.this);
    }
    /**
     * Checks the connection once more. When online, billing is configured with the subscription
     * preference names and the monthly and yearly product ids, then BillingActivity replaces this
     * screen. When offline, it shows the premium Wi-Fi dialog.
     */
    private void premium() {

        if (IsInternetConnected.check(getApplicationContext())) {

            // Setup runs before BillingActivity starts, so the billing screen finds its preference
            // and product names already configured.
            BillingSetup.setup(StartActivity.this, "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
            startActivity(new Intent(StartActivity.this, BillingActivity.class));
            finish();

        } else {

            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.turnofwifi);

            ImageView turnWifi = (ImageView) dialog.findViewById(R.id.turn_wifi);
            TextView message = dialog.findViewById(R.id.message);
            message.setText(getString(R.string.premium_dialog));
            RelativeLayout backGround = (RelativeLayout) dialog.findViewById(R.id.background_dialog);

            switch(skinColorApp){
                case "default":
                    backGround.setBackgroundResource(R.drawable.app_bg_3); //default
                    break;
                case "blue":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_2); //blue
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "cyan":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_3);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "green":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_4);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "yellow":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_5);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "orange":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_6);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "red":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_7);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "pink":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_8);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "purple":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_9);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "black":
                    backGround.setBackgroundResource(R.drawable.app_bg_3_10);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                default:
                    backGround.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
            message.setTypeface(typeface);

            turnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(i);
                    dialog.cancel();

                }
            });

            dialog.show();

            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }


    /**
     * Reuses the no_ads_dialog layout with its text replaced by the "coming soon" and OK strings.
     * OK only dismisses it.
     */
    private void premiumComingSoon ()

    {

        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.main_text);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        title.setText(R.string.coming_soon);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Dim is set before addFlags for the same reason as in the other dialogs.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
}
    /**
     * Back first closes an open drawer with animation. Otherwise the activity leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            drawerLayout.closeDrawer(Gravity.START,true);

        } else {
            super.onBackPressed();
            // finishAffinity also finishes every activity below this one in the task with the same
            // affinity, so back from here leaves the app instead of returning to an earlier
            // screen.
            finishAffinity();
        }


    }
}
