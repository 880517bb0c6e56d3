package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.CropDialogFragment;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushColorListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw.BrushMagicListener;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash.SplashDialog;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterListener;
import com.zenrefen.photoeditor.drawpaint.helper.BitmapHelper;
import com.zenrefen.photoeditor.drawpaint.insta.InstaDialog;
import com.zenrefen.photoeditor.drawpaint.main.BaseActivity;
import com.zenrefen.photoeditor.drawpaint.main.adapter.AdjustTools;
import com.zenrefen.photoeditor.drawpaint.main.adapter.EditingToolsAdapter;
import com.zenrefen.photoeditor.drawpaint.main.adapter.ToolType;
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.uielements.PhotoSortrView;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;

/**
 * Editor screen that routes each tool to its own slider setup. Every slider filters the same
 * source bitmap, not the previous result, so moving back to the default restores the original.
 */
public class EditDrawImageActivity extends BaseActivity implements
        OnPhotoEditorListener, View.OnClickListener, BrushColorListener,
        BrushMagicListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected,
        PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    private Bitmap bitmap;
    private ToolType currentMode = ToolType.NONE;
    private PhotoSortrView pSortView;
    private RecyclerView mRvTools;
    private SeekBar seekBar, seekBarGlow;
    private ImageButton saveBitmap, exitEditMode, okEditMode, cancelEditMode;
    private TextView textTitle;
    private ConstraintLayout linearGlow;
    private ToggleButton btnInnerGlowColorMenu;
    /**
     * One timestamp is shared by every slider. Each rendered preview and each thumb release resets
     * it, so the next drag preview waits 400 ms from the last render.
     */
    private long mLastTime = 0;
    private int innerGlowColor = 0;
    LinearLayout linearAddPhoto;
    Context context;

    PhotoEditorView mPhotoEditorView;
    ImageView addPhoto;
    ImageView deletePhoto;
    int brojac = 0;
    RelativeLayout arrow_left;
    RelativeLayout arrow_right;



    /**
     * Contrast slider with the neutral point at 75 of 150.
     */
    private void setSeekBarContrastFunction() {
        seekBar.setMax(150);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                // Throttle preview updates while dragging
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Progress 0..150 maps to a contrast offset of -0.5..+0.5. The default 75
                    // gives 0, 0 gives -0.5 and 150 gives +0.5.
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(bitmap, ((percent - 75.0f) / 150.0f)));

                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb always applies the final position, ignoring the 400 ms
                // throttle. A drag that ends inside the throttle window still shows its last
                // value.
                mPhotoEditorView.setImageSource(BitmapHelper.setContrast(bitmap, ((seekBar.getProgress() - 75.0f) / 150.0f)));

                mLastTime = System.currentTimeMillis();
            }
        });
        seekBar.setProgress(75);
    }

    /**
     * Shared tool-opening order: set the mode, show the slider, set the title, then rebind the
     * slider.
     */
    private void onVignetteClick() {
        currentMode = ToolType.VIGNETTE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_vignette));
        setSeekBarVignetteFunction();
    }

    private void setSeekBarVignetteFunction() {
        seekBar.setMax(140);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Progress 0..140 is shifted to -70..+70. Only a non-zero value runs the
                    // vignette filter; at 70 the untouched bitmap is shown.
                    int vignetteValue = (percent - 70);
                    if (vignetteValue != 0) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(bitmap, vignetteValue));
                    } else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int vignetteValue = seekBar.getProgress() - 70;
                if (vignetteValue != 0) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setVignette(bitmap, vignetteValue));
                } else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }
        });
        // The default is set after setMax and after the listener is attached. If it came before
        // setMax, a lower maximum left by the previous tool, such as 15 for exposure, would clamp
        // it. Since the listener is already attached, a change in value also renders a preview.
        seekBar.setProgress(70);
    }

    private void onSaturationClick() {
        currentMode = ToolType.SATURATION;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_saturation));
        setSeekBarSaturationFunction();
    }

    private void setSeekBarSaturationFunction() {
        seekBar.setMax(250);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(bitmap, seekBar.getProgress() / 50.0f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Progress 0..250 maps to a saturation factor of 0..5.0, and the default 50
                    // gives 1.0.
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(bitmap, percent / 50.0f));
                    mLastTime = System.currentTimeMillis();
                }
            }
        });
        seekBar.setProgress(50);
    }

    private void onExposureClick() {
        currentMode = ToolType.EXPOSURE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_exposure));
        setSeekBarExposureFunction();
    }

    private void setSeekBarExposureFunction() {
        seekBar.setMax(15);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Progress 0..15 maps to an exposure of 3..18, and the default 7 gives 10.
                    mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, percent + 3.0f));
                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, seekBar.getProgress() + 3.0f));
                mLastTime = System.currentTimeMillis();
            }
        });
        seekBar.setProgress(7);
    }

    private void onWarmthClick() {
        currentMode = ToolType.WARMTH;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_warmth));
        setSeekBarWarmthFunction();
    }

    private void setSeekBarWarmthFunction() {
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Progress 0..20 maps to -0.5..+0.5. Positive values warm the image, negative
                    // values are negated and cool it (4 gives -0.3, so cold 0.3), and 10 shows the
                    // untouched bitmap.
                    float temprature = (percent - 10.0f) / 20.0f;
                    if (temprature > 0) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, temprature));
                    } else if (temprature < 0){
                        mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap, temprature * -1));
                    } else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float temperature = (seekBar.getProgress() - 10.0f) / 20.0f;
                if (temperature > 0) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, temperature));
                } else if (temperature < 0){
                    mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap, temperature * -1));
                } else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }
        });
        seekBar.setProgress(10);
    }

    private void onHUEClick() {
        currentMode = ToolType.HUE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_hue));
        setSeekBarHUEFunction();
    }

    private void setSeekBarHUEFunction() {
        seekBar.setKeyProgressIncrement(1);
        seekBar.setMax(600);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0..600 maps to a hue value of 0..6.0 in steps of 0.01.
                mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, seekBar.getProgress() / 100.0f));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, percent / 100.0f));
                    mLastTime = System.currentTimeMillis();
                }
            }
        });
        seekBar.setProgress(0);
    }

    private void onSharpnessClick() {
        currentMode = ToolType.SHARPNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_sharpness));
        setSeekBarSharpnessFunction();
    }

    private void setSeekBarSharpnessFunction() {
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Above the midpoint sharpens, below it blurs
                if (seekBar.getProgress() > 10) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditDrawImageActivity.this, bitmap, seekBar.getProgress() - 10.0f));
                } else if (seekBar.getProgress() < 10) {
                    // Below the midpoint the blur radius grows as the thumb moves left. Progress 9
                    // gives 2.5 and 0 gives 25. Above the midpoint, 11..20 sharpens by 1..10.
                    float blur = (seekBar.getProgress() - 10) * -2.5f;
                    mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditDrawImageActivity.this, bitmap, blur));
                } else
                    mPhotoEditorView.setImageSource(bitmap);
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    if (percent > 10) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditDrawImageActivity.this, bitmap, (percent - 10.0f)));
                    } else if (percent < 10) {
                        float blur = (percent - 10) * -2.5f;
                        mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditDrawImageActivity.this, bitmap, blur));
                    } else
                        mPhotoEditorView.setImageSource(bitmap);
                    mLastTime = System.currentTimeMillis();
                }
            }
        });
        seekBar.setProgress(10);
    }

    private void onPixelateClick() {
        currentMode = ToolType.PIXELATE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_pixelate));
        setSeekBarPixelizationFunction();
    }

    private void setSeekBarPixelizationFunction() {
        seekBar.setKeyProgressIncrement(1);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                invokePixelization();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                checkIfShouldPixelization();
            }
        });
        seekBar.setProgress(0);
    }

    private void checkIfShouldPixelization() {
        if ((System.currentTimeMillis() - this.mLastTime) > 400) {
            invokePixelization();
        }
    }

    private void invokePixelization() {
        // The throttle time is taken when the task is launched, not when it finishes. Each call
        // starts a new async task on the current progress and bitmap.
        this.mLastTime = System.currentTimeMillis();
        BitmapHelper.ImagePixelizationAsyncTask pixel = new BitmapHelper.ImagePixelizationAsyncTask(this, this.mPhotoEditorView);
        // The amount grows with the square of the progress: 100 gives 100*100/100000 = 0.1 and 50
        // gives 0.025. This gives finer steps near zero than a linear scale would.
        pixel.execute(this.seekBar.getProgress() * this.seekBar.getProgress()/100000.0f, this.bitmap);
    }

    private void onInnerGlowClick() {
        currentMode = ToolType.INNERGLOW;
        slideUpSeekBarGlow();
        textTitle.setText(getString(R.string.text_inner_glow));
        // The colour menu toggle starts unchecked each time the inner glow tool opens.
        this.btnInnerGlowColorMenu.setChecked(false);
        setSeekBarInnerGlowFunction();
    }

    /**
     * Inner glow uses its own slider, whose maximum depends on the bitmap size.
     */
    private void setSeekBarInnerGlowFunction() {
        seekBarGlow.incrementProgressBy(1);
        // Glow size is limited to a quarter of the shorter side
        if (this.bitmap.getHeight() < this.bitmap.getWidth()) {
            // Example: a 1200x800 bitmap gives a maximum glow size of 200.
            this.seekBarGlow.setMax(this.bitmap.getHeight() / 4);
        } else {
            this.seekBarGlow.setMax(this.bitmap.getWidth() / 4);
        }
        this.seekBarGlow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBar.getProgress()));
                mLastTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean flag) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, percent));
                    mLastTime = System.currentTimeMillis();
                }
                // Every progress change, throttled or not, closes the glow colour panel and
                // unchecks its toggle.
                linearGlow.setVisibility(View.GONE);
                btnInnerGlowColorMenu.setChecked(false);
            }
        });
        this.seekBarGlow.setProgress(0);
    }





    /**
     * Switches into add-photo mode and rebinds the add and delete buttons on each entry.
     */
    private void onAddPhotoClick() {
        currentMode = ToolType.ADD_PHOTO;
        saveBitmap.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.VISIBLE);
        // Add-photo mode hides the editor view and shows the photo layout. Ok/cancel take the
        // place of save/exit for the length of this mode.
        mPhotoEditorView.setVisibility(View.GONE);
        slideDown(mRvTools);
        linearAddPhoto.setVisibility(View.VISIBLE);
        RelativeLayout layout = findViewById(R.id.dp_main_layout);
        layout.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_add_photo));
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent launchIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 marks this gallery pick in the activity result callback.
                startActivityForResult(launchIntent, 1);
            }
        });
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pSortView.unloadImages();
                // unloadImages runs before this check, so it is called even when the counter is
                // already 0. At 0 only a toast is shown and the counter never goes below 0.
                if (brojac == 0){
                    Toast.makeText(context, context.getString(R.string.add_photo_remove), Toast.LENGTH_SHORT).show();
                } else {
                    brojac--;
                }
            }
        });
    }




    private void showArrows() {
        arrow_left.setVisibility(View.VISIBLE);
        // bringToFront draws each arrow above its siblings so the arrows stay clickable over the
        // photo layout.
        arrow_left.bringToFront();
        arrow_right.setVisibility(View.VISIBLE);
        arrow_right.bringToFront();
    }

    private void hideArrows() {
        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
    }

    public static Bitmap loadBitmapFromView(View drawView, int width, int height) {
        drawView.setDrawingCacheEnabled(true);
        drawView.buildDrawingCache();
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the cached bitmap. The returned bitmap is the copy.
        Bitmap chacheBitmap = Bitmap.createBitmap(drawView.getDrawingCache());
        drawView.setDrawingCacheEnabled(false);
        return chacheBitmap;
    }


    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The IronSource app key is read from string resources.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told about each pause and resume of this activity.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
