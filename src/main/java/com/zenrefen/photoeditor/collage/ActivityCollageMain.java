/*
 * Builds a grid collage over a frame image and exports it as one picture. onCreate sizes the
 * collage area from the frame asset, puts one tappable cell on each transparent region that
 * findCells reports, and reads the background categories into a list. Each cell tap starts a
 * gallery pick whose request code carries the cell's index, and onActivityResult decodes that
 * index back. Background packs go through DownloadFromUrl, which calls showAds or
 * fromCategoryToFrame, then goForDownload and showBackgrounds; these steps are keyed by values
 * that Utils reads from small files. Saving renders the area and stores the bitmap in
 * MySingleton.bitmapPhoto, then opens ChooseActivity, either directly or from the interstitial's
 * close callback, which checks isNext.
 */
package com.zenrefen.photoeditor.collage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.adapters.Background;
import com.zenrefen.photoeditor.adapters.BackgroundAdapter;
import com.zenrefen.photoeditor.adapters.Category;
import com.zenrefen.photoeditor.adapters.CategoryAdapterForCollage;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.newshapecollage.collagelib.Utility;
import com.zenrefen.photoeditor.util.CheckIfSubscribed;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The classic grid collage. The frame "grid_item_no" of ActivityLayoutGrid (assets
 * college_frame/<grid_item_no + 1>.png) gives the cells: its fully transparent areas. Each cell
 * takes a photo from the gallery; behind them lies the background, which the user picks from the
 * downloaded background packs (CategoryAdapterForCollage lists the packs of
 * scripts/backgrounds/categories.json, unlocking and downloading them through DownloadFromUrl,
 * which calls back showAds and fromCategoryToFrame; BackgroundAdapter shows a pack's pictures).
 * Save hands the picture to ChooseActivity.
 */
public class ActivityCollageMain extends AppCompatActivity {
    /**
     * Base request code for gallery picks. Cell i uses 200 + i, so onActivityResult gets i back as
     * requestCode - 200. With three cells the codes are 200, 201 and 202.
     */
    private static final int PICK_PHOTO = 200;
    /**
     * Frame pixels with alpha below 16 (out of 255) count as open, that is, part of a photo cell.
     * Alpha 15 is open and alpha 16 is not.
     */
    private static final int TRANSPARENT_ALPHA = 16;
    /**
     * Upper bound passed to Utility.maxSizeForDimension when it picks the decode size for a chosen
     * photo.
     */
    private static final float UPPER_SIZE_FOR_LOAD = 1500f;

    /**
     * Static so that BackgroundAdapter can reach it through getLlBackground. Each onCreate
     * reassigns it, so it holds the view of the most recently created instance.
     */
    private static View llBackground;
    /** Entry i is the JSON link of category i; both lists hold only the categories marked "show". */
    private static ArrayList<String> urlsToCategoriesCollage;

    /**
     * Cells are kept in the order findCells returned their areas. A cell's position here is the
     * index encoded in its pick request code. Its tag holds the loaded bitmap once a photo is set,
     * and a null tag means the cell is still empty.
     */
    private final ArrayList<ImageView> cells = new ArrayList<>();
    private FrameLayout collageArea;
    private View backgroundPanel;
    private RecyclerView backgroundsList;
    /**
     * Parallel to urlsToCategoriesCollage: entry i of each list describes the same category.
     */
    private ArrayList<Category> categories;
    private DbHandler dbHandler;
    private Global global;
    /**
     * Set by save just before the interstitial is shown, so onInterstitialAdClosed leaves for
     * ChooseActivity only after a save.
     */
    private boolean isNext = false;

    /** The view behind the photos; BackgroundAdapter sets the chosen background on it. */
    public static View getLlBackground() {
        return llBackground;
    }

    /**
     * Read from outside this class. It is null until an instance's onCreate has run
     * readCategories.
     */
    public static ArrayList<String> geturlsToCategoriesCollage() {
        return urlsToCategoriesCollage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage_main);
        Global.setContext(this);
        global = (Global) getApplicationContext();
        dbHandler = new DbHandler(this);

        TextView title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf"));
        title.setText(R.string.classic_collage_activity);
        ImageButton btnMore = findViewById(R.id.btn_more);
        btnMore.setImageResource(R.drawable.exit_selector);
        btnMore.setOnClickListener(v -> onBackPressed());
        ImageButton btnSave = findViewById(R.id.btn_save);
        btnSave.setImageResource(R.drawable.next_selector);
        btnSave.setOnClickListener(v -> save());

        llBackground = findViewById(R.id.ll_background);
        collageArea = findViewById(R.id.collage_area);
        // The intent's grid_item_no counts from 0 while the frame assets count from 1, so item 0
        // loads college_frame/1.png. A missing extra falls back to item 0.
        layoutCells(getIntent().getIntExtra("grid_item_no", 0) + 1);

        backgroundPanel = findViewById(R.id.background_panel);
        backgroundsList = findViewById(R.id.backgrounds_list);
        backgroundsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView categoriesList = findViewById(R.id.categories_list);
        categoriesList.setLayoutManager(new LinearLayoutManager(this));
        // Must run before the adapter is built, because it creates the categories list that the
        // adapter and the button listener below both use.
        readCategories();
        String application = PreferencesHelper.read(this, "chosen_app_prefs", "string", "application", "");
        categoriesList.setAdapter(new CategoryAdapterForCollage(categories, this, application));
        findViewById(R.id.button_backgrounds).setOnClickListener(v -> {
            if (backgroundPanel.getVisibility() == View.VISIBLE) {
                backgroundPanel.setVisibility(View.GONE);
            } else {
                backgroundPanel.setVisibility(View.VISIBLE);
                // The panel still opens when no category was marked show or the JSON failed to
                // parse; the toast tells the user it is empty.
                if (categories.isEmpty()) {
                    Toast.makeText(this, R.string.no_background_packs, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The ad SDK is set up for each activity. Of the listener's callbacks, only the one for a
        // closed ad does anything.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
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
                // Loads the next ad straight away, so the interstitial can show again the next
                // time save runs.
                IronSource.loadInterstitial();
                // isNext is true only after save has run, so an ad closed at any other time does
                // not leave the screen.
                if (isNext) {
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
        // The skin name comes from the skin preferences, with default as the fallback for an
        // absent key. setSkin treats an unknown name as index 0.
        setSkin(getSharedPreferences("skin", MODE_PRIVATE).getString("color", "default"));
    }

    /** The background categories marked "show" in scripts/backgrounds/categories.json. */
    private void readCategories() {
        // Both lists are recreated on each call, so their index pairing is rebuilt from scratch.
        categories = new ArrayList<>();
        urlsToCategoriesCollage = new ArrayList<>();
        try {
            // A JSONException at any entry, such as a missing key or a wrong type, ends the loop,
            // and the categories already added stay. The link is read among the Category arguments
            // before either add, so an entry lands in both lists or in neither.
            JSONArray jsonArray = new JSONArray(Utils.readFromJSONFile(this, "scripts/backgrounds", "categories.json"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject category = jsonArray.getJSONObject(i);
                // getBoolean throws when show is missing, which also ends the loop.
                if (category.getBoolean("show")) {
                    categories.add(new Category(category.getString("name"), category.getInt("number of frames"),
                            category.getString("layout mode"), category.getString("icon img"), category.getString("info img"),
                            category.getString("name check"), category.getString("link to json of category")));
                    urlsToCategoriesCollage.add(category.getString("link to json of category"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the collage to the screen width with the frame's proportions and puts an empty photo
     * cell over every transparent area of the frame.
     */
    private void layoutCells(int frameNumber) {
        Bitmap frame;
        // try-with-resources closes the asset stream. A missing frame asset returns early, leaving
        // the area unsized and without cells.
        try (InputStream in = getAssets().open("college_frame/" + frameNumber + ".png")) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen and a 600 px wide frame give scale 1.8, so a 600×900
        // frame becomes a 1080×1620 area. Every cell rectangle is multiplied by the same factor.
        float scale = width / (float) frame.getWidth();
        ViewGroup.LayoutParams areaParams = collageArea.getLayoutParams();
        areaParams.width = width;
        areaParams.height = Math.round(frame.getHeight() * scale);
        collageArea.setLayoutParams(areaParams);
        for (Rect cell : findCells(frame)) {
            ImageView photo = new ImageView(this);
            // Empty cells get a translucent dark fill and a centred add-photo icon.
            // onActivityResult switches a cell to CENTER_CROP once it holds a real photo.
            photo.setBackgroundColor(Color.argb(80, 0, 0, 0));
            photo.setScaleType(ImageView.ScaleType.CENTER);
            photo.setImageResource(R.drawable.collage_add_photo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(cell.width() * scale), Math.round(cell.height() * scale));
            params.leftMargin = Math.round(cell.left * scale);
            params.topMargin = Math.round(cell.top * scale);
            // Captured per cell, so each listener sends its own position: the third cell picks
            // with code 202.
            final int index = cells.size();
            photo.setOnClickListener(v -> startActivityForResult(
                    new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO + index));
            collageArea.addView(photo, params);
            cells.add(photo);
        }
        // The frame bitmap is used only to size the area and find the cells, so it is recycled
        // here.
        frame.recycle();
    }

    /**
     * Bounding boxes of the connected transparent areas of the frame, sampled on a grid of about
     * 150 steps per side; areas under 0.5% of the frame are dropped.
     */
    private static ArrayList<Rect> findCells(Bitmap frame) {
        // The step keeps the grid near 150 samples on the longer side. A 1200×1800 frame gives
        // step 12 and a 100×150 grid. A frame up to 299 px on its longer side gets step 1, one
        // sample per pixel.
        int step = Math.max(1, Math.max(frame.getWidth(), frame.getHeight()) / 150);
        // Integer division drops the right and bottom strips that are narrower than one step.
        int gw = frame.getWidth() / step, gh = frame.getHeight() / step;
        boolean[] open = new boolean[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                // Each grid entry is decided by the single pixel at its centre.
                open[y * gw + x] = Color.alpha(frame.getPixel(x * step + step / 2, y * step + step / 2)) < TRANSPARENT_ALPHA;
            }
        }
        ArrayList<Rect> result = new ArrayList<>();
        boolean[] seen = new boolean[gw * gh];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Runs a breadth-first flood fill over the four neighbours from each open, unvisited grid
        // entry, tracking the region's bounding box and size.
        for (int start = 0; start < open.length; start++) {
            if (!open[start] || seen[start]) {
                continue;
            }
            // The bounds start inverted, so the first polled entry sets all four of them.
            int left = gw, top = gh, right = 0, bottom = 0;
            int count = 0;
            // Marking an entry when it is queued, not when it is polled, keeps it from entering
            // the queue twice.
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int p = queue.poll();
                int x = p % gw, y = p / gw;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
                count++;
                // Left, right, up and down neighbours. -1 marks a side past the grid edge, which
                // also stops a row's last entry from linking to the next row's first.
                int[] next = {x > 0 ? p - 1 : -1, x < gw - 1 ? p + 1 : -1, y > 0 ? p - gw : -1, y < gh - 1 ? p + gw : -1};
                for (int n : next) {
                    if (n >= 0 && open[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            // Keeps regions that cover at least 1/200 of the grid. With a 100×150 grid (15000
            // entries), a region needs 75 entries. Multiplying instead of dividing keeps this in
            // integers.
            if (count * 200 >= gw * gh) {
                // Converts grid bounds back to frame pixels. right and bottom are inclusive grid
                // indices, hence the +1: with step 12, columns 2 to 5 span pixels 24 to 72.
                result.add(new Rect(left * step, top * step, (right + 1) * step, (bottom + 1) * step));
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code that no cell issued gives an index outside 0..cells.size()-1, and the
        // check below ignores it.
        int index = requestCode - PICK_PHOTO;
        if (index >= 0 && index < cells.size() && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getRealPathFromURI(data.getData());
            Bitmap photo = path == null ? null
                    : Utility.decodeFile(path, Utility.maxSizeForDimension(this, Math.max(cells.size(), 3), UPPER_SIZE_FOR_LOAD), false);
            // Covers both a URI with no DATA path and a file that Utility.decodeFile could not
            // decode.
            if (photo == null) {
                Toast.makeText(this, "Couldn't load image!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Passes the file's EXIF orientation to SystemUtil.rotateBitmap. If reading the
                // EXIF data throws IOException, the decoded bitmap is kept as it is.
                photo = SystemUtil.rotateBitmap(photo, new ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ImageView cell = cells.get(index);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setImageBitmap(photo);
            // The tag marks the cell as filled; save hides only the cells whose tag is still null.
            cell.setTag(photo);
        }
    }

    /** The file path in the DATA column of the picked picture, or null. */
    private String getRealPathFromURI(Uri contentUri) {
        // try-with-resources closes the cursor. A null cursor or an empty result gives null.
        try (Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** Renders the collage without the empty cells' markers and hands it to ChooseActivity. */
    private void save() {
        // Empty cells are hidden only for the render, so their dark fill and marker stay out of
        // the picture. INVISIBLE keeps the layout unchanged, and the loop below shows them again.
        for (ImageView cell : cells) {
            if (cell.getTag() == null) {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        Bitmap picture = Utils.loadBitmapFromView(collageArea);
        for (ImageView cell : cells) {
            cell.setVisibility(View.VISIBLE);
        }
        String path = Utils.saveTempBitmap(picture, this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + path);
        // The rendered bitmap goes onto the shared picture stack that the following screens work
        // from.
        MySingleton.bitmapPhoto.add(picture);
        MySingleton.isSubMenuChoosen = false;
        // Must be set before showInterstitial, because the ad's close callback reads it to decide
        // whether to call goNext.
        isNext = true;
        // Subscribers skip the interstitial.
        if (!CheckIfSubscribed.check(this) && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            goNext();
        }
    }

    private void goNext() {
        startActivity(new Intent(this, ChooseActivity.class));
        // finish removes the collage screen, so back from ChooseActivity does not return here.
        finish();
    }

    /** Called by DownloadFromUrl when a category may be unlocked: unlocks it if it is still locked. */
    public void showAds(int pos) {
        // Acts only when the file check_download holds 3. pos is used only for the lock check;
        // fromCategoryToFrame reads the category from the file index.
        if (Utils.readFromFile(this, "check_download").equals("3")) {
            if (!dbHandler.checkBGUnlocked(pos)) {
                fromCategoryToFrame();
            }
        }
    }

    /** Unlocks the chosen category ("index") and downloads its backgrounds. */
    public void fromCategoryToFrame() {
        if (Utils.readFromFile(this, "check_download").equals("3")) {
            // The category index is stored as text in the file index; parseInt throws
            // NumberFormatException if that text is not a number.
            int index = Integer.parseInt(Utils.readFromFile(this, "index"));
            // Writes the unlock only while the category is still locked, so the same category is
            // never recorded twice.
            if (!dbHandler.checkBGUnlocked(index)) {
                dbHandler.writeBGUnlocked(index);
            }
            goForDownload(index);
        }
    }

    /**
     * Downloads every "link to frame" of the chosen category's JSON into
     * backgrounds/downloaded categories/category<index + 1> (nothing is fetched again once the
     * category is marked downloaded) and then shows the category's backgrounds.
     */
    private void goForDownload(int index) {
        ArrayList<String> urlsToDownload = new ArrayList<>();
        try {
            // The chosen category's JSON file is named in name_of_json_for_chosen_category. A
            // parse error leaves the URL list short or empty, and the download still runs with
            // what was collected.
            JSONArray jsonArray = new JSONArray(chosenCategoryJson());
            for (int i = 0; i < jsonArray.length(); i++) {
                urlsToDownload.add(jsonArray.getJSONObject(i).getString("link to frame"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.writeToFile(this, "3", "coming_from");
        // The listener is static on DownloadFromUrl, so it is set before execute. When the
        // download finishes, it shows this category's backgrounds.
        DownloadFromUrl.setOnPostExecuteListener(() -> showBackgrounds(index));
        new DownloadFromUrl(categoryFolder(index), this).execute(urlsToDownload.toArray(new String[0]));
    }

    private String chosenCategoryJson() {
        return Utils.readFromJSONFile(this, "scripts/backgrounds", Utils.readFromFile(this, "name_of_json_for_chosen_category"));
    }

    private static String categoryFolder(int index) {
        // Category folders count from 1: index 0 uses category1.
        return "backgrounds/downloaded categories/category" + (index + 1);
    }

    /** The downloaded pictures of category index in the backgrounds strip. */
    private void showBackgrounds(int index) {
        ArrayList<Background> backgrounds = new ArrayList<>();
        // Relative to the app's external files directory, under the same folder name that
        // goForDownload gives DownloadFromUrl.
        File folder = new File(getExternalFilesDir(null), categoryFolder(index));
        try {
            JSONArray jsonArray = new JSONArray(chosenCategoryJson());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String link = item.getString("link to frame");
                // The file name is the part of the link after its last slash; a link with no slash
                // uses the whole link.
                File file = new File(folder, link.substring(link.lastIndexOf("/") + 1));
                // Entries whose file is missing are skipped, but i still counts them, so each
                // Background keeps its position in the JSON.
                if (file.isFile()) {
                    backgrounds.add(new Background(index, i, item.getString("frame name"), item.getString("layout mode"),
                            Uri.fromFile(file).toString(), item.getString("name check")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroundsList.setAdapter(new BackgroundAdapter(backgrounds, this));
        // When no file was found, the strip is hidden, but the panel below is opened anyway.
        backgroundsList.setVisibility(backgrounds.isEmpty() ? View.GONE : View.VISIBLE);
        backgroundPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the background panel; only a press while it is closed returns to
        // ActivityLayoutGrid.
        if (backgroundPanel.getVisibility() == View.VISIBLE) {
            backgroundPanel.setVisibility(View.GONE);
            return;
        }
        Intent intent = new Intent(this, ActivityLayoutGrid.class);
        intent.putExtra("activity", "main");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad SDK is told of each resume and pause of this activity.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    private void setSkin(String skin) {
        ConstraintLayout header = findViewById(R.id.header_option);
        TextView title = findViewById(R.id.title);
        View root = findViewById(R.id.bgImageView);
        int[] backgrounds = {R.drawable.app_bg_1, R.drawable.app_bg_1_2, R.drawable.app_bg_1_3, R.drawable.app_bg_1_4,
                R.drawable.app_bg_1_5, R.drawable.app_bg_1_6, R.drawable.app_bg_1_7, R.drawable.app_bg_1_8,
                R.drawable.app_bg_1_9, R.drawable.app_bg_1_10};
        int[] headers = {R.drawable.app_header, R.drawable.app_header_2, R.drawable.app_header_3, R.drawable.app_header_4,
                R.drawable.app_header_5, R.drawable.app_header_6, R.drawable.app_header_7, R.drawable.app_header_8,
                R.drawable.app_header_9, R.drawable.app_header_10};
        String[] skins = {"default", "blue", "cyan", "green", "yellow", "orange", "red", "pink", "purple", "black"};
        // Linear search for the skin name. The matching i indexes the background and header
        // arrays, which list their drawables in the same order as skins.
        int i = 0;
        while (i < skins.length && !skins[i].equals(skin)) {
            i++;
        }
        // An unknown name leaves i at 10, the array length, so it falls back to the default skin
        // at index 0.
        if (i == skins.length) {
            i = 0;
        }
        root.setBackgroundResource(backgrounds[i]);
        header.setBackgroundResource(headers[i]);
        // Light skins (default, cyan, yellow) keep a black title.
        title.setTextColor(getResources().getColor(i == 0 || i == 2 || i == 4 ? R.color.black : R.color.white));
    }
}
