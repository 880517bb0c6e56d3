/*
 * Binds a RecyclerView list of background categories for the collage screen. Entries named "ads"
 * become native ad rows, and every other entry becomes a category row with preview, download and
 * delete controls. onBindViewHolder uses the stored "check_download" value and the DbHandler
 * unlock state to decide whether a row offers preview and download or delete, and it routes taps
 * to Download. Download records the chosen category in files and preferences, keeps the tapped
 * row's buttons in static fields, and then refreshes an unlocked category through DownAsync,
 * downloads its script through DownloadFromUrl when online, or asks the user to turn on Wi-Fi. The
 * adapter position is used directly as the database key and folder number, so list order must
 * match both.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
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
import com.zenrefen.photoeditor.collage.ActivityCollageMain;
import com.zenrefen.photoeditor.controls.Retrieve;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.DownloadFromUrl;
import com.zenrefen.photoeditor.downloadmanager.listeners.OnPostExecuteListener;
import com.zenrefen.photoeditor.livewallpapers.utils.DownAsync;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Constants;
import com.zenrefen.photoeditor.util.DownloadFile;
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

public class CategoryAdapterForCollage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private ArrayList<Category> categories;
    private Context context;
    /**
     * These static view holders are shared by every adapter instance and are overwritten on each
     * Download call, so they always point at the views of the row tapped most recently, even after
     * that row is recycled.
     */
    private static ImageView previewTmp;
    private static TextView previewText;
    private static ImageView downloadTmp;
    private static TextView downloadTextTmp;
    private DbHandler dbHandler;
    /**
     * View type codes returned by getItemViewType; the value 2 marks an "ads" placeholder entry.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * Category names fetched once in the constructor; onBindViewHolder compares each row's
     * getNameCheck against them to decide whether to show the "new" and "updated" badges.
     */
    private List<String> newCategoriesList;
    private List<String> updatedCategoriesList;
    /**
     * Filled by the DownAsync pre-execute callback in Download and read by the background callback
     * that runs after it.
     */
    private List<String> newItemsLinksList;
    private static TextView deleteText;
    /**
     * Passed unchanged to Retrieve so the new, updated and new-item lookups are made for this
     * value.
     */
    private String application;

    private static ImageView deleteTmp;

    /**
     * These accessors expose the static row views so they can be read outside this adapter after
     * Download has stored them.
     */
    public static ImageView getDeleteTmp() {
        return deleteTmp;
    }
    public static void setDeleteTmp(ImageView deleteTmp) {
        CategoryAdapterForCollage.deleteTmp = deleteTmp;
    }

    public static TextView getDeleteText() {
        return deleteText;
    }

    public static void setDeleteText(TextView deleteText) {
        CategoryAdapterForCollage.deleteText = deleteText;
    }

    /**
     * The new and updated lists are read only here and never reloaded, so badges reflect the lists
     * as they were at construction, filtered by the preference flags checked at bind time.
     */
    public CategoryAdapterForCollage(ArrayList<Category> categories, Context context, String application) {
        this.categories = categories;
        this.context = context;
        this.application = application;
        dbHandler = new DbHandler(context);
        newCategoriesList = Retrieve.newCategories(context, application);
        updatedCategoriesList = Retrieve.updatedCategories(context, application);

    }

    public static ImageView getPreviewTmp() {
        return previewTmp;
    }

    public static void setPreviewTmp(ImageView previewTmp) {
        CategoryAdapterForCollage.previewTmp = previewTmp;
    }

    public static TextView getPreviewText() {
        return previewText;
    }

    public static void setPreviewText(TextView previewText) {
        CategoryAdapterForCollage.previewText = previewText;
    }

    public static ImageView getDownloadTmp() {
        return downloadTmp;
    }

    public static void setDownloadTmp(ImageView downloadTmp) {
        CategoryAdapterForCollage.downloadTmp = downloadTmp;
    }

    public static TextView getDownloadTextTmp() {
        return downloadTextTmp;
    }

    /**
     * Stores into downloadTextTmp, the field that getDownloadTextTmp returns.
     */
    public static void setDownloadText(TextView downloadTextTmp) {
        CategoryAdapterForCollage.downloadTextTmp = downloadTextTmp;
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case sensitive, so only a name of exactly "ads" yields an ad row;
        // a null name would throw here.
        if (categories.get(position).getCategoryName().equals("ads")) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo returns null in
     * that case; a connecting network counts as connected.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two below; getItemViewType only ever returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                    View categoryListItem = inflater.inflate(R.layout.category_for_collage_list_item, parent, false);
                    viewHolder = new ViewHolder(categoryListItem);
                    break;
            case NATIVE_AD_VIEW_TYPE:
                    View bannerLayoutView = inflater.inflate(R.layout.native_ad, parent, false);
                    viewHolder = new BannerViewHolder(bannerLayoutView);
                    break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Category category = categories.get(position);
        // Java matches case labels regardless of their order, so type 2 goes to the empty ad
        // branch at the end, and every other value takes the category branch through default.
        switch (getItemViewType(position)) {
            case DEFAULT_VIEW_TYPE:
                // fall through
            default:
                String chosenSkinColor;
                // The skin color is read on each bind; it is used only by the offline dialog in
                // the preview listener below.
                chosenSkinColor = this.context.getSharedPreferences("skin", Context.MODE_PRIVATE).
                        getString("color", "default");
                final ViewHolder vh1 = (ViewHolder) viewHolder;
                TextView categoryName = vh1.categoryName;
                TextView numberOfFrames = vh1.numberOfFrames;
                TextView layoutModeOfCategory = vh1.layoutModeOfCategory;
                ImageView categoryIcon = vh1.categoryIcon;
                final ImageView download = vh1.download;
                final TextView downloadText = vh1.downloadText;
                final ImageView infoImage = vh1.infoImage;
                final TextView infoText = vh1.infoText;
                final ImageView trashBtn = vh1.trashBtn;
                final TextView trashText = vh1.trashText;
                LinearLayout linearLayout = vh1.linearLayout;
                final TextView updatedTv = vh1.updatedTv;
                final TextView newTv = vh1.newTv;
                // Recycled rows keep the state of their last binding, so badges and button
                // visibility are reset here before the checks below decide what this row shows.
                newTv.setVisibility(View.GONE);
                updatedTv.setVisibility(View.GONE);

                categoryName.setText(category.getCategoryName());
                // For a count of 12 this displays "12 backgrounds".
                numberOfFrames.setText(category.getNumberOfFramesPerCategory() + " " + "backgrounds");

                infoImage.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                download.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.VISIBLE);
                trashBtn.setVisibility(View.GONE);
                trashText.setVisibility(View.GONE);

                download.setBackgroundResource(R.drawable.download_selector);
                infoImage.setBackgroundResource(R.drawable.preview_selector);
                trashBtn.setBackgroundResource(R.drawable.delete_selector);

                // Loads asynchronously and shows the placeholder until the icon arrives.
                Picasso.get()
                        .load(category.getIconImage())
                        .placeholder(R.drawable.frames_loading)
                        .into(categoryIcon);

                // The "new" badge appears when the row's name is in the new list and the key
                // "<nameCheck>_is_seen" in that preference file is still false; for a nameCheck of
                // "nature" the key is "nature_is_seen".
                if (newCategoriesList != null && newCategoriesList.size() > 0) {
                    for (String item : newCategoriesList) {
                        if (item.equals(categories.get(position).getNameCheck())) {
                            if (!PreferencesHelper.read(context, "new_categories_backgrounds_preferences",
                                    "boolean",
                                    categories.get(position).getNameCheck().concat("_").concat("is_seen"), false)) {
                                newTv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
                // Same test for the "updated" badge, using the key suffix "_is_updated"; Download
                // sets that key to true after refreshing the category, so the badge disappears on
                // the next bind.
                if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {
                    for (String item : updatedCategoriesList) {
                        if (item.equals(categories.get(position).getNameCheck())) {
                            if (!PreferencesHelper.read(context, "updated_categories_backgrounds_preferences",
                                    "boolean",
                                    categories.get(position).getNameCheck().concat("_").concat("is_updated"), false)) {
                                updatedTv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
                // Final aliases for the row's download views, captured by the click listeners
                // below and passed to Download.
                final ImageView downloadTmp = download;
                final TextView downloadText2 = downloadText;

                // Each of the four tap targets writes "2" to "coming_from" and then calls
                // Download, which overwrites it with "4" when the category is already unlocked.
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.writeToFile(context, "2", "coming_from");
                        Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                    }
                });
                categoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.writeToFile(context, "2", "coming_from");
                        Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                    }
                });
                numberOfFrames.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.writeToFile(context, "2", "coming_from");
                        Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                    }
                });
                categoryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.writeToFile(context, "2", "coming_from");
                        Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                    }
                });

                // The trash button is hidden at this point; it becomes visible only in the
                // unlocked case below, which attaches a listener with the same confirm-and-delete
                // behavior.
                trashBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the exit dialog layout and replaces its texts with the delete
                        // prompt and yes/no labels.
                        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView main_text = dialog.findViewById(R.id.main_text);
                        TextView no = dialog.findViewById(R.id.no);
                        TextView yes = dialog.findViewById(R.id.yes);
                        main_text.setText(R.string.delete_dialog);
                        no.setText(R.string.no);
                        yes.setText(R.string.yes);

                        no.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        yes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Deletes the database entry and folder, then restores the
                                // download state right away; thrashBGBtn also triggers a full
                                // rebind, which reaches the same state through the unlock check.
                                thrashBGBtn(position);
                                infoImage.setVisibility(View.VISIBLE);
                                infoText.setVisibility(View.VISIBLE);
                                download.setVisibility(View.VISIBLE);
                                downloadText.setVisibility(View.VISIBLE);
                                trashBtn.setVisibility(View.GONE);
                                trashText.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        // Dims the screen behind the dialog to 70 percent; this is set after show,
                        // once the dialog's window is in use.
                        dialog.getWindow().getAttributes().dimAmount = 0.7f;
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
                infoImage.setBackgroundResource(R.drawable.preview_selector);
                infoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview needs the network because its image is loaded from
                        // getInfoImage; when offline, a Wi-Fi prompt is shown instead.
                        if (isNetworkConnected(context)){
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog);
                            // Consumes the back key so the dialog can only be closed through the
                            // OK button, which appears after the loading sequence.
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            final Animation animRot = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                            // The rotation is stopped by clearAnimation after about two seconds,
                            // so the 5500 ms duration never runs to its end.
                            animRot.setDuration(5500);
                            final TextView text_loading = dialog.findViewById(R.id.text_loading);
                            text_loading.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            final ImageView loading = dialog.findViewById(R.id.proba);
                            final ImageView okButton = dialog.findViewById(R.id.okBtn);
                            okButton.setVisibility(View.GONE);
                            /*Load the category preview and reveal it after a short loading animation on a Thread. */
                            final ImageView scrollImage = dialog.findViewById(R.id.scroll);
                            // NO_STORE keeps the preview image out of Picasso's disk cache, while
                            // the placeholder shows until it loads.
                            Picasso.get()
                                    .load(category.getInfoImage())
                                    .networkPolicy(NetworkPolicy.NO_STORE)
                                    .placeholder(R.drawable.frames_loading)
                                    .into(scrollImage);

                            // Runs the timing off the UI thread: after 1 second the spinner and
                            // its text appear, after 2 more seconds they are hidden, and the
                            // preview and OK button are revealed, about 3 seconds in all; every
                            // view change is posted so that it runs on the UI thread.
                            Thread thread = new Thread() {

                                public void run() {
                                    try {
                                        sleep(1000);
                                    } catch (Exception e) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // View.post queues the runnable while the view is not
                                    // attached, so these posts also work after the dialog is
                                    // gone.
                                    loading.post(new Runnable() {

                                        public void run() {
                                            loading.setVisibility(View.VISIBLE);
                                            text_loading.setVisibility(View.VISIBLE);
                                            loading.startAnimation(animRot);
                                        }
                                    });
                                    try {
                                        sleep(2000);

                                    } catch (Exception e) {
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    loading.post(new Runnable() {

                                        public void run() {
                                            loading.clearAnimation();
                                            loading.setVisibility(View.GONE);
                                            text_loading.setVisibility(View.GONE);
                                        }
                                    });
                                    scrollImage.post(new Runnable() {

                                        public void run() {
                                            scrollImage.setVisibility(View.VISIBLE);
                                            okButton.setVisibility(View.VISIBLE);

                                            // The OK listener is attached only when the button
                                            // becomes visible, so until then back and OK cannot
                                            // close the dialog.
                                            okButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            };

                            // Started before show; the posted runnables are queued until the
                            // dialog's views are attached.
                            thread.start();

                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        } else {
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi_preview);
                            ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                            TextView message = dialog.findViewById(R.id.message);

                            RelativeLayout relativeLayout = dialog.findViewById(R.id.background_dialog);
                            // Each named skin picks its own background and white message text;
                            // "default" or any unknown value uses app_bg_3 and keeps the layout's
                            // own text color.
                            switch (chosenSkinColor) {
                                case "blue":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "orange":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                                    message.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "default":
                                default:
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }
                            message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            turnWifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system Wi-Fi settings and cancels the prompt, so
                                    // returning to the app does not show it again.
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    context.startActivity(intent);
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    }
                });
                /*Here we observe the download data per category. If it is downloaded we give the chance to
                delete it. The "check_download" values are:
                1 - Frames
                2 - Stickers
                3 - Backgrounds
                */
                switch (Utils.readFromFile(context, "check_download")) {
                    // Only the value "3" changes the row; any other value, or an empty one, leaves
                    // the preview and download state set above.
                    case "3":
                        // The unlock check is keyed by adapter position, so position 0 asks about
                        // database entry 0.
                        if (dbHandler.checkBGUnlocked(position)) {
                            // Unlocked rows switch to delete mode: preview and download are hidden
                            // and the trash button and its label are shown.
                            infoImage.setBackgroundResource(R.drawable.delete_selector);
                            infoImage.setVisibility(View.GONE);
                            infoText.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            downloadText.setVisibility(View.GONE);
                            trashBtn.setVisibility(View.VISIBLE);
                            trashText.setVisibility(View.VISIBLE);
                            // Attaches the confirm-and-delete listener for the unlocked row; its
                            // yes branch deletes through thrashBGBtn and returns the row to
                            // download mode.
                            trashBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.exit_dialog);
                                    TextView main_text = dialog.findViewById(R.id.main_text);
                                    TextView no = dialog.findViewById(R.id.no);
                                    TextView yes = dialog.findViewById(R.id.yes);
                                    main_text.setText(R.string.delete_dialog);
                                    no.setText(R.string.no);
                                    yes.setText(R.string.yes);

                                    no.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            thrashBGBtn(position);
                                            infoImage.setVisibility(View.VISIBLE);
                                            infoText.setVisibility(View.VISIBLE);
                                            download.setVisibility(View.VISIBLE);
                                            downloadText.setVisibility(View.VISIBLE);
                                            trashBtn.setVisibility(View.GONE);
                                            trashText.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            });
                            // Tapping the icon, name or count of an unlocked row still goes
                            // through Download, which then takes its unlocked branch and opens the
                            // category.
                            categoryIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.writeToFile(context, "2", "coming_from");
                                    Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                                }
                            });
                            categoryName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.writeToFile(context, "2", "coming_from");
                                    Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                                }
                            });
                            numberOfFrames.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.writeToFile(context, "2", "coming_from");
                                    Download(newTv, updatedTv, position, downloadTmp, downloadText2, infoImage, infoText, trashBtn, trashText);
                                }
                            });
                        }
                        break;
                }

                break;
            // Ad rows need nothing per bind, because BannerViewHolder requests its ad once when it
            // is created and a recycled holder keeps that ad.
            case NATIVE_AD_VIEW_TYPE:
                //Nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts ad placeholders too, since they are ordinary entries in the same list.
        return categories.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only reads
     * these fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        ImageView categoryIcon, download, trashBtn, infoImage;
        TextView numberOfFrames, downloadText, trashText, infoText, layoutModeOfCategory, updatedTv, newTv;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {

            super(itemView);
            download = itemView.findViewById(R.id.download_btn);
            downloadText = itemView.findViewById(R.id.download_text);
            categoryName = itemView.findViewById(R.id.category_name);
            numberOfFrames = itemView.findViewById(R.id.number_of_frames);
            categoryIcon = itemView.findViewById(R.id.category_icon);
            trashBtn = itemView.findViewById(R.id.trash_btn);
            trashText = itemView.findViewById(R.id.trash_text);
            infoImage = itemView.findViewById(R.id.info);
            infoText = itemView.findViewById(R.id.info_text);
            layoutModeOfCategory = itemView.findViewById(R.id.layout_mode);
            linearLayout = itemView.findViewById(R.id.categoryText);
            updatedTv = itemView.findViewById(R.id.category_item_updated);
            newTv = itemView.findViewById(R.id.category_item_new);
        }
    }

    /**
     * Each new ad holder starts one native ad request in its constructor; the template stays
     * hidden if that request fails.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        TemplateView templateView;

        public BannerViewHolder(View view) {
            super(view);
            templateView = view.findViewById(R.id.ad);
            boolean isUnityAdsEnabled = false;
            // Reads the "banner" entry of the "controls" JSON; when its boolean "check" is true
            // the ad unit ID is empty, and if parsing fails the flag stays false and the
            // admob_native resource is used.
            String data = ReadFromJson.asString(context, "controls", "banner");
            try {
                JSONObject jsonObject = new JSONObject(data);
                isUnityAdsEnabled = jsonObject.getBoolean("check");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String adUnitId = isUnityAdsEnabled ? "" : context.getResources().getString(R.string.admob_native);
            // A true "is_subscribed" flag also forces an empty ad unit ID, whatever the JSON flag
            // says.
            boolean check = PreferencesHelper.read(context, "subscribe_prefs", "boolean", "is_subscribed", false);
            if (check) {
                adUnitId = "";
            }
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Show the ad.
                    templateView.setNativeAd(unifiedNativeAd);
                    // The template is shown only once an ad arrives and is hidden on failure, so a
                    // failed ad row collapses instead of leaving an empty slot.
                    templateView.setVisibility(View.VISIBLE);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    templateView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }
            });
            AdLoader adLoader = builder.build();
            // Load the NativeAd.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Removes the database entry first, then the files, then rebinds every row; after that
     * checkBGUnlocked(position) is false, so the row shows download again.
     */
    private void thrashBGBtn(int position) {
        dbHandler.deleteBGCategoryFromBase(position);
        deleteDir(position);
        notifyDataSetChanged();
    }

    /**
     * Builds the folder from "check_download" and position + 1; with value 3 and position 0 this
     * is ".../backgrounds/downloaded categories/category1", and with value 1 it is
     * ".../frames/downloaded categories/category 1".
     */
    private void deleteDir(int position) {
        File dir = null;
        // An empty stored value leaves dir null, so nothing is deleted; a non-numeric value would
        // throw in parseInt, and numbers other than 1 to 3 leave dir null.
        if (!Utils.readFromFile(context, "check_download").equals("")) {
            switch (Integer.parseInt(Utils.readFromFile(context, "check_download"))) {
                case 1:
                    dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/frames/downloaded categories/category " + (position + 1));
                    break;
                case 2:
                    dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/stickers/downloaded categories/category " + (position + 1));
                    break;
                case 3:
                    dir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/backgrounds/downloaded categories/category" + (position + 1));
                    break;
            }
        }
        if (dir != null && dir.isDirectory()) {
            // Removes only the folder's direct entries and then the folder; File.delete returns
            // false instead of throwing, and those results are not checked.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    new File(dir, child).delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * This is the method for the download button
     *
     * @param position  position of the category
     */
    public void Download(final TextView newTv, final TextView updatedTv, final int position, final ImageView downloadTmp, final TextView downloadText2, final ImageView infoImage, final TextView infoText,
                         final ImageView trashBtn, final TextView trashText) {
        // Stores the chosen category's name under "category" in "chosen_app_prefs" before any
        // branch runs, so it is saved even when only the Wi-Fi prompt follows.
        PreferencesHelper.write(context, "chosen_app_prefs", "string", "category", categories.get(position).getNameCheck());
        // Stores the tapped row's buttons in the static fields, replacing whatever row was stored
        // before.
        setDeleteTmp(trashBtn);
        setDeleteText(trashText);
        setDownloadTmp(downloadTmp);
        setDownloadText(downloadText2);
        setPreviewTmp(infoImage);
        setPreviewText(infoText);
        String chosenSkinColor;
        chosenSkinColor = this.context.getSharedPreferences("skin", Context.MODE_PRIVATE).
                getString("color", "default");

        // Already unlocked categories are refreshed and opened without a network check; only
        // locked ones need a connection to download.
        if (dbHandler.checkBGUnlocked(position)) {
            Utils.writeToFile(context, "4", "coming_from");
            // The JSON file name is the URL text after the last "/"; for ".../cats/bg_3.json" it
            // is "bg_3.json", and the URL list must hold an entry at this position.
            final String nameOfFile = ActivityCollageMain.geturlsToCategoriesCollage().get(position).
                    substring(ActivityCollageMain.geturlsToCategoriesCollage().get(position).lastIndexOf("/") + 1);
            Utils.writeToFile(context, nameOfFile, "name_of_json_for_chosen_category");
            Utils.writeToFile(context, String.valueOf(position), "index");
            // Nothing more happens when "check_download" is empty, and only the value 3 starts the
            // refresh.
            if (!Utils.readFromFile(context, "check_download").equals("")) {
                int check = Integer.parseInt(Utils.readFromFile(context, "check_download"));
                if (check == 3) {
                    // The three callbacks are registered through static setters before the
                    // DownAsync instance is created, so they must stay ahead of that constructor
                    // call; a later Download call replaces them for all rows.
                    DownAsync.setOnPreExecuteListener(() -> {
                        //Fetch all updated links
                        newItemsLinksList = Retrieve.getNewItemsLinks(context, application, categories.get(position).getNameCheck());
                    });
                    // Refreshes only a category that is in the updated list and not yet flagged:
                    // it downloads the category JSON, then each non-empty new item link, and then
                    // sets "_is_updated" to true so the same update runs only once.
                    DownAsync.setOnDoInBackgroundListener(() -> {
                        if (updatedCategoriesList != null && updatedCategoriesList.size() > 0) {
                            for (String item : updatedCategoriesList) {
                                if (item.equals(categories.get(position).getNameCheck())) {
                                    if (!(boolean) PreferencesHelper.read(context, "updated_categories_backgrounds_preferences",
                                            "boolean",
                                            categories.get(position).getNameCheck().concat("_").concat("is_updated"), false)) {
                                        //Download Json
                                        DownloadFile.download(context, categories.get(position).getLink(), Constants.SCRIPT_FOLDER_BACKGROUNDS,
                                                categories.get(position).getNameCheck(), "json");
                                        //Download new items if exists
                                        if (newItemsLinksList != null && newItemsLinksList.size() > 0) {
                                            for (String link : newItemsLinksList) {
                                                if (!link.equals("")) {
                                                    // The file name is the text between the last "/" and
                                                    // the last "."; "a/b/sea_01.jpg" gives "sea_01", so
                                                    // each link must contain a "." after its last "/" or
                                                    // substring throws.
                                                    String fileName = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));
                                                    // Saves into "backgrounds/downloaded
                                                    // categories/category" followed by position + 1, the
                                                    // same folder form deleteDir removes for value 3.
                                                    DownloadFile.download(context, link, "backgrounds/downloaded categories/category" +
                                                            String.valueOf(position + 1), fileName, "jpg");
                                                }
                                            }
                                        }
                                        //Set the item as updated
                                        PreferencesHelper.write(context, "updated_categories_backgrounds_preferences",
                                                "boolean",
                                                categories.get(position).getNameCheck().concat("_").concat("is_updated"), true);
                                    }
                                }
                            }
                        }
                    });
                    // Casts the adapter's context to ActivityCollageMain, so this path requires
                    // the adapter to have been created with that activity as its context.
                    DownAsync.setOnPostExecuteListener(() -> ((ActivityCollageMain) context).fromCategoryToFrame());
                    new DownAsync(context);
                }
            }


        } else if (isNetworkConnected(context)) {
            // Perform action on click
            final String nameOfFile = ActivityCollageMain.geturlsToCategoriesCollage().get(position).
                    substring(ActivityCollageMain.geturlsToCategoriesCollage().get(position).lastIndexOf("/") + 1);
            Utils.writeToFile(context, nameOfFile, "name_of_json_for_chosen_category");
            Utils.writeToFile(context, String.valueOf(position), "index");
            if (!Utils.readFromFile(context, "check_download").equals("")) {
                int check = Integer.parseInt(Utils.readFromFile(context, "check_download"));
                if (check == 3) {
                    // This static listener is shared, so the most recent Download call decides
                    // what runs; it rebinds all rows so they read checkBGUnlocked again after the
                    // download.
                    DownloadFromUrl.setOnPostExecuteListener(new OnPostExecuteListener() {
                        @Override
                        public void onPostExecute() {
                            notifyDataSetChanged();
                        }
                    });
                    // Saves into "scripts/backgrounds" under the file name taken from the URL,
                    // then fetches the URL at this position.
                    DownloadFromUrl downloadFromUrl = new DownloadFromUrl("scripts/backgrounds", nameOfFile, context);
                    downloadFromUrl.execute(ActivityCollageMain.geturlsToCategoriesCollage().get(position));
                }
            }
        } else {
            // Offline and locked: shows the turnofwifi layout, which differs from the preview's
            // turnofwifi_preview, with the same skin choice and a button that opens the Wi-Fi
            // settings.
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.turnofwifi);
            ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
            TextView message = dialog.findViewById(R.id.message);
            RelativeLayout relativeLayout = dialog.findViewById(R.id.background_dialog);
            switch (chosenSkinColor) {
                case "blue":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "cyan":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "green":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "orange":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "purple":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "red":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "yellow":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "pink":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "black":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                    message.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "default":
                default:
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }
            message.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
            turnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                    dialog.cancel();
                }
            });
            // Dimming is applied after show, as in the other dialogs, so the screen behind this
            // prompt is darkened to 70 percent.
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
