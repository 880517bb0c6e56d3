package com.zenrefen.photoeditor.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.aldupport.image.Aldusso;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.FullScreenImageAdapter;
import com.zenrefen.photoeditor.util.AppConstant;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Full-screen photo preview; all of its setup and button wiring happen in onCreate.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * Gesture mode values; the mode field starts at NONE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 1.0f;
    private static final String TAG = "Touch";

    private TextView textTitle;
    ImageButton btn_share, btn_wallpaper, btn_save, btn_delete, btn_more, print_image;
    ArrayList<String> pathArray = new ArrayList<String>();
    FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    ImageView imageView;
    Context context;
    Global mGlobal;
    String previous_activity, bitmapPath;
    URL url;
    Uri uri;
    Bitmap bitmap;
    File[] mediaFiles;
    /**
     * On API 30 and above this is the app-specific external files folder; below that it is a
     * folder under shared external storage.
     */
    File imageDir;
    /**
     * Set to true after every confirmed delete attempt, whether or not the file was removed.
     */
    boolean isDeleted;
    ConstraintLayout constraintLayout, footer_preview;
    Uri myUri;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the preview opens without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        mGlobal = ((Global) getApplicationContext());
        context=this;

        Intent mainIntent = getIntent();

        // The saved skin name, falling back to "default". It is applied by setSkin at the end of
        // onCreate.
        SharedPreferences sharedpreferences = getSharedPreferences("skin", Context.MODE_PRIVATE);
        String color = sharedpreferences.getString("color", "default");

        constraintLayout = findViewById(R.id.header_option);
        footer_preview = findViewById(R.id.footer_preview);

        // The more, new and save-label controls are hidden on this screen. This local btn_more is
        // an ImageView that shadows the ImageButton field of the same name.
        ImageView new_icon = findViewById(R.id.more_new);
        ImageView btn_more = findViewById(R.id.btn_more);
        new_icon.setVisibility(View.GONE);
        btn_more.setVisibility(View.GONE);

        TextView new_text = findViewById(R.id.more_new_text);
        new_text.setVisibility(View.GONE);
        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);
        TextView btn_save_text = findViewById(R.id.save_text);
        btn_save_text.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.preview_activity));

        int orientation = getResources().getConfiguration().orientation;
        // In any orientation other than landscape, the save button is looked up and hidden. In
        // landscape the btn_save field is left unset.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            //PORTRAIT
            btn_save = findViewById(R.id.btn_save);
            btn_save.setVisibility(View.GONE);
        }

        // The caller's "activity" extra decides where the single preview path comes from.
        previous_activity = mainIntent.getStringExtra("activity");

        bitmapPath = "";
        // finish() does not return from onCreate, so the rest of setup still runs with bitmapPath
        // as "".
        if (previous_activity == null) {
            this.startActivity(new Intent(PreviewActivity.this, GalleryActivity.class));
            finish();
        } else if (previous_activity.equals("gallery")) {
            // For "gallery", the gallery picture path is preferred and the finished picture path
            // is the fallback. Any other non-null value leaves bitmapPath as "".
            if (null != mGlobal.getGalleryPicturePath()) {
                this.bitmapPath = mGlobal.getGalleryPicturePath();
            } else {
                this.bitmapPath = mGlobal.getFinishedPicturePath();
            }

        } else if (previous_activity.equals("selected_image")) {
            this.bitmapPath = mGlobal.getFinishedPicturePath();
        }

        try {
            url = new URL(bitmapPath);
            uri = Uri.parse(url.toURI().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Aldusso.with(this).from(bitmapPath).placeholder(R.drawable.frames_loading).into(imageView);

        // Index into the sorted pathArray; defaults to 0, the first page.
        int position = mainIntent.getIntExtra("position", 0);

        // get the viewpager
        viewPager = findViewById(R.id.slider_pager);
        btn_share = findViewById(R.id.slider_btn_share);
        btn_wallpaper = findViewById(R.id.done_wallpaper_btn);
        btn_delete = findViewById(R.id.delete_image);
        print_image = findViewById(R.id.print_image);

        // Legacy location: external storage root plus the photo folder name. It is replaced just
        // below when SDK_INT is 30 or more.
        imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstant.PHOTO_FOLDER_NAME);
        if (Build.VERSION.SDK_INT > 29) {
            imageDir = new File(this.getExternalFilesDir("").getAbsolutePath(), AppConstant.PHOTO_FOLDER_NAME);
        }
        // The folder must exist and be listable. Otherwise a toast is shown and onCreate returns
        // early, so no button listeners are attached and setSkin never runs.
        if (imageDir.exists() && imageDir.list() != null) {
            mediaFiles = imageDir.listFiles();
            for (final File file : mediaFiles) {
                if (file.isFile()) {
                    pathArray.add("file://" + file.getPath());
                }
            }
            Collections.sort(pathArray, Collections.reverseOrder());
            // set to adapter
            adapter = new FullScreenImageAdapter(PreviewActivity.this, pathArray);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        } else {
            Toast.makeText(context, R.string.no_pictures, Toast.LENGTH_SHORT).show();
            return;
        }

        // On wallpaper button click
        btn_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler returns early on an empty list, because get(getCurrentItem()) would
                // throw.
                if (pathArray.isEmpty()) {
                    return;
                }
                String uri = pathArray.get(viewPager.getCurrentItem());
                Intent i = new Intent(PreviewActivity.this.context, WallpaperActivity.class);
                i.putExtra("wallpaper_image_path", uri);
                startActivity(i);
            }
        });

        // On share button click
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathArray.isEmpty()) {
                    return;
                }
                Uri uri = Uri.parse(pathArray.get(viewPager.getCurrentItem()));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                final File file = new File(uri.getPath());

                // The authority must equal a FileProvider declared as packageName + ".provider",
                // and the file must lie under one of its configured paths. Otherwise getUriForFile
                // throws IllegalArgumentException.
                Uri imgUri = FileProvider.getUriForFile(
                        PreviewActivity.this,
                        PreviewActivity.this.getApplicationContext()
                                .getPackageName() + ".provider", file);
                intent.setDataAndType(imgUri, "image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                // The send intent is started directly, without a chooser.
                startActivity(intent);
            }
        });

        // On print button click
        print_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathArray.isEmpty()) {
                    return;
                }
                PrintHelper printhelper = new PrintHelper(PreviewActivity.this);
                // SCALE_MODE_FIT scales the whole image to fit inside the printable page.
                printhelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);

                Uri uri = Uri.parse(pathArray.get(viewPager.getCurrentItem()));
                final File file = new File(uri.getPath());

                Uri imgUri = FileProvider.getUriForFile(
                        PreviewActivity.this,
                        PreviewActivity.this.getApplicationContext()
                                .getPackageName() + ".provider", file);
                try {
                    // The bitmap is decoded through the content URI, and "test print" becomes the
                    // print job name. Any exception is swallowed, so a failed decode prints
                    // nothing and shows no message.
                    Bitmap inputBit = MediaStore.Images.Media.getBitmap(PreviewActivity.this.getContentResolver(), imgUri);
                    printhelper.printBitmap("test print", inputBit); //pass bitmap here
                } catch (Exception e) {

                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathArray.isEmpty()) {
                    return;
                }
                // The exit_dialog layout is reused as a yes/no confirmation, with its main text
                // replaced by the delete prompt.
                final Dialog dialog = new Dialog(PreviewActivity.this.context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);
                TextView no = dialog
                        .findViewById(R.id.no);
                TextView yes = dialog
                        .findViewById(R.id.yes);
                TextView textView = dialog.findViewById(R.id.main_text);
                textView.setText(R.string.gallery_delete);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches remove the current entry from pathArray before attempting
                        // the file delete, and put it back when the delete reports failure.
                        if (Build.VERSION.SDK_INT > 29) {
                            // The entry is kept in x before removal so a failed delete can put it
                            // back.
                            String x = pathArray.get(viewPager.getCurrentItem());
                            pathArray.remove(viewPager.getCurrentItem());

                            URI uri;
                            try {
                                Uri myUri = Uri.parse(new URL(x).toString());
                                uri = URI.create(x.replace(" ", "%20"));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                uri = null;
                            }

                            File file = new File(uri);
                            String mediaPath = file.getPath();
                            // After the file is gone, the MediaStore image whose TITLE equals the
                            // file name is looked up, and only the first match is deleted by its
                            // _ID.
                            if (file.delete()) {
                                String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                                String selection = MediaStore.Images.ImageColumns.TITLE + " = ?";
                                String[] selectionArgs = new String[]{file.getName()};
                                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                ContentResolver contentResolver = PreviewActivity.this.context.getContentResolver();
                                Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                                Log.d("testTag", "" + c.getCount());
                                if (c.moveToFirst()) {
                                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                    contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
                                }
                                // The cursor is closed before the pager is rebuilt from the
                                // shortened list.
                                c.close();
                                // A new adapter is built because pathArray changed size and the
                                // pager must reflect it.
                                adapter = new FullScreenImageAdapter(PreviewActivity.this, pathArray);
                                viewPager.setAdapter(adapter);
                            } else {
                                // The pager has not moved, so getCurrentItem() still gives the
                                // index x was removed from, and x goes back into the same slot.
                                pathArray.add(viewPager.getCurrentItem(), x);
                                Toast.makeText(PreviewActivity.this, "Remove unsuccessful.", Toast.LENGTH_SHORT).show();
                            }

                            isDeleted = true;

                            dialog.dismiss();
                        } else {
                            URI uri = null;
                            String x = pathArray.get(viewPager.getCurrentItem());
                            pathArray.remove(viewPager.getCurrentItem());

                            try {
                                Uri myUri = Uri.parse(new URL(x).toString());
                                uri = URI.create(x.replace(" ", "%20"));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            File file = new File(uri);
                            String mediaPath = file.getPath();
                            // Before API 30, MediaStore rows are matched by their DATA column
                            // against the deleted file's absolute path.
                            if (file.delete()) {
                                PreviewActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media.DATA + "=?",
                                        new String[]{mediaPath});
                                adapter = new FullScreenImageAdapter(PreviewActivity.this, pathArray);
                                viewPager.setAdapter(adapter);
                            } else {
                                pathArray.add(viewPager.getCurrentItem(), x);
                                Toast.makeText(PreviewActivity.this, "Remove unsuccessful.", Toast.LENGTH_SHORT).show();
                            }

                            isDeleted = true;
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
                // The dim amount and the dim-behind flag are applied to the window after show().
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // Reached only when the photo folder was listable.
        setSkin(color, orientation);
    }

    /**
     * In landscape, only the full-screen background changes. Otherwise the header drawable changes
     * and the title colour is set to match it: black for cyan, yellow and default, white for the
     * rest. An unknown colour name falls through to the default case.
     */
    public void setSkin(String color, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Landscape
            RelativeLayout bgLand = findViewById(R.id.background_land);
            switch (color) {
                case "blue":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_2);
                    break;
                case "cyan":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_3);
                    break;
                case "green":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_4);
                    break;
                case "yellow":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_5);
                    break;
                case "orange":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_6);
                    break;
                case "red":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_7);
                    break;
                case "pink":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_8);
                    break;
                case "purple":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_9);
                    break;
                case "black":
                    bgLand.setBackgroundResource(R.drawable.app_bg_2_10);
                    break;
                case "default":
                default:
                    bgLand.setBackgroundResource(R.drawable.app_bg_2);
                    break;
            }
        } else {
            // The portrait header uses constraintLayout and textTitle, both assigned in onCreate
            // before this call.
            switch (color) {
                case "blue":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "cyan":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "green":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "yellow":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "orange":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "red":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "pink":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "purple":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "black":
                    constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "default":
                default:
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }
    }

    /**
     * Back always goes to GalleryActivity, whichever screen opened the preview.
     */
    @Override
    public void onBackPressed() {
        //Click back button of system
        backFunction();
    }

    /**
     * A new GalleryActivity is started, then this activity is finished so it is not left on the
     * back stack.
     */
    public void backFunction() {
        this.startActivity(new Intent(PreviewActivity.this, GalleryActivity.class));
        finish();
    }
}
