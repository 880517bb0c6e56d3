/*
 * Drives a RecyclerView of downloadable content categories for whichever section a small text file
 * named check_download selects, and renders a native ad row wherever a list entry is named "ads".
 * Binding asks DbHandler, keyed by row position, whether each category is unlocked: unlocked rows
 * show a delete control, locked rows show download and preview buttons, and badges mark new or
 * updated categories from lists Retrieve returns once at construction. Nearly every click ends in
 * Download, which records the chosen category in preferences and files, then runs DownAsync to
 * refresh and open an editor screen, starts DownloadFromUrl to fetch the category JSON and rebind
 * the list, or shows an offline prompt. Download also parks the clicked row's views in static
 * fields that other classes read through the static getters. Deletion goes through the thrash
 * methods, which clear the database record, remove the category folder through deleteDir and ask
 * the list to rebind.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.CategoryActivity;
import com.zenrefen.photoeditor.activities.FrameActivity;
import com.zenrefen.photoeditor.activities.StickerActivity;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.downloadmanager.listeners.OnPostExecuteListener;
import com.zenrefen.photoeditor.livewallpapers.utils.DownAsync;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Constants;
import com.zenrefen.photoeditor.util.DownloadFile;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.RVPositionHelper;
import com.zenrefen.photoeditor.util.ReadFromJson;
import com.zenrefen.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is typed on the base RecyclerView.ViewHolder, so onBindViewHolder must cast the
 * holder to ViewHolder or BannerViewHolder according to getItemViewType; the two view type
 * constants below are what keep getItemViewType, onCreateViewHolder and onBindViewHolder in step
 * with each other.
 */
public class CategoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Views of the row most recently passed to Download are kept in static fields, so they are
     * shared by every CategoryAdapter instance and outlive the adapter itself; each one is
     * overwritten by the next Download call and stays null until the first call.
     */
    private static TextView downloadTextTmp;
    private static ImageView downloadTmp;

    /**
     * Returns the trash button stored by the latest Download call, or null before any call;
     * because rows are recycled, the view may by now be showing a different category than the one
     * that was clicked.
     */
    public static ImageView getTrashBtn() {
        return trashBtn;
    }

    /**
     * Called from Download together with the five other static setters, back to back and before
     * any branch runs, so a reader sees the six views of one row as a set.
     */
    public static void setTrashBtn(ImageView trashBtn) {
        CategoryAdapter.trashBtn = trashBtn;
    }

    /**
     * Static slot for the trash button of the row last handed to Download; assigned only through
     * setTrashBtn.
     */
    private static ImageView trashBtn;

    /**
     * Returns the trash label stored with getTrashBtn's button by the same Download call.
     */
    public static TextView getTrashText() {
        return trashText;
    }

    public static void setTrashText(TextView trashText) {
        CategoryAdapter.trashText = trashText;
    }

    private static TextView trashText;
    /**
     * Preview label and preview image of the row last handed to Download, stored alongside the
     * download and trash views so all six describe the same row.
     */
    private static TextView previewTextTmp;
    private static ImageView previewTmp;
    /**
     * View type for an ordinary category row; getItemViewType returns it for any entry whose name
     * is not "ads", and onCreateViewHolder inflates category_list_item with a ViewHolder for it.
     */
    private final static int DEFAULT_VIEW_TYPE = 1;
    /**
     * View type for an ad row, returned when the category name equals "ads"; its holder inflates
     * native_ad and requests an ad inside its constructor.
     */
    private final static int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * Opened in the constructor with the adapter's context; its check and delete methods receive
     * the adapter position as the category id, so ids line up with positions in categories, ad
     * entries included in the count.
     */
    DbHandler dbHandler;
    /**
     * Section key supplied by the caller; onBindViewHolder uses it to pick the new and updated
     * preference files, and the DownAsync pre-execute listeners pass it to Retrieve. The Download
     * button listener declares a local variable of the same name, which hides this field inside
     * that listener.
     */
    String application;
    String entryFolder;
    String path;
    Context context;
    /**
     * Backing list in display order; getItemCount returns its size, and every position handed to
     * Download, deleteDir and DbHandler indexes into this list and into the activities' URL lists
     * in parallel.
     */
    private ArrayList<Category> categories;
    /**
     * nameCheck keys of categories flagged as new, fetched from Retrieve once in the constructor
     * and not reloaded afterwards, so a changed list only shows up in a newly built adapter.
     */
    private List<String> newCategoriesList;
    /**
     * Links of new items for the category being opened; a DownAsync pre-execute listener fills it
     * and the matching background listener reads it, so at any time it holds the links of the
     * category Download prepared last.
     */
    private List<String> newItemsLinksList;
    /**
     * nameCheck keys of categories flagged as updated, loaded once in the constructor; it drives
     * the updated badge during binding and decides, inside each DownAsync background listener,
     * whether a category's script and items are fetched again.
     */
    private List<String> updatedCategoriesList;
    /**
     * Preference file "categories", in which Download records the chosen category under the key
     * chosenMainCategory.
     */
    private SharedPreferences chosenMainCategory;
    /**
     * Editor obtained once and reused for every Download call; each call puts one string and calls
     * apply.
     */
    private SharedPreferences.Editor chosenMainCategoryEditor;
    /**
     * Kept as a field but reassigned to the current holder's new badge at the start of every
     * default-row bind, so it always refers to the row bound most recently.
     */
    private TextView newTv;

    /**
     * Stores the list, context and section key, opens the database helper and loads the new and
     * updated lists up front. The context must be an Activity: Download casts it to Activity or
     * StickerActivity, and every dialog in this class is built on it.
     */
    public CategoryAdapter(ArrayList<Category> categories, Context context, String application) {

        this.categories = categories;
        this.context = context;
        this.application = application;
        dbHandler = new DbHandler(context);
        // Mode 0 is Context.MODE_PRIVATE, so the "categories" file is readable only by this app.
        chosenMainCategory = context.getSharedPreferences("categories", 0);
        chosenMainCategoryEditor = chosenMainCategory.edit();

        // Both lists are fetched here, before any row is bound, so binding compares against
        // in-memory lists instead of calling Retrieve for each row.
        newCategoriesList = Retrieve.newCategories(context, application);
        updatedCategoriesList = Retrieve.updatedCategories(context, application);
    }

    /**
     * Preview image of the row last handed to Download; null until Download has run once.
     */
    public static ImageView getPreviewTmp() {
        return previewTmp;
    }

    /**
     * Called from Download only, with the preview image of the clicked row.
     */
    public static void setPreviewTmp(ImageView previewTmp) {
        CategoryAdapter.previewTmp = previewTmp;
    }

    public static TextView getPreviewTextTmp() {
        return previewTextTmp;
    }

    public static void setPreviewTextTmp(TextView previewTextTmp) {
        CategoryAdapter.previewTextTmp = previewTextTmp;
    }

    /**
     * Download button of the row last handed to Download; null until Download has run once.
     */
    public static ImageView getDownloadTmp() {
        return downloadTmp;
    }

    public static void setDownloadTmp(ImageView downloadTmp) {
        CategoryAdapter.downloadTmp = downloadTmp;
    }

    /**
     * Download label of the row last handed to Download, stored with the button above.
     */
    public static TextView getDownloadTextTmp() {
        return downloadTextTmp;
    }

    public static void setDownloadTextTmp(TextView downloadTextTmp) {
        CategoryAdapter.downloadTextTmp = downloadTextTmp;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose name is exactly "ads" becomes an ad row; for a list [Nature, ads, Love]
        // the types are 1, 2, 1, and Love still sits at position 2, the value it is passed to
        // DbHandler and Download with.
        if (categories.get(position).getCategoryName().equals("ads")) {
            return NATIVE_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    /**
     * Called before showing the preview and before a first download; both callers show an offline
     * prompt with a Wi-Fi settings shortcut when it returns false.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // below turns that case into false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A connection that is still being established counts as connected, so a click made while
        // the device reconnects takes the online path rather than the offline prompt.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View v = layoutInflater.inflate(R.layout.category_list_item, parent, false);
                RecyclerView.ViewHolder vh = new ViewHolder(v);
                return vh;
            case NATIVE_AD_VIEW_TYPE:
                View v2 = layoutInflater.inflate(R.layout.native_ad, parent, false);
                RecyclerView.ViewHolder vh2 = new BannerViewHolder(v2);
                return vh2;
            // getItemViewType returns only the two types handled above, so this branch is not
            // reached through the adapter's own types.
            default:
                return null;
        }
    }

    /**
     * Default rows are rebuilt from scratch on every bind: visibility, badges and listeners are
     * reset, text and icon are set for the section, click listeners are installed, and the
     * unlocked checks at the end replace some of those listeners for trash mode. Every listener
     * captures position as it was at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Category category = categories.get(position);
        // Re-derives the type from the list instead of asking the holder, so the cast below
        // depends on the entry at this position having the same type it had when the holder was
        // created.
        switch (getItemViewType(position)) {
            case DEFAULT_VIEW_TYPE:
                // Skin colour for the offline prompts, read once per bind from the "skin"
                // preferences and captured by the listeners; "default" when nothing is stored.
                String skinColor = context.getSharedPreferences("skin", 0).getString("color", "default");

                final ViewHolder viewHolder = (ViewHolder) holder;
                TextView categoryName = viewHolder.categoryName;
                TextView numberOfFrames = viewHolder.numberOfFrames;
                TextView layoutModeOfCategory = viewHolder.layoutModeOfCategory;
                ImageView categoryIcon = viewHolder.categoryIcon;
                ImageView download = viewHolder.download;
                TextView downloadText = viewHolder.downloadText;
                ImageView infoImage = viewHolder.infoImage;
                TextView infoText = viewHolder.infoText;
                ImageView trashBtn = viewHolder.trashBtn;
                TextView trashText = viewHolder.trashText;
                // Holders are recycled, so a row that last showed an unlocked category in trash
                // mode must get its download and preview controls back before the checks at the
                // end decide again.
                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.VISIBLE);
                final LinearLayout linearLayout = viewHolder.linearLayout;
                // Clears a click handler a previous bind may have left on the text area; only the
                // unlocked branches set one there.
                linearLayout.setOnClickListener(null);
                TextView updatedTv = viewHolder.updatedTv;
                // Both badges start hidden on every bind; the loops below show them when a
                // matching category has not yet been seen or refreshed.
                newTv = viewHolder.newTv;
                newTv.setVisibility(View.GONE);
                updatedTv.setVisibility(View.GONE);

                /*
                 * New category items
                 */
                if (newCategoriesList != null && newCategoriesList.size() > 0) {
                    // Linear scan of the new list comparing nameCheck keys; a category whose
                    // nameCheck is "nature" matches a list entry "nature".
                    for (String nameCheck : newCategoriesList) {
                        if (nameCheck.equals(categories.get(position).getNameCheck())) {

                            // The preference file is chosen from the section key; the eight
                            // recognised keys give names of the form
                            // new_categories_<section>_preferences.
                            String sharedPreferencesName = "";

                            if (application.equals("frames")) {
                                sharedPreferencesName = "new_categories_frames_preferences";
                            }
                            if (application.equals("coloring_book")) {
                                sharedPreferencesName = "new_categories_coloring_book_preferences";
                            }
                            if (application.equals("invitation_cards")) {
                                sharedPreferencesName = "new_categories_invitation_cards_preferences";
                            }
                            if (application.equals("borders")) {
                                sharedPreferencesName = "new_categories_borders_preferences";
                            }
                            if (application.equals("montages")) {
                                sharedPreferencesName = "new_categories_montages_preferences";
                            }
                            if (application.equals("stickers")) {
                                sharedPreferencesName = "new_categories_stickers_preferences";
                            }
                            if (application.equals("face_stickers")) {
                                sharedPreferencesName = "new_categories_face_stickers_preferences";
                            }
                            if (application.equals("tattoos")) {
                                sharedPreferencesName = "new_categories_tattoos_preferences";
                            }

                            // Key is nameCheck plus "_is_seen", for example "nature_is_seen"; a
                            // missing key reads as false, so a listed category shows the badge
                            // until something stores true under that key.
                            Boolean isSeen = PreferencesHelper.read(
                                    context,
                                    sharedPreferencesName,
                                    "boolean",
                                    // KEY
                                    categories.get(position)
                                            .getNameCheck()
                                            .concat("_")
                                            .concat("is_seen"),
                                    false);

                            // The loop stops at the first matching entry that is still unseen; a
                            // seen match lets the scan continue, which matters only when the list
                            // holds the same key twice.
                            if (!isSeen) {
                                newTv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }

                /*
                 * Updated category items
                 */
                if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {
                    // Same scan against the updated list; one row may show both the new and the
                    // updated badge.
                    for (String nameCheck : updatedCategoriesList) {
                        if (nameCheck.equals(categories.get(position).getNameCheck())) {

                            // Names follow updated_categories_<section>_preferences, the same
                            // files that the background listeners in Download read and write.
                            String sharedPreferencesName = "";

                            if (application.equals("frames")) {
                                sharedPreferencesName = "updated_categories_frames_preferences";
                            }
                            if (application.equals("coloring_book")) {
                                sharedPreferencesName = "updated_categories_coloring_book_preferences";
                            }
                            if (application.equals("invitation_cards")) {
                                sharedPreferencesName = "updated_categories_invitation_cards_preferences";
                            }
                            if (application.equals("borders")) {
                                sharedPreferencesName = "updated_categories_borders_preferences";
                            }
                            if (application.equals("montages")) {
                                sharedPreferencesName = "updated_categories_montages_preferences";
                            }
                            if (application.equals("stickers")) {
                                sharedPreferencesName = "updated_categories_stickers_preferences";
                            }
                            if (application.equals("face_stickers")) {
                                sharedPreferencesName = "updated_categories_face_stickers_preferences";
                            }
                            if (application.equals("tattoos")) {
                                sharedPreferencesName = "updated_categories_tattoos_preferences";
                            }

                            // Reads nameCheck plus "_is_updated"; Download's DownAsync background
                            // listener stores true under this key after refreshing the category,
                            // so the badge hides on the first bind after that refresh.
                            Boolean isUpdated = PreferencesHelper.read(
                                    context,
                                    sharedPreferencesName,
                                    "boolean",
                                    // KEY
                                    categories.get(position)
                                            .getNameCheck()
                                            .concat("_")
                                            .concat("is_updated"),
                                    false);

                            // A false value, including a missing key, shows the badge and ends the
                            // scan.
                            if (!isUpdated) {
                                updatedTv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }

                // Sets the name and a count label per section code read from check_download; each
                // else-if reads the file again. Code 1 labels frames, 2 stickers, 9 coloring_book,
                // 12 invitation_cards, 4 borders, 5 montages, 8 face_stickers and 10 tattoos.
                if (Utils.readFromFile(context, "check_download").equals("1")) {

                    categoryName.setText(category.getCategoryName());
                    // Count and unit are joined as text, for example 12 gives "12 frames".
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " frames");

                } else if (Utils.readFromFile(context, "check_download").equals("2")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " stickers");
                    // Sticker rows hide the layout mode label, as do face sticker and tattoo rows
                    // further down.
                    layoutModeOfCategory.setVisibility(View.GONE);

                } else if (Utils.readFromFile(context, "check_download").equals("9")) {

                    categoryName.setText(category.getCategoryName());
                    // The coloring book count is halved before display; a category reporting 40
                    // shows "20 coloring_book".
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() / 2 + " coloring_book");

                } else if (Utils.readFromFile(context, "check_download").equals("12")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " invitation_cards");

                } else if (Utils.readFromFile(context, "check_download").equals("4")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " borders");

                } else if (Utils.readFromFile(context, "check_download").equals("5")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " montages");

                } else if (Utils.readFromFile(context, "check_download").equals("8")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " face_stickers");
                    layoutModeOfCategory.setVisibility(View.GONE);

                } else if (Utils.readFromFile(context, "check_download").equals("10")) {

                    categoryName.setText(category.getCategoryName());
                    numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " tattoos");
                    layoutModeOfCategory.setVisibility(View.GONE);

                }

                // Layout mode text is set for every section, including those that hid the label
                // above; the hidden label simply stays off screen.
                layoutModeOfCategory.setText(String.valueOf(category.getLayoutMode()));
                download.setImageResource(R.drawable.download_selector);
                infoImage.setImageResource(R.drawable.preview_selector);
                // The default icons are put back and the trash controls start hidden; only the
                // unlocked branches at the end of this case show them.
                trashBtn.setVisibility(View.GONE);
                trashText.setVisibility(View.GONE);

                // Picasso shows frames_loading until the icon arrives, and loading into an
                // ImageView replaces any earlier pending request for that view, which keeps a
                // recycled row from showing the icon of its previous category.
                Picasso.get()
                        .load(category.getIconImage())
                        .placeholder(R.drawable.frames_loading)
                        .into(categoryIcon);

                // Tapping the icon first saves the list's scroll position for the current section
                // so the screen can be restored later, then marks the section in coming_from and
                // calls Download.
                categoryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches on the section key held by Global rather than on the
                        // application field; a key with no case saves nothing.
                        switch (Global.getChosenApplication()) {
                            case "frames":
                                // Frame-style sections save the position of
                                // CategoryActivity.rvMain.
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                                break;
                            case "coloring_book":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                                break;
                            case "invitation_cards":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CARDS);
                                break;
                            case "backgrounds":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                                break;
                            case "borders":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                                break;
                            case "montages":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                                break;
                            case "stickers":
                                // Sticker-style sections save the position of
                                // StickerActivity.categories_stickers instead, the list shown in
                                // that activity.
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                                break;
                            case "face_stickers":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                                break;
                            case "tattoos":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS);
                                break;
                            default:
                                break;
                        }
                        // For sticker, face sticker and tattoo sections coming_from gets the same
                        // code as check_download before Download runs; other sections leave
                        // coming_from as it was, and Download may overwrite it with "4" for
                        // unlocked categories.
                        if (Utils.readFromFile(context, "check_download").equals("2")) {
                            Utils.writeToFile(context, "2", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                            Utils.writeToFile(context, "8", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                            Utils.writeToFile(context, "10", "coming_from");
                        }
                        // Passes this row's views, so Download can store them in the static fields
                        // before acting on the category.
                        Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                    }
                });

                // Tapping the name does the same three steps as the icon: save the scroll
                // position, set coming_from, call Download.
                categoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (Global.getChosenApplication()) {
                            case "frames":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                                break;
                            case "coloring_book":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                                break;
                            case "invitation_cards":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CARDS);
                                break;
                            case "backgrounds":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                                break;
                            case "borders":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                                break;
                            case "montages":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                                break;
                            case "stickers":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                                break;
                            case "face_stickers":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                                break;
                            case "tattoos":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS);
                                break;
                            default:
                                break;
                        }
                        if (Utils.readFromFile(context, "check_download").equals("2")) {
                            Utils.writeToFile(context, "2", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                            Utils.writeToFile(context, "8", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                            Utils.writeToFile(context, "10", "coming_from");
                        }
                        Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                    }
                });

                // Tapping the count label performs the same steps as the icon, except that the
                // scroll position is saved after Download has returned.
                numberOfFrames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.readFromFile(context, "check_download").equals("2")) {
                            Utils.writeToFile(context, "2", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                            Utils.writeToFile(context, "8", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                            Utils.writeToFile(context, "10", "coming_from");
                        }
                        Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                        // Runs after Download, which may already have registered asynchronous work
                        // for the category.
                        switch (Global.getChosenApplication()) {
                            case "frames":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                                break;
                            case "coloring_book":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                                break;
                            case "invitation_cards":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CARDS);
                                break;
                            case "backgrounds":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                                break;
                            case "borders":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                                break;
                            case "montages":
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                                break;
                            case "stickers":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS);
                                break;
                            case "face_stickers":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS);
                                break;
                            case "tattoos":
                                RVPositionHelper.savePosition(context, StickerActivity.categories_stickers, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS);
                                break;
                            default:
                                break;
                        }
                    }
                });

                // Download
                View.OnClickListener ll = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("CategoryAdapterState", "Download click");
                        // The Download button maps the section key to an index and saves the
                        // scroll position through that index; the initial -1 stays for an unlisted
                        // key and matches no case.
                        int applicationIdx = -1;
                        // This local hides the application field for the rest of the listener.
                        String application = Global.getChosenApplication();
                        switch (application) {
                            case "frames":
                                applicationIdx = 0;
                                break;
                            case "coloring_book":
                                applicationIdx = 1;
                                break;
                            case "invitation_cards":
                                applicationIdx = 2;
                                break;
                            case "backgrounds":
                                applicationIdx = 4;
                                break;
                            case "borders":
                                applicationIdx = 3;
                                break;
                            case "montages":
                                applicationIdx = 5;
                                break;
                            case "stickers":
                                applicationIdx = 6;
                                break;
                            case "face_stickers":
                                applicationIdx = 7;
                                break;
                            case "tattoos":
                                applicationIdx = 8;
                                break;
                            default:
                                break;
                        }
                        // Only indexes 0 to 5 have a case here, so for stickers (6), face stickers
                        // (7) and tattoos (8) this button saves no scroll position, unlike the
                        // icon and name listeners.
                        switch (applicationIdx) {
                            case 0:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES);
                                break;
                            case 1:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK);
                                break;
                            case 2:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CARDS);
                                break;
                            case 3:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS);
                                break;
                            case 4:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS);
                                break;
                            case 5:
                                RVPositionHelper.savePosition(context, CategoryActivity.rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES);
                                break;
                        }
                        // Marks sticker-style sections in coming_from before Download, as the
                        // other listeners do.
                        if (Utils.readFromFile(context, "check_download").equals("2")) {
                            Utils.writeToFile(context, "2", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                            Utils.writeToFile(context, "8", "coming_from");
                        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                            Utils.writeToFile(context, "10", "coming_from");
                        }
                        Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                    }
                };
                // Every row gets this listener first; the backgrounds unlocked branch later
                // replaces it with a delete dialog.
                download.setOnClickListener(ll);

                // Default trash handler installed for every row; each unlocked branch that makes
                // the trash button visible installs its own handler over this one.
                View.OnClickListener ll2 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Built on the adapter's context with a transparent theme;
                        // requestWindowFeature has to come before setContentView, so the order of
                        // these two calls matters.
                        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                        // The view with id no is kept as btn_yes and labelled with the "no"
                        // string, while the id yes view is kept as btn_no and labelled "yes"; so
                        // the button labelled "no" dismisses and the one labelled "yes" deletes.
                        TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                        TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                        dialog_text.setText(R.string.delete_dialog);
                        btn_yes.setText(R.string.no);
                        btn_no.setText(R.string.yes);

                        // The "no" choice only closes the dialog and changes nothing.
                        btn_yes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });

                        // The "yes" choice deletes the category, resets the row and closes the
                        // dialog.
                        btn_no.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Deletes with the frames database call, while deleteDir picks the
                                // folder from check_download.
                                thrashBtn(position);

                                // Restores the locked look at once; thrashBtn has already called
                                // notifyDataSetChanged, which rebinds the row as well.
                                infoImage.setVisibility(View.VISIBLE);
                                infoText.setVisibility(View.VISIBLE);
                                download.setVisibility(View.VISIBLE);
                                downloadText.setVisibility(View.VISIBLE);
                                trashBtn.setVisibility(View.GONE);
                                trashText.setVisibility(View.GONE);

                                // Puts back the download icon, which the backgrounds branch may
                                // have swapped for the delete icon.
                                download.setImageResource(R.drawable.download_selector);
                                dialog.dismiss();

                            }

                        });

                        // The dialog window exists once show has run, so dimAmount is set on its
                        // live attributes afterwards, and addFlags makes the window apply them,
                        // giving a 0.7 dim behind the dialog.
                        dialog.show();
                        dialog.getWindow().getAttributes().dimAmount = 0.7f;
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    }
                };
                trashBtn.setOnClickListener(ll2);

                // Preview handler: with a network it shows the category's info image in a dialog
                // after a short staged spinner; without one it shows a prompt leading to the Wi-Fi
                // settings.
                final View.OnClickListener ll1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // check network connection
                        if (isNetworkConnected(context)) {

                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // custom_dialog supplies the spinner, its label, the info image view
                            // and the OK button looked up below.
                            dialog.setContentView(R.layout.custom_dialog);

                            // block the back key while the preview is shown
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                                    // Consumes the back key, so the preview can be closed only
                                    // with the OK button that the loading sequence reveals.
                                    return keyCode == KeyEvent.KEYCODE_BACK;
                                }
                            });
                            // Loaded through the application context; the duration is set to 5.5
                            // s, while the spinner stays on screen for about 2 s.
                            final Animation rotate1 = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                            rotate1.setDuration(5500);

                            final TextView loadingText = (TextView) dialog.findViewById(R.id.text_loading);
                            // The typeface is created from an asset on each click rather than
                            // cached.
                            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                            loadingText.setTypeface(myFont);

                            final ImageView loadImage = (ImageView) dialog.findViewById(R.id.proba);
                            final ImageView okBtn = (ImageView) dialog.findViewById(R.id.okBtn);
                            // OK stays hidden until the background thread reveals it, so the user
                            // cannot close the preview while it is loading.
                            okBtn.setVisibility(View.GONE);
                            final ImageView scroll = (ImageView) dialog.findViewById(R.id.scroll);

                            // NO_STORE keeps the info image out of Picasso's disk cache, so each
                            // preview loads it from the network; the placeholder shows meanwhile.
                            Picasso.get()
                                    .load(category.getInfoImage())
                                    .networkPolicy(NetworkPolicy.NO_STORE)
                                    .placeholder(R.drawable.frames_loading)
                                    .into(scroll);

                            // A plain thread drives the timing: wait 1 s, post the spinner, wait 2
                            // s, post its removal and the reveal of the image and OK button. View
                            // changes go through post because only the main thread may touch
                            // views.
                            new Thread() {
                                @Override
                                public void run() {

                                    try {
                                        sleep(1000);
                                    } catch (Exception e) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // View.post queues the runnable while the view is not
                                    // attached, so these posts also work after the dialog is
                                    // gone.
                                    loadImage.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // First posted step, about 1 s after the click:
                                            // spinner and label appear and the rotation starts.
                                            loadImage.setVisibility(View.VISIBLE);
                                            loadingText.setVisibility(View.VISIBLE);
                                            loadImage.startAnimation(rotate1);

                                        }
                                    });
                                    try {
                                        // The spinner is kept for 2 s before the next step,
                                        // regardless of whether the image has finished loading.
                                        sleep(2000);
                                    } catch (Exception e) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    loadImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // clearAnimation stops the rotation before the spinner
                                            // is hidden.
                                            loadImage.clearAnimation();
                                            loadImage.setVisibility(View.GONE);
                                            loadingText.setVisibility(View.GONE);

                                        }
                                    });
                                    // Posted after the spinner removal on the same main-thread
                                    // queue, so the image and OK button appear once the spinner is
                                    // gone.
                                    scroll.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll.setVisibility(View.VISIBLE);
                                            okBtn.setVisibility(View.VISIBLE);
                                                // The OK listener is attached only now, when the
                                                // button becomes visible.
                                                okBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });


                                        }
                                    });
                                }
                            }.start();
                            // show runs straight after the thread starts, so the dialog is up well
                            // before the first posted step runs about a second later.
                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                        } else {
                            // The offline preview prompt uses turnofwifi_preview, a different
                            // layout from the turnofwifi prompt that Download shows.
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi_preview);
                            final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                            TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                            RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                            // The skin colour picks the background; every named colour apart from
                            // default also turns the message white. An unknown value falls back to
                            // the default background and keeps the layout's text colour.
                            switch (skinColor) {
                                case "default":
                                    background.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                                case "purple":
                                    background.setBackgroundResource(R.drawable.app_bg_2_9);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    background.setBackgroundResource(R.drawable.app_bg_2_5);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    background.setBackgroundResource(R.drawable.app_bg_2_7);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    background.setBackgroundResource(R.drawable.app_bg_2_4);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    background.setBackgroundResource(R.drawable.app_bg_2_8);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    background.setBackgroundResource(R.drawable.app_bg_2_3);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    background.setBackgroundResource(R.drawable.app_bg_2_2);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "orange":
                                    background.setBackgroundResource(R.drawable.app_bg_2_6);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    background.setBackgroundResource(R.drawable.app_bg_2_10);
                                    turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                default:
                                    background.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }

                            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                            turn_of_wifi.setTypeface(myFont);
                            // Opens the system Wi-Fi settings screen and cancels the prompt.
                            send_to_settings.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    context.startActivity(wifiIntent);
                                    dialog.cancel();
                                }
                            });

                            // Dimmed after show, as with the other dialogs in this class.
                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    }
                };
                // Set for every default row; the unlocked branches below replace it with an empty
                // handler.
                infoImage.setOnClickListener(ll1);

                // Unlocked checks, one per section code: frames, coloring book and invitation
                // cards use separate ifs, the rest form one else-if chain; the codes differ, so at
                // most one branch runs per bind.
                if (Utils.readFromFile(context, "check_download").equals("1")) {
                    // checkUnlocked receives the adapter position as the category id.
                    if (dbHandler.checkUnlocked(position)) {

                        // Unlocked rows swap the download and preview controls for the trash
                        // controls.
                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        // Replaces the default trash handler with one that deletes through
                        // thrashBtn; unlike the default it does not reset visibility itself and
                        // relies on the rebind triggered by notifyDataSetChanged.
                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Delete first, then dismiss; the deletion ends with a
                                        // list refresh, so the row returns to its locked look on
                                        // rebind.
                                        thrashBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        // The icon listener is replaced with one that calls Download directly,
                        // without saving the scroll position or writing coming_from.
                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        // The text area gets a listener only in unlocked rows, which is why
                        // binding clears it at the start of each bind.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        // The info icon is switched and given an empty handler that replaces the
                        // preview listener; in this branch the icon is hidden anyway.
                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                }
                if (Utils.readFromFile(context, "check_download").equals("9")) {
                    // Coloring book rows use checkColoringBookUnlocked and delete through
                    // thrashColoringBookBtn; the rest matches the frames branch.
                    if (dbHandler.checkColoringBookUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Deletion for this branch uses the coloring book database
                                        // call; deleteDir then removes the coloring_book folder
                                        // for this position.
                                        thrashColoringBookBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                }
                if (Utils.readFromFile(context, "check_download").equals("12")) {
                    // Invitation card rows use their own database check and delete through
                    // thrashInvitationCardsBtn.
                    if (dbHandler.checkInvitationCardsUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        thrashInvitationCardsBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        // As in the frames branch, the icon opens the category straight through
                        // Download.
                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                }
                if (Utils.readFromFile(context, "check_download").equals("2")) {
                    // Sticker rows are unlocked according to checkStickerUnlocked and delete
                    // through thrashStickerBtn.
                    if (dbHandler.checkStickerUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        thrashStickerBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        // Sticker rows write coming_from "2" before Download in both the icon and
                        // text-area handlers, matching the listeners installed earlier in the
                        // bind.
                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "2", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "2", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                } else if (Utils.readFromFile(context, "check_download").equals("3")) {
                    // Backgrounds differ from the other sections: the trash controls stay hidden,
                    // download and preview stay visible, and the download button itself becomes
                    // the delete control.
                    if (dbHandler.checkBGUnlocked(position)) {
                        // The download icon is swapped for delete_selector; the next bind resets
                        // it to download_selector.
                        download.setImageResource(R.drawable.delete_selector);

                        // Replaces the Download listener on this row's download button; the next
                        // bind reinstalls the Download listener before this check runs again.
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Deletes through thrashBGBtn; deleteDir then removes the
                                        // backgrounds folder named "category" plus position + 1
                                        // with no space.
                                        thrashBGBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }
                        });

                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        // In this branch as in the others, the text area opens the category
                        // through Download.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        // Here the info icon stays visible, so the empty handler makes a tap on it
                        // do nothing.
                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                } else if (Utils.readFromFile(context, "check_download").equals("4")) {
                    // Borders rows use checkBordersUnlocked and delete through thrashBordersBtn;
                    // otherwise as in the frames branch.
                    if (dbHandler.checkBordersUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // deleteDir removes the borders folder, whose name has no
                                        // space before the number.
                                        thrashBordersBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                } else if (Utils.readFromFile(context, "check_download").equals("5")) {
                    // Montages rows use checkMontagesUnlocked and delete through
                    // thrashMontagesBtn.
                    if (dbHandler.checkMontagesUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // deleteDir removes the montages folder, whose name has no
                                        // space before the number.
                                        thrashMontagesBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                    // Face sticker rows use checkFaceStickerUnlocked and delete through
                    // thrashFaceStickerBtn.
                    if (dbHandler.checkFaceStickerUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        thrashFaceStickerBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        // Face sticker rows write coming_from "8" before Download from both the
                        // icon and the text area.
                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "8", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "8", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                    // Tattoo rows use checkTattoosUnlocked and delete through thrashTattoosBtn.
                    if (dbHandler.checkTattoosUnlocked(position)) {

                        infoImage.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        downloadText.setVisibility(View.GONE);
                        trashBtn.setVisibility(View.VISIBLE);
                        trashText.setVisibility(View.VISIBLE);

                        trashBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.exit_dialog);

                                TextView dialog_text = (TextView) dialog.findViewById(R.id.main_text);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.no);
                                TextView btn_no = (TextView) dialog.findViewById(R.id.yes);

                                dialog_text.setText(R.string.delete_dialog);
                                btn_yes.setText(R.string.no);
                                btn_no.setText(R.string.yes);

                                btn_yes.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();

                                    }
                                });

                                btn_no.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        thrashTattoosBtn(position);
                                        dialog.dismiss();

                                    }

                                });

                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });

                        // Tattoo rows write coming_from "10" before Download from both the icon
                        // and the text area.
                        categoryIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "10", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.writeToFile(context, "10", "coming_from");
                                Download(position, download, downloadText, infoImage, infoText, trashBtn, trashText, skinColor);
                            }
                        });

                        infoImage.setImageResource(R.mipmap.info_blanco);
                        infoImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                    }
                }
                break;

            // Ad rows need no binding: BannerViewHolder requested its ad when it was created, so a
            // recycled ad holder keeps the ad it already shows.
            case NATIVE_AD_VIEW_TYPE:
                break;
        }

    }


    @Override
    public int getItemCount() {
        // Ad entries are items of categories, so they count toward the total.
        return categories.size();
    }

    /**
     * Shared sequence of the thrash methods: remove the database record keyed by the position,
     * remove the downloaded folder, then notifyDataSetChanged so the visible rows reread their
     * unlocked state. Only the DbHandler call differs; the folder comes from check_download, not
     * from which method was called.
     */
    private void thrashBtn(int id) {

        // Database removal comes first, so the rebind triggered below already sees the category as
        // locked.
        dbHandler.deleteCategoryFromBase(id);
        // Folder path is rebuilt from the same position, plus one, inside deleteDir.
        deleteDir(id);
        // A full refresh rather than a single-item change, so each visible row rereads DbHandler
        // and its badges.
        notifyDataSetChanged();

    }

    /**
     * Sticker variant; it is public, like the coloring book, invitation card, face sticker and
     * tattoo variants, while the frames, backgrounds, borders and montages variants are private.
     */
    public void thrashStickerBtn(int id) {

        dbHandler.deleteStickerCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Coloring book variant of the delete, folder removal and refresh sequence.
     */
    public void thrashColoringBookBtn(int id) {

        dbHandler.deleteColoringBookCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Invitation card variant of the same sequence.
     */
    public void thrashInvitationCardsBtn(int id) {

        dbHandler.deleteInvitationCardsCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Face sticker variant of the same sequence.
     */
    public void thrashFaceStickerBtn(int id) {

        dbHandler.deleteFaceStickerCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Tattoo variant of the same sequence.
     */
    public void thrashTattoosBtn(int id) {

        dbHandler.deleteTattoosCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Backgrounds variant, reached from the delete dialog that replaces the download button's
     * listener.
     */
    private void thrashBGBtn(int id) {

        dbHandler.deleteBGCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Borders variant of the same sequence.
     */
    private void thrashBordersBtn(int id) {

        dbHandler.deleteBordersCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Montages variant of the same sequence.
     */
    private void thrashMontagesBtn(int id) {

        dbHandler.deleteMontagesCategoryFromBase(id);
        deleteDir(id);
        notifyDataSetChanged();

    }

    /**
     * Deletes the downloaded folder of category id for the current section. Backgrounds, borders
     * and montages use "categoryN" with no space, and the other sections use "category N" with a
     * space; for example, id 2 gives "category3" or "category 3". When check_download is empty,
     * non-numeric or an unlisted code, file stays null and file.isDirectory() throws.
     */
    final void deleteDir(int id) {
        File file = null;
        // Checked before parseInt, which throws NumberFormatException on an empty string.
        if (!Utils.readFromFile(context, "check_download").equals("")) {
            // The folder names here match the count labels used in binding: 1 frames, 2 stickers,
            // 3 backgrounds, 4 borders, 5 montages, 8 face_stickers, 9 coloring_book, 10 tattoos,
            // 12 invitation_cards.
            switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                case 1:
                    // Folders sit under the app-specific external files directory; position 0 maps
                    // to "category 1", so the number is always one more than the adapter position.
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "frames"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;
                case 2:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "stickers"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;
                // Backgrounds, borders and montages omit the space, matching the borders and
                // montages download targets in Download, which append position + 1 directly to the
                // folder constant.
                case 3:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "backgrounds"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category" + (id + 1));
                    break;
                case 4:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "borders"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category" + (id + 1));
                    break;
                case 5:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "montages"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category" + (id + 1));
                    break;
                case 8:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "face_stickers"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;

                case 9:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "coloring_book"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;
                case 10:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "tattoos"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;

                case 12:
                    file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                            + "/"
                            + "invitation_cards"
                            + "/"
                            + "downloaded categories"
                            + "/"
                            + "category " + (id + 1));
                    break;
            }
        }

        // Deletes one level deep: java.io.File.delete removes a directory only when it is empty,
        // so a nested subfolder would keep both itself and the category folder in place; the
        // delete results are not checked.
        if (file.isDirectory()) {

            // list returns bare names, so each child is rebuilt against the category folder before
            // deletion.
            String[] children = file.list();
            for (String child : children) {
                new File(file, child).delete();
            }

            // The category folder is removed after its children, because a directory must be empty
            // to be deleted.
            file.delete();
        }
    }

    /**
     * Records the chosen category, stores this row's views in the static fields, then runs the
     * branch for the section code in check_download. Unlocked categories record coming_from "4",
     * the JSON name and the index, then refresh and open through DownAsync (backgrounds use
     * DownloadFromUrl instead); locked ones need a network and start DownloadFromUrl, whose
     * completion rebinds the list; offline shows a Wi-Fi prompt. position must be valid in
     * categories and in the activity's URL list.
     */
    public void Download(final int position, ImageView download, final TextView downloadText, ImageView infoImage, TextView infoText, ImageView trashBtn, TextView trashText, String skinColor) {

        // The category's nameCheck goes to two stores: chosen_app_prefs under "category" here, and
        // the categories file under chosenMainCategory just below.
        PreferencesHelper.write(
                context,
                "chosen_app_prefs",
                "string",
                "category",
                categories.get(position).getNameCheck()
        );

        chosenMainCategoryEditor.putString("chosenMainCategory", categories.get(position).getNameCheck());
        // apply writes to disk in the background, while the in-memory value is visible to readers
        // of the same preferences straight away.
        chosenMainCategoryEditor.apply();
        // Stored before any branch runs, so the static views are updated even when the click ends
        // in the offline prompt.
        CategoryAdapter.setTrashBtn(trashBtn);
        CategoryAdapter.setTrashText(trashText);
        CategoryAdapter.setDownloadTmp(download);
        CategoryAdapter.setDownloadTextTmp(downloadText);
        CategoryAdapter.setPreviewTmp(infoImage);
        CategoryAdapter.setPreviewTextTmp(infoText);

        // Frames section; coloring book and the else-if chain follow as separate checks, and at
        // most one matches because the codes differ.
        if (Utils.readFromFile(context, "check_download").equals("1")) {
            if (dbHandler.checkUnlocked(position)) {

                // coming_from is set to "4" for every unlocked open, overwriting the section code
                // that the click listeners may have just written.
                Utils.writeToFile(context, "4", "coming_from");
                // The URL list comes from CategoryActivity and is indexed by the same position as
                // categories.
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                // Keeps the text after the last slash, so "a/b/nature.json" gives "nature.json"; a
                // URL with no slash is kept whole because lastIndexOf returns -1.
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                // The file name is stored under name_of_json_for_chosen_category for the screen
                // that opens next.
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                // The position is written as text, so 3 becomes "3".
                Utils.writeToFile(context, String.valueOf(position), "index");

                // check_download is "1" to reach this branch, so the guard and the parse below
                // pass here.
                if (!Utils.readFromFile(context, "check_download").equals("")) {

                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 1) {

                        // Listeners are registered through static DownAsync setters before the
                        // task object is created below; this one fetches the category's new item
                        // links into the shared field that the background listener reads.
                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            // The refresh runs only for a category on the updated list whose
                            // is_updated flag is still false; otherwise the background step does
                            // nothing and the post-execute step still opens the editor.
                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_frames_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        // Downloads the category JSON into the frames script
                                        // folder under its nameCheck, fetches each new item link
                                        // as png, and then stores true under is_updated in
                                        // updated_categories_frames_preferences, so later opens
                                        // skip this step and the updated badge disappears on
                                        // rebind.
                                        if(!isUpdated) {

                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_FRAMES,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    // Empty links are skipped, since no item name can be
                                                    // cut out of them.
                                                    if(!link.equals("")) {
                                                        // The item name is the file name without its
                                                        // extension: "a/b/rose.png" gives "rose". The last
                                                        // dot must come after the last slash, or substring
                                                        // throws.
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        // Items go to DOWN_FOLDER_FRAMES plus a space and
                                                        // position + 1, so position 2 gives the folder
                                                        // constant followed by " 3", the same numbering
                                                        // deleteDir uses.
                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_FRAMES.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");
                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_frames_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // When done, opens FrameActivity and finishes the current screen; the cast
                        // requires the context to be an Activity.
                        DownAsync.setOnPostExecuteListener(() -> {
                            context.startActivity(new Intent(context, FrameActivity.class));
                            ((Activity) context).finish();
                        });
                        // Creating the task is the last step, after its three listeners have been
                        // registered.
                        new DownAsync(context);

                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    // Locked frames category with a network: the JSON name and index are recorded,
                    // and coming_from is left as the click listener set it.
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 1) {
                            // On completion the list is rebound, so the row rereads DbHandler and
                            // shows trash mode once the category counts as unlocked.
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Downloads into scripts/frames under the name cut from the URL; the
                            // full URL is passed to execute.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/frames", buff1, context);
                            downloadFromUrl.execute(CategoryActivity.getUrlsToCategories().get(position));
                        }

                    }
                } else {
                    // Offline: builds the turnofwifi prompt, styled by skin like the preview
                    // prompt, with a button to the Wi-Fi settings.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    // Same skin-to-background table as the preview prompt; unknown colours use
                    // app_bg_3 and keep the layout's text colour.
                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    // The settings button opens the Wi-Fi settings screen and cancels this prompt.
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    // Dimmed after show, as with the other dialogs.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        }
        // Coloring book section: same flow as frames with the coloring book check, preference file
        // and folders, and it also opens FrameActivity.
        if (Utils.readFromFile(context, "check_download").equals("9")) {
            if (dbHandler.checkColoringBookUnlocked(position)) {

                Utils.writeToFile(context, "4", "coming_from");
                // Coloring book categories also take their URLs from CategoryActivity.
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                Utils.writeToFile(context, String.valueOf(position), "index");

                if (!Utils.readFromFile(context, "check_download").equals("")) {

                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 9) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            // Fetches this category's new item links before the background step
                            // runs.
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_coloring_book_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            // The script goes to SCRIPT_FOLDER_COLORING_BOOK, and
                                            // items to DOWN_FOLDER_COLORING_BOOK plus a space and
                                            // position + 1.
                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_COLORING_BOOK,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_COLORING_BOOK.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");
                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_coloring_book_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Opens FrameActivity, the same screen as for frames, and finishes the
                        // current one.
                        DownAsync.setOnPostExecuteListener(() -> {
                            context.startActivity(new Intent(context, FrameActivity.class));
                            ((Activity) context).finish();
                        });
                        new DownAsync(context);

                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 9) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked coloring book category: the script is saved under
                            // scripts/coloring_book and completion rebinds the list.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/coloring_book", buff1, context);
                            downloadFromUrl.execute(CategoryActivity.getUrlsToCategories().get(position));
                        }

                    }
                } else {
                    // Offline prompt for the coloring book section, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        }
        // Invitation cards section, the head of an else-if chain that also covers stickers, face
        // stickers, tattoos and backgrounds.
        if (Utils.readFromFile(context, "check_download").equals("12")) {
            if (dbHandler.checkInvitationCardsUnlocked(position)) {

                Utils.writeToFile(context, "4", "coming_from");
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                Utils.writeToFile(context, String.valueOf(position), "index");

                if (!Utils.readFromFile(context, "check_download").equals("")) {

                    // Parse guard as in the other sections; the code here is 12.
                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 12) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_invitation_cards_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            // Uses the invitation card script and item folders and
                                            // updated_categories_invitation_cards_preferences.
                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_INVITATION_CARDS,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        // Items get a space and position + 1 after
                                                        // DOWN_FOLDER_INVITATION_CARDS.
                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_INVITATION_CARDS.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");

                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_invitation_cards_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Also opens FrameActivity and finishes the current screen.
                        DownAsync.setOnPostExecuteListener(() -> {
                            context.startActivity(new Intent(context, FrameActivity.class));
                            ((Activity) context).finish();
                        });
                        new DownAsync(context);

                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 12) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked invitation card category: saved under
                            // scripts/invitation_cards.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/invitation_cards", buff1, context);
                            downloadFromUrl.execute(CategoryActivity.getUrlsToCategories().get(position));
                        }

                    }
                } else {
                    // Offline prompt for invitation cards, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        } else if (Utils.readFromFile(context, "check_download").equals("2")) {
            // Sticker section: the URLs come from StickerActivity instead of CategoryActivity.
            if (dbHandler.checkStickerUnlocked(position)) {
                Utils.writeToFile(context, "4", "coming_from");
                // Same last-segment extraction, applied to the sticker URL list.
                String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                Utils.writeToFile(context, String.valueOf(position), "index");
                if (!Utils.readFromFile(context, "check_download").equals("")) {
                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 2) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_stickers_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            // Uses the sticker script and item folders; items get
                                            // a space before position + 1.
                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_STICKERS,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_STICKERS.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");
                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_stickers_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Stays in StickerActivity and calls its fromCategoryToSticker instead of
                        // starting a new screen; the context must be a StickerActivity.
                        DownAsync.setOnPostExecuteListener(() -> {
                            ((StickerActivity) context).fromCategoryToSticker();
                        });
                        new DownAsync(context);
                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 2) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked sticker category: saved under scripts/stickers, and the
                            // sticker URL is passed to execute.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/stickers", buff1, context);
                            downloadFromUrl.execute(StickerActivity.getUrlsToCategoriesSticker().get(position));
                        }

                    }
                } else {
                    // Offline prompt for stickers, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        } else if (Utils.readFromFile(context, "check_download").equals("8")) {
            // Face sticker section, sharing StickerActivity's URL list.
            if (dbHandler.checkFaceStickerUnlocked(position)) {
                Utils.writeToFile(context, "4", "coming_from");
                String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                Utils.writeToFile(context, String.valueOf(position), "index");
                if (!Utils.readFromFile(context, "check_download").equals("")) {
                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 8) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_face_stickers_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            // Face sticker folders and
                                            // updated_categories_face_stickers_preferences are
                                            // used here.
                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_FACE_STICKERS,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_FACE_STICKERS.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");

                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_face_stickers_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Hands back to StickerActivity as for stickers.
                        DownAsync.setOnPostExecuteListener(() -> {
                            ((StickerActivity) context).fromCategoryToSticker();
                        });
                        new DownAsync(context);

                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 8) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked face sticker category: saved under scripts/face_stickers.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/face_stickers", buff1, context);
                            downloadFromUrl.execute(StickerActivity.getUrlsToCategoriesSticker().get(position));
                        }

                    }
                } else {
                    // Offline prompt for face stickers, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        } else if (Utils.readFromFile(context, "check_download").equals("10")) {
            // Tattoo section, also using StickerActivity's URL list.
            if (dbHandler.checkTattoosUnlocked(position)) {
                Utils.writeToFile(context, "4", "coming_from");
                String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                Utils.writeToFile(context, String.valueOf(position), "index");
                if (!Utils.readFromFile(context, "check_download").equals("")) {
                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 10) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_tattoos_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            // Tattoo folders and
                                            // updated_categories_tattoos_preferences are used
                                            // here.
                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_TATTOOS,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_TATTOOS.concat(" ").concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");
                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_tattoos_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Returns to StickerActivity's sticker view as for stickers.
                        DownAsync.setOnPostExecuteListener(() -> {
                            ((StickerActivity) context).fromCategoryToSticker();
                        });
                        new DownAsync(context);
                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= StickerActivity.getUrlsToCategoriesSticker().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 10) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked tattoo category: saved under scripts/tattoos.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/tattoos", buff1, context);
                            downloadFromUrl.execute(StickerActivity.getUrlsToCategoriesSticker().get(position));
                        }

                    }
                } else {
                    // Offline prompt for tattoos, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }

        } else if (Utils.readFromFile(context, "check_download").equals("3")) {
            // Backgrounds: unlocked or locked, the category goes through DownloadFromUrl, with no
            // DownAsync refresh and no change of screen here.
            if (dbHandler.checkBGUnlocked(position)) {
                Utils.writeToFile(context, "4", "coming_from");
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                Utils.writeToFile(context, String.valueOf(position), "index");
                if (!Utils.readFromFile(context, "check_download").equals("")) {
                    // check_download is "3" in this branch, so the backgrounds case is the one
                    // taken; it saves the CategoryActivity URL under scripts/backgrounds.
                    switch(Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                        case 1:
                            DownloadFromUrl downloadFromUrl1 = new DownloadFromUrl("scripts/frames", buff1, context);
                            downloadFromUrl1.execute(CategoryActivity.getUrlsToCategories().get(position));
                            break;
                        case 2:
                            DownloadFromUrl downloadFromUrl2 = new DownloadFromUrl("scripts/stickers", buff1, context);
                            downloadFromUrl2.execute(CategoryActivity.getUrlsToCategories().get(position));
                            break;
                        case 3:
                            DownloadFromUrl downloadFromUrl3 = new DownloadFromUrl("scripts/backgrounds", buff1, context);
                            downloadFromUrl3.execute(CategoryActivity.getUrlsToCategories().get(position));
                            break;
                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    // Locked backgrounds with a network go through the same switch; no completion
                    // listener is registered in this branch.
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                    Utils.writeToFile(context, String.valueOf(position), "index");
                    if (!Utils.readFromFile(context, "check_download").equals("")) {
                        switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                            case 1:
                                DownloadFromUrl downloadFromUrl1 = new DownloadFromUrl("scripts/frames", buff1, context);
                                downloadFromUrl1.execute(CategoryActivity.getUrlsToCategories().get(position));
                                break;
                            case 2:
                                DownloadFromUrl downloadFromUrl2 = new DownloadFromUrl("scripts/stickers", buff1, context);
                                downloadFromUrl2.execute(CategoryActivity.getUrlsToCategories().get(position));
                                break;
                            case 3:
                                DownloadFromUrl downloadFromUrl3 = new DownloadFromUrl("scripts/backgrounds", buff1, context);
                                downloadFromUrl3.execute(CategoryActivity.getUrlsToCategories().get(position));
                                break;
                        }
                    }
                    
                } else {
                    // Offline prompt for backgrounds, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }

            }
        }
        // Borders section, a separate if after the else-if chain.
        if (Utils.readFromFile(context, "check_download").equals("4")) {
            if (dbHandler.checkBordersUnlocked(position)) {

                // coming_from "4" marks an unlocked open, as in the other sections.
                Utils.writeToFile(context, "4", "coming_from");
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                Utils.writeToFile(context, String.valueOf(position), "index");

                if (!Utils.readFromFile(context, "check_download").equals("")) {

                    if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 4) {

                        DownAsync.setOnPreExecuteListener(() -> {
                            newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                        });

                        DownAsync.setOnDoInBackgroundListener(() -> {

                            if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                for (String category : updatedCategoriesList) {
                                    if (category.equals(categories.get(position).getNameCheck())) {

                                        // Downloading scripts
                                        Boolean isUpdated = PreferencesHelper.read(
                                                context,
                                                "updated_categories_borders_preferences",
                                                "boolean",
                                                // KEY
                                                categories.get(position)
                                                        .getNameCheck()
                                                        .concat("_")
                                                        .concat("is_updated"),
                                                false);

                                        if(!isUpdated) {

                                            DownloadFile.download(context,
                                                    categories.get(position).getLink(),
                                                    Constants.SCRIPT_FOLDER_BORDERS,
                                                    categories.get(position).getNameCheck(),
                                                    "json");

                                            // Downloading items from selected category
                                            if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                for (String link : newItemsLinksList) {

                                                    if(!link.equals("")) {
                                                        String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                        // Border items go to DOWN_FOLDER_BORDERS with
                                                        // position + 1 appended without a space, matching
                                                        // the folder form deleteDir uses for borders.
                                                        DownloadFile.download(context,
                                                                link,
                                                                Constants.DOWN_FOLDER_BORDERS.concat(String.valueOf(position + 1)),
                                                                itemName,
                                                                "png");

                                                    }

                                                }
                                            }

                                            // Set isUpdated flag
                                            PreferencesHelper.write(
                                                    context,
                                                    "updated_categories_borders_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    true);

                                        }
                                    }
                                }
                            }
                        });

                        // Opens FrameActivity after the refresh and finishes the current screen.
                        DownAsync.setOnPostExecuteListener(() -> {
                            context.startActivity(new Intent(context, FrameActivity.class));
                            ((Activity) context).finish();
                        });
                        new DownAsync(context);

                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                    Utils.writeToFile(context, String.valueOf(position), "index");

                    if (!Utils.readFromFile(context, "check_download").equals("")) {

                        if (Integer.parseInt(Utils.readFromFile(context, "check_download")) == 4) {
                            DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                @Override
                                public void onPostExecute() {
                                    notifyDataSetChanged();
                                }
                            });
                            // Locked borders category: saved under scripts/borders and completion
                            // rebinds the list.
                            DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/borders", buff1, context);
                            downloadFromUrl.execute(CategoryActivity.getUrlsToCategories().get(position));
                        }

                    }
                } else {
                    // Offline prompt for borders, built as for frames.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        }
        // Montages section, the last of the section checks.
        if (Utils.readFromFile(context, "check_download").equals("5")) {
            if (dbHandler.checkMontagesUnlocked(position)) {

                Utils.writeToFile(context, "4", "coming_from");
                String buff= CategoryActivity.getUrlsToCategories().get(position);
                String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");

                Utils.writeToFile(context, String.valueOf(position), "index");

                if (!Utils.readFromFile(context, "check_download").equals("")) {
                    // The code is 5 here, so case 5 runs: the DownAsync refresh followed by
                    // FrameActivity, as for borders.
                    switch(Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                        case 1:
                            DownloadFromUrl downloadFromUrl1 = new DownloadFromUrl("scripts/frames", buff1, context);
                            downloadFromUrl1.execute(CategoryActivity.getUrlsToCategories().get(position));
                            break;
                        case 2:
                            DownloadFromUrl downloadFromUrl2 = new DownloadFromUrl("scripts/stickers", buff1, context);
                            downloadFromUrl2.execute(CategoryActivity.getUrlsToCategories().get(position));
                            break;
                        case 5:

                            DownAsync.setOnPreExecuteListener(() -> {
                                newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                            });

                            DownAsync.setOnDoInBackgroundListener(() -> {

                                if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {

                                    for (String category : updatedCategoriesList) {
                                        if (category.equals(categories.get(position).getNameCheck())) {

                                            // Downloading scripts
                                            Boolean isUpdated = PreferencesHelper.read(
                                                    context,
                                                    "updated_categories_montages_preferences",
                                                    "boolean",
                                                    // KEY
                                                    categories.get(position)
                                                            .getNameCheck()
                                                            .concat("_")
                                                            .concat("is_updated"),
                                                    false);

                                            if(!isUpdated) {

                                                DownloadFile.download(context,
                                                        categories.get(position).getLink(),
                                                        Constants.SCRIPT_FOLDER_MONTAGES,
                                                        categories.get(position).getNameCheck(),
                                                        "json");

                                                // Downloading items from selected category
                                                if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                                    for (String link : newItemsLinksList) {

                                                        if(!link.equals("")) {
                                                            String itemName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));

                                                            // Montage items also omit the space before position
                                                            // + 1, matching deleteDir's folder name for
                                                            // montages.
                                                            DownloadFile.download(context,
                                                                    link,
                                                                    Constants.DOWN_FOLDER_MONTAGES.concat(String.valueOf(position + 1)),
                                                                    itemName,
                                                                    "png");

                                                        }

                                                    }
                                                }

                                                // Set isUpdated flag
                                                PreferencesHelper.write(
                                                        context,
                                                        "updated_categories_montages_preferences",
                                                        "boolean",
                                                        // KEY
                                                        categories.get(position)
                                                                .getNameCheck()
                                                                .concat("_")
                                                                .concat("is_updated"),
                                                        true);

                                            }
                                        }
                                    }
                                }
                            });

                            // Opens FrameActivity and finishes the current screen once the refresh
                            // is done.
                            DownAsync.setOnPostExecuteListener(() -> {
                                context.startActivity(new Intent(context, FrameActivity.class));
                                ((Activity) context).finish();
                            });
                            new DownAsync(context);
                            break;
                    }
                }
            } else {
                // check network connection
                if (isNetworkConnected(context)) {
                    String buff= CategoryActivity.getUrlsToCategories().get(position);
                    String buff1 = buff.substring(buff.lastIndexOf("/") + 1);
                    Utils.writeToFile(context, buff1, "name_of_json_for_chosen_category");
                    Utils.writeToFile(context, String.valueOf(position), "index");
                    if (!Utils.readFromFile(context, "check_download").equals("")) {
                        switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                            // Only code 5 has a case in this switch.
                            case 5:
                                DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                                    @Override
                                    public void onPostExecute() {
                                        notifyDataSetChanged();
                                    }
                                });
                                // Saved under scripts/montages; completion rebinds the list.
                                DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/montages", buff1, context);
                                downloadFromUrl.execute(CategoryActivity.getUrlsToCategories().get(position));
                                break;
                        }
                    }

                } else {
                    // Offline prompt for montages, built as for the other sections.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    final ImageView send_to_settings = (ImageView) dialog.findViewById(R.id.turn_wifi);
                    TextView turn_of_wifi = (TextView) dialog.findViewById(R.id.message);

                    RelativeLayout background = dialog.findViewById(R.id.background_dialog);

                    switch (skinColor) {
                        case "default":
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background.setBackgroundResource(R.drawable.app_bg_2_9);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background.setBackgroundResource(R.drawable.app_bg_2_5);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background.setBackgroundResource(R.drawable.app_bg_2_7);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background.setBackgroundResource(R.drawable.app_bg_2_4);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background.setBackgroundResource(R.drawable.app_bg_2_8);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background.setBackgroundResource(R.drawable.app_bg_2_3);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background.setBackgroundResource(R.drawable.app_bg_2_2);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background.setBackgroundResource(R.drawable.app_bg_2_6);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background.setBackgroundResource(R.drawable.app_bg_2_10);
                            turn_of_wifi.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    turn_of_wifi.setTypeface(myFont);
                    send_to_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(wifiIntent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        }


    }

    /**
     * Holds the default row's views, looked up once per inflated row so that binding does not call
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView download, categoryIcon, trashBtn, infoImage;
        TextView categoryName, numberOfFrames, downloadText, trashText, infoText, layoutModeOfCategory, newTv, updatedTv;
        LinearLayout linearLayout;

        public ViewHolder(View view) {

            super(view);

            download = view.findViewById(R.id.download_btn);
            downloadText = view.findViewById(R.id.download_text);
            categoryName = view.findViewById(R.id.category_name);
            numberOfFrames = view.findViewById(R.id.number_of_frames);
            categoryIcon = view.findViewById(R.id.category_icon);
            trashBtn = view.findViewById(R.id.trash_btn);
            trashText = view.findViewById(R.id.trash_text);
            infoImage = view.findViewById(R.id.info);
            infoText = view.findViewById(R.id.info_text);
            layoutModeOfCategory = view.findViewById(R.id.layout_mode);
            // linearLayout is the categoryText container, the tap area that unlocked rows make
            // open the category.
            linearLayout = view.findViewById(R.id.categoryText);
            updatedTv = view.findViewById(R.id.category_item_updated);
            // Badges for new and updated categories; binding hides both and shows them from the
            // Retrieve lists.
            newTv = view.findViewById(R.id.category_item_new);

        }

    }

    /**
     * Ad row holder; as an inner class it reads the adapter's context, and it requests one native
     * ad when it is created.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        TemplateView templateView;

        public BannerViewHolder(View view) {
            super(view);

            // TemplateView from the native templates library renders the ad once one is handed to
            // it.
            templateView = view.findViewById(R.id.ad);

            // Reads the banner entry of the controls JSON through ReadFromJson and takes its
            // boolean "check".
            String media = ReadFromJson.asString(context, "controls", "banner");
            boolean check = false;

            try {
                // On a JSON error the catch leaves check false, so the configured native ad unit
                // id is used.
                check = new JSONObject(media).getBoolean("check");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When check is true the ad unit id is blanked instead of taking the admob_native
            // string.
            String ad_unit_id = check ? "" : context.getResources().getString(R.string.admob_native);

            // Subscribed users also get a blank ad unit id, whatever check was.
            if (PreferencesHelper.read(
                    context,
                    "subscribe_prefs",
                    "boolean",
                    "is_subscribed",
                    false)) {
                ad_unit_id = "";
            }

            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(

                    context,
                    ad_unit_id

            );

            // A loaded ad is handed to the template view, which is then made visible.
            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    templateView.setNativeAd(unifiedNativeAd);
                    templateView.setVisibility(View.VISIBLE);
                }
            }).withAdListener(new AdListener() {
                // A failed load hides the template view before passing the error code on to the
                // base listener.
                @Override
                public void onAdFailedToLoad(int i) {
                    templateView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(i);
                }
            });

            // Built and loaded once here; binding never reloads, so the ad stays with this holder
            // for its lifetime.
            AdLoader adLoader = adLoaderBuilder.build();

            // Default AdRequest with no extra targeting.
            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }

}
