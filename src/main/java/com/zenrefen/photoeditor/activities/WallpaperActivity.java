/*
 * Shows the image named by the "wallpaper_image_path" extra in a crop view and, on Done, sets the
 * cropped region, resized to the screen, as the system wallpaper. onCreate hides the header's
 * extra controls, loads and resizes the bitmap, wires Back and Done, and applies the saved skin
 * colour last. applyWallpaper combines a bitmap with a new bitmap of the wallpaper manager's
 * desired size when that size is reported, or otherwise sets it directly.
 */
package com.zenrefen.photoeditor.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.edmodo.cropper.CropImageView;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.BitmapHelper;
import com.zenrefen.photoeditor.util.Global;

import java.io.IOException;
import java.net.URL;

public class WallpaperActivity extends Activity {
	WallpaperManager wallpaperManager;
	Uri urri;
	URL urrl;
	Bitmap b;
	ImageButton  btn_more, btn_save, btn_back, btn_done;
	CropImageView crop_image_view;
	Context context;
	Global global;
	int screenWidth, screenHeight;
	ConstraintLayout footer;
	String path, bitmapPath;
	Bitmap bitmapToCrop;
	ConstraintLayout constraintLayout;
	private TextView textTitle;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Making Activity In Full Screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_wallpaper);
		context = this;
		Intent myIntent = getIntent();
		global = (Global)getApplicationContext();
		path = myIntent.getStringExtra("wallpaper_image_path");
		// Falls back to "default" when no colour is saved; setSkin applies it at the end of
		// onCreate, once the header views are found.
		SharedPreferences skin = getSharedPreferences("skin", Context.MODE_PRIVATE);
		String skinColor = skin.getString("color", "default");


		/**
		 * Controls
		 */
		footer = findViewById(R.id.preview_header_2);
		constraintLayout = findViewById(R.id.header_option);
		ImageView iv_more_new = findViewById(R.id.more_new);
		// Hides the header's more, new and save controls and their labels.
		iv_more_new.setVisibility(View.GONE);
		TextView tv_more_new = findViewById(R.id.more_new_text);
		tv_more_new.setVisibility(View.GONE);
		TextView tv_more = findViewById(R.id.btn_more_text);
		tv_more.setVisibility(View.GONE);
		TextView tv_save = findViewById(R.id.save_text);
		tv_save.setVisibility(View.GONE);
		textTitle = findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
		textTitle.setTypeface(font);
		textTitle.setText(getString(R.string.set_as_wallpaper_activity));
		btn_more = findViewById(R.id.btn_more);
		btn_more.setVisibility(View.GONE);
		btn_save = findViewById(R.id.btn_save);
		btn_save.setVisibility(View.GONE);

		crop_image_view = findViewById(R.id.wallpaper_CropImageView);
		btn_back = findViewById(R.id.wallpaper_btn_back);
		btn_done = findViewById(R.id.wallpaper_btn_done);

		// The screen size bounds both the load and the resize below.
		screenWidth = BitmapHelper.getScreenWidth(this);
		screenHeight = BitmapHelper.getScreenHeight(this);

		// The extra is already a "file://" URI; its path is the file to load.
		urri= Uri.parse(path);
		// A null bitmap finishes the activity and returns at once, so nothing below runs without
		// an image.
		b = BitmapHelper.loadBitmap(urri.getPath(), screenWidth, screenHeight);
		if(b==null){
			finish();
			return;
		}else {
			b=BitmapHelper.resizeBitmmap(b,screenWidth,screenHeight);
		}

		crop_image_view.setImageBitmap(b);
		crop_image_view.setGuidelines(1);
		// A free aspect ratio lets the crop box take any shape.
		crop_image_view.setFixedAspectRatio(false);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WallpaperManager myManager = WallpaperManager
						.getInstance(getApplicationContext());
				try {
					// The cropped region is resized to screen dimensions before setBitmap. An
					// IOException is only printed, and the toast and finish follow either way.
					myManager.setBitmap(BitmapHelper.resizeBitmmap(crop_image_view.getCroppedImage(), BitmapHelper.getScreenWidth(WallpaperActivity.this), BitmapHelper.getScreenHeight(WallpaperActivity.this)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				Toast.makeText(WallpaperActivity.this,
						"Your new wallpaper has been set", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		// Kept for applyWallpaper, which reads its desired minimum size.
		wallpaperManager = WallpaperManager.getInstance(this);

		setSkin(skinColor);

	}

	/**
	 * Sets the header background and a title colour to match it: black on cyan, yellow and plain
	 * headers, white otherwise. The default branch falls through into "default", so an
	 * unrecognised name ends with the plain header and a black title.
	 */
	public void setSkin(String skinColor) {

		switch (skinColor) {
			case "green":
				constraintLayout.setBackgroundResource(R.drawable.app_header_4);
				textTitle.setTextColor(getResources().getColor(R.color.white));
				break;
			case "pink":
				constraintLayout.setBackgroundResource(R.drawable.app_header_8);
				textTitle.setTextColor(getResources().getColor(R.color.white));
				break;
			case "cyan":
				constraintLayout.setBackgroundResource(R.drawable.app_header_3);
				textTitle.setTextColor(getResources().getColor(R.color.black));
				break;
			case "orange":
				constraintLayout.setBackgroundResource(R.drawable.app_header_6);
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
			case "purple":
				constraintLayout.setBackgroundResource(R.drawable.app_header_9);
				textTitle.setTextColor(getResources().getColor(R.color.white));
				break;
			case "blue":
				constraintLayout.setBackgroundResource(R.drawable.app_header_2);
				textTitle.setTextColor(getResources().getColor(R.color.white));
				break;
			case "black":
				constraintLayout.setBackgroundResource(R.drawable.app_header_10);
				textTitle.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				constraintLayout.setBackgroundResource(R.drawable.app_header);
				textTitle.setTextColor(getResources().getColor(R.color.black));
			case "default":
				constraintLayout.setBackgroundResource(R.drawable.app_header);
				textTitle.setTextColor(getResources().getColor(R.color.black));
				break;
		}
	}

	private void applyWallpaper(final Bitmap bitmap) {
		try {
			// Both desired dimensions must be positive to compose. In that case a new bitmap of
			// that size and the image go to overlayIntoCentre and the result is set; otherwise the
			// bitmap is set as given.
			if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
				final Bitmap wallpaper = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(), wallpaperManager.getDesiredMinimumHeight());
				final Bitmap overlay = BitmapHelper.overlayIntoCentre(wallpaper, bitmap);
				wallpaperManager.setBitmap(overlay);
			} else {
				wallpaperManager.setBitmap(bitmap);
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		// The toast is posted through runOnUiThread so this method can be called from a worker
		// thread; it shows even after an IOException.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(WallpaperActivity.this,
						"Your new wallpaper has been set.", Toast.LENGTH_SHORT).show();
					}
				});
	}


}
