/*
 * Shows a grid of templates for the category picked earlier and passes the tapped one on to the
 * next screen. onCreate reads the application and category from the "chosen_app_prefs"
 * preferences, and a numeric mode from the "check_download" file. That mode selects both the title
 * text and the scripts folder whose JSON lists the entries, and each entry becomes a Frame. A tap
 * builds the item's file path under the app's external files folder and writes it to the
 * "chosen_frame" file, plus the matching layer to "chosen_trans_frame" for coloring books. It then
 * marks the item as seen in preferences and starts a screen chosen by the MySingleton flags and
 * the entry's layout mode. A native ad loads into the template view, and the header is tinted from
 * the saved skin color.
 */
package com.zenrefen.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.Frame;
import com.zenrefen.photoeditor.adapters.FrameAdapter;
import com.zenrefen.photoeditor.coloringbook.activities.DrawingActivity;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.receivers.ReceiverHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameActivity extends AppCompatActivity
{
    /**
     * Entry tapped in the grid; set at the start of the click handler, before its path is built
     * from its name check.
     */
    private Frame chosenFrame;
    /**
     * Transparent layer paired with chosenFrame; set only when a coloring book is selected.
     */
    private Frame transFrame;
    /**
     * For coloring books, the even-positioned JSON entries, which fill the grid.
     */
    private ArrayList<Frame> framesCopy = new ArrayList<>(10);
    /**
     * For coloring books, the odd-positioned JSON entries; position p here is the layer for
     * position p in framesCopy.
     */
    private ArrayList<Frame> transparentPhoto = new ArrayList<>(10);
    /**
     * Every entry parsed from the category JSON, in file order; this is the grid's source unless a
     * coloring book is selected.
     */
    private ArrayList<Frame> frames;
    private Context context;
    /**
     * Both are read from the "chosen_app_prefs" preferences. application names the top folder of
     * downloaded files and selects the new-item preferences file; category prefixes the new-item
     * keys.
     */
    private String application, category;
    private Intent intent;
    ImageButton btn_more, btn_save;
    ConstraintLayout constraintLayout;
    private TextView textTitle;
    /**
     * The application object cast to Global; it carries the selected picture path and the edited
     * flag for invitation cards and for the back action.
     */
    Global m_global;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full screen is requested before setContentView so it applies from the first layout pass.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);
        // The cast only succeeds when the manifest's application class is Global; otherwise it
        // throws ClassCastException.
        m_global = (Global) getApplicationContext();

        context = this;
        frames = new ArrayList<>();

        // Both values default to an empty string when nothing is stored.
        application = PreferencesHelper.read(getApplicationContext(), "chosen_app_prefs", "string", "application", "");
        category = PreferencesHelper.read(getApplicationContext(), "chosen_app_prefs", "string", "category", "");

        textTitle = findViewById(R.id.title);

        SharedPreferences settings = getSharedPreferences("skin", MODE_PRIVATE);
        String skin_color = settings.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);

        String checkDownload = Utils.readFromFile(context, "check_download");
        // An empty file counts as mode 0, which matches no case, so the title keeps its layout
        // text. Modes 2 and 3 also set no title here.
        switch (checkDownload.equals("") ? 0 : Integer.parseInt(checkDownload))
        {
            case 1:
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(tf);
                textTitle.setText(getString(R.string.select_a_frame_activity));
                break;

            case 4:
                tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(tf);
                textTitle.setText(getString(R.string.select_a_border_activity));
                break;

            case 5:
                tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(tf);
                textTitle.setText(getString(R.string.select_a_montages_activity));
                break;

            case 12:
                tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(tf);
                textTitle.setText(getString(R.string.select_a_invitation_cards_activity));
                break;

            case 9:
                tf = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(tf);
                textTitle.setText(getString(R.string.select_a_coloring_book_activity));
                break;
        }

        btn_save = findViewById(R.id.btn_save);

        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                return;
            }
        });

        btn_save.setImageResource(R.mipmap.info_blanco);

        // The header's "more new" image and label are hidden, and the left button's label becomes
        // Back.
        ImageView ImageView = findViewById(R.id.more_new);
        ImageView.setVisibility(View.GONE);

        TextView text = findViewById(R.id.more_new_text);
        text.setVisibility(View.GONE);

        TextView textView = findViewById(R.id.btn_more_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.back);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        btn_more = findViewById(R.id.btn_more);
        // Routes through onBackPressed so this button and the system back key both return to
        // CategoryActivity.
        btn_more.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        btn_more.setImageResource(R.drawable.back_selector);

        JSONArray jsonArray = null;
        String name_in_json;

        name_in_json = Utils.readFromFile(context, "name_of_json_for_chosen_category");

        try
        {
            if (!Utils.readFromFile(context, "check_download").equals(""))
            {
                // Each mode picks a folder under scripts, and the file inside it is named by
                // name_of_json_for_chosen_category; mode 4, for example, reads from
                // scripts/borders.
                switch (Integer.parseInt(Utils.readFromFile(context, "check_download")))
                {
                    case 1:
                        String json_folder = "scripts/frames";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;
                    case 2:
                        json_folder = "scripts/stickers";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;

                    case 3:
                        json_folder = "scripts/backgrounds";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;

                    case 4:
                        json_folder = "scripts/borders";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;

                    case 5:
                        json_folder = "scripts/montages";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;

                    case 12:
                        json_folder = "scripts/invitation_cards";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;

                    case 9:
                        json_folder = "scripts/coloring_book";
                        jsonArray = new JSONArray(Utils.readFromJSONFile(context, json_folder, Utils.readFromFile(this, "name_of_json_for_chosen_category")));
                        break;
                }
            }

            // Each object must carry the keys "frame name", "layout mode", "link to frame" and
            // "name check". A missing key throws JSONException, which is caught below, so the
            // frames already added stay in the list.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Every Frame gets the category index from the "index" file. The second argument
                // is the entry's position minus one, so the first entry gets -1.
                frames.add(new Frame(Integer.parseInt(Utils.readFromFile(this, "index")), i - 1,
                        jsonArray.getJSONObject(i).getString("frame name"),
                        jsonArray.getJSONObject(i).getString("layout mode"),
                        jsonArray.getJSONObject(i).getString("link to frame"),
                        jsonArray.getJSONObject(i).getString("name check")));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Coloring book entries alternate: even ones are shown in the grid, odd ones are their transparent layers
        if (MySingleton.isColoringBookSelected)
        {
            for (int i = 0; i < frames.size(); i++)
            {
                // Entry 0 goes to the grid, entry 1 becomes its layer, entry 2 goes to the grid,
                // and so on. Grid position p therefore pairs with JSON entry 2p + 1. With an odd
                // count, the last entry has no layer and is left out of the grid.
                if (i % 2 == 0)
                    framesCopy.add(frames.get(i));
                else
                    transparentPhoto.add(frames.get(i));
            }
            // With five entries, framesCopy holds entries 0, 2 and 4 and transparentPhoto holds 1
            // and 3; dropping entry 4 leaves two of each, so every grid position has a layer.
            if (framesCopy.size() > transparentPhoto.size())
                framesCopy.remove(framesCopy.size() - 1);
        }

        GridView gridview = findViewById(R.id.gridview);

        FrameAdapter frameAdapter;
        // The click handler must index the same list that feeds the adapter, so it checks the same
        // flag.
        if (MySingleton.isColoringBookSelected)
            frameAdapter = new FrameAdapter(this, framesCopy, application, category);
        else
            frameAdapter = new FrameAdapter(this, frames, application, category);

        gridview.setAdapter(frameAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
            {
                // Position counts within the adapter's list; for coloring books, the same position
                // in transparentPhoto gives the matching layer.
                if (MySingleton.isColoringBookSelected)
                {
                    chosenFrame = framesCopy.get(position);
                    transFrame = transparentPhoto.get(position);
                } else
                    chosenFrame = frames.get(position);

                // Folder numbers are the stored index plus one, so a stored 2 yields "category3"
                // for montages and borders and "category 3" otherwise.
                int index = Integer.parseInt(Utils.readFromFile(context, "index")) + 1;
                // Example for the frames application: <external files>/frames/downloaded
                // categories/category 3/<name check>.
                String chosen_frame_absolute_path;
                // Montages and borders use category folders without a space before the number
                if (Utils.readFromFile(context, "check_download").equals("5") || Utils.readFromFile(context, "check_download").equals("4"))
                    chosen_frame_absolute_path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + application + "/" + "downloaded categories" +
                            "/"
                            + "category" + index + "/" + chosenFrame.getNameCheck();
                else
                    chosen_frame_absolute_path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + application + "/" + "downloaded categories" +
                            "/"
                            + "category " + index + "/" + chosenFrame.getNameCheck();

                if (MySingleton.isColoringBookSelected)
                {
                    String chosen_trans_frame_absolute_path;
                    // The layer always uses the spaced folder name; coloring books are mode 9, not
                    // mode 4 or 5.
                    chosen_trans_frame_absolute_path = context.getExternalFilesDir(null).getAbsolutePath() + "/" + application + "/" + "downloaded categories" +
                            "/"
                            + "category " + index + "/" + transFrame.getNameCheck();

                    Utils.writeToFile(context, chosen_trans_frame_absolute_path, "chosen_trans_frame");
                }

                Log.d("testt", chosen_frame_absolute_path + "");
                // The choice is passed on only through this file; no extras are put on the intents
                // started below.
                Utils.writeToFile(context, chosen_frame_absolute_path, "chosen_frame");

                // Each known application maps to its own new-item preferences file; any other
                // application leaves key_prefs empty.
                String key_prefs = "";
                if (application.equals("frames"))
                    key_prefs = "new_in_categories_frames_preferences";
                if (application.equals("borders"))
                    key_prefs = "new_in_categories_borders_preferences";
                if (application.equals("montages"))
                    key_prefs = "new_in_categories_montages_preferences";
                if (application.equals("coloring_book"))
                    key_prefs = "new_in_categories_coloring_book_preferences";
                if (application.equals("invitation_cards"))
                    key_prefs = "new_in_categories_invitation_cards_preferences";


                // The key is the category, an underscore and the name check without its last
                // extension. Category "cat2" with "rose.png" gives "cat2_rose", stored as true.
                // The name check must contain a dot.
                String nameCheck = chosenFrame.getNameCheck().substring(0, chosenFrame.getNameCheck().lastIndexOf("."));
                PreferencesHelper.write(getApplicationContext(), key_prefs, "boolean", category.concat("_").concat(nameCheck), true);

                // The coloring book flag is checked before the invitation flag, so it wins when
                // both are set.
                if (MySingleton.isColoringBookSelected)
                {
                    intent = new Intent(FrameActivity.this, DrawingActivity.class);
                    startActivity(intent);
                    finish();
                } else if (MySingleton.isInvitationSelected)
                {
                    Log.d("FrameActivityState", "Greeting cards");
                    Intent intent = new Intent(FrameActivity.this, ChooseActivity.class);
                    m_global.setIsSelectedPictureEdited(false);
                    m_global.setSelectedPicturePath("file://" + chosen_frame_absolute_path);
                    MySingleton.isSubMenuChoosen = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(chosen_frame_absolute_path);
                    MySingleton.bitmapPhoto.add(bitmap);
                    startActivity(intent);
                } else if (chosenFrame.getLayoutMode().equals("Portrait"))
                {
                    intent = new Intent(FrameActivity.this, SelectedFrameActivity.class);
                    startActivity(intent);
                    finish();
                } else
                {
                    intent = new Intent(FrameActivity.this, SelectedLandscapeFrameActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // If the controls/banner JSON cannot be parsed, this stays false, so the native ad unit ID
        // is used.
        boolean checkIfAdmobBanner = false;
        String adID = "";

        try
        {
            JSONObject jsonObject = new JSONObject(ReadFromJson.asString(context, "controls", "banner"));
            checkIfAdmobBanner = jsonObject.getBoolean("bottom check");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // When "bottom check" is true, adID stays empty.
        if (!checkIfAdmobBanner)
        {
            adID = context.getResources().getString(R.string.admob_native);
        }

        // Subscribed users get an empty ad unit ID, although the loader is still built and loadAd
        // is still called.
        if (PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", false))
            adID = "";

        AdLoader.Builder builder = new AdLoader.Builder(context, adID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // The template stays hidden until an ad arrives; a load failure hides it again.
                TemplateView template;
                template = findViewById(R.id.my_template);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {

                TemplateView template;
                template = findViewById(R.id.my_template);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // setSkin runs last and depends on constraintLayout and textTitle, which are both looked
        // up above.
        setSkin(skin_color);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The receiver is registered only while the activity is visible; onStop unregisters it, so
        // the calls stay paired.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    /**
     * Maps the saved skin name to a header drawable and a title color; unknown names fall through
     * to the default header. The yellow, cyan and default headers use black text, and the others
     * use white.
     */
    public void setSkin(String skinColor)
    {
        switch (skinColor)
        {
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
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
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The edited flag is cleared so that a picture chosen later starts unedited.
        m_global.setIsSelectedPictureEdited(false);

        Intent intent;
        intent = new Intent(FrameActivity.this, CategoryActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so CategoryActivity becomes
        // its only activity and back from it does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }
}
