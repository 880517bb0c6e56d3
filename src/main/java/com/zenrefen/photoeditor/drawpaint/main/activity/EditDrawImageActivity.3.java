package com.zenrefen.photoeditor.drawpaint.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.zenrefen.photoeditor.drawpaint.mosaic.BlurDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PatternDialog;
import com.zenrefen.photoeditor.drawpaint.mosaic.PixelateDialog;
import com.zenrefen.photoeditor.drawpaint.util.AppConstants;
import com.zenrefen.photoeditor.drawpaint.view.OnPhotoEditorListener;
import com.zenrefen.photoeditor.drawpaint.view.PhotoEditorView;
import com.zenrefen.photoeditor.drawpaint.view.ViewType;

import yuku.ambilwarna.AmbilWarnaDialog;

@SuppressWarnings({"CanBeFinal", "ConstantConditions"})
public class EditDrawImageActivity extends BaseActivity
        implements OnPhotoEditorListener,
        View.OnClickListener,
        BrushColorListener,
        BrushMagicListener,
        CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener, PixelateDialog.MosaicDialogListener, FilterListener {

    Context context;
    PhotoEditorView mPhotoEditorView;
    int defaultColorEditor;
    ImageButton inner_color_picker;
    LinearLayout activitylayout, headerLayout;
    RelativeLayout wrapPhotoView;
    boolean supportsAlpha = true;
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
    private RelativeLayout loadingView;
    private ConstraintLayout linearGlow;
    private Bitmap bitmap;
    private SeekBar seekBarGlow;
    // The array length sets how many glow swatches are created.
    private int[] colorValues = new int[22];
    // The glow colour starts at 0 until a swatch or the picker sets it.
    private int innerGlowColor = 0;
    private LinearLayout allGlowColors;
    private ToggleButton btnInnerGlowColorMenu;
    private ImageView loading;
    private MyView myView;
    private ImageButton okEditMode, saveBitmap, cancelEditMode,exitEditMode;
    private TextView textTitle;


    @SuppressLint("ResourceAsColor")
    public void setSkin(String skin) {

        // An unknown skin name falls through to the "default" branch because the default label
        // shares its body. A null skin throws NullPointerException, since a String switch cannot
        // take null.
        switch (skin) {
            default:
            case "default": //* this case for all

                // Only the applied skin's flag is cleared. This method never sets any flag back to
                // true, so after several calls more than one flag can be false.
                defaultSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"blue":
                blueSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"cyan":
                cyanSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_3);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"green":
                greenSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_4);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"yellow":
                yellowSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_5);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case"orange":
                orangeSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_6);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"red":
                redSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_7);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"pink":
                pinkSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_8);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"purple":
                purpleSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_9);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case"black":
                blackSwitch = false;

                activitylayout.setBackgroundResource(R.drawable.app_bg_2_10);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }
    // All four header buttons share one listener, which createHeaderMenuClickListener dispatches
    // by view id.
    private void initializeHeaderMenu(View.OnClickListener clickListener) {

        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        saveBitmap = findViewById(R.id.save);
        // The save button's icon is swapped for next_selector when the header is set up.
        saveBitmap.setImageResource(R.drawable.next_selector);
        exitEditMode = findViewById(R.id.exitEditMode);

        okEditMode.setOnClickListener(clickListener);
        cancelEditMode.setOnClickListener(clickListener);
        saveBitmap.setOnClickListener(clickListener);
        exitEditMode.setOnClickListener(clickListener);
    }

    private View.OnClickListener createHeaderMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are compared with if/else, so a view with any other id does nothing.
                int id = v.getId();
                if (id == R.id.okEditMode) {
                    okClick();
                } else if (id == R.id.cancelEditMode) {
                    cancelClick();
                } else if (id == R.id.save) {
                    // A new Save is created on each click and given the bitmap currently shown in
                    // the editor.
                    Save save = new Save();
                    save.execute(mPhotoEditorView.getCurrentBitmap());

                } else if (id == R.id.exitEditMode) {
                    // The exit button behaves like the system back action.
                    onBackPressed();
                }
            }
        };
    }

    // All four orientation buttons share the listener from
    // createOrientationOptionMenuClickListener, which dispatches by id.
    private void initializeOrientationMenu(View.OnClickListener clickListener) {

        findViewById(R.id.right_rotation).setOnClickListener(clickListener);
        findViewById(R.id.left_rotation).setOnClickListener(clickListener);
        findViewById(R.id.flip_horizontal).setOnClickListener(clickListener);
        findViewById(R.id.flip_vertical).setOnClickListener(clickListener);
    }

    private View.OnClickListener createOrientationOptionMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.right_rotation) {
                    onRightRotationClick();

                } else if (i == R.id.left_rotation) {
                    onLeftRotationClick();

                } else if (i == R.id.flip_horizontal) {
                    onFlipHorizontalClick();

                } else if (i == R.id.flip_vertical) {
                    onFlipVerticalClick();

                }
            }
        };
    }

    private void initializeInnerGlowOptionMenu() {


        btnInnerGlowColorMenu = findViewById(R.id.btn_inner_glow_color_menu);
        // The panel and swatches are built lazily when the toggle is first checked. Unchecking
        // only hides the panel.
        btnInnerGlowColorMenu.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                // The picker button is looked up again on every toggle change, before either
                // branch uses it.
                inner_color_picker = findViewById(R.id.color_picker_glow);
                if (checked) {
                    linearGlow.setVisibility(View.VISIBLE);
                    // This is a static flag shared by every instance. While it stays false,
                    // checking the toggle only shows the panel and does not add swatches again, so
                    // the buttons are never duplicated in allGlowColors.
                    if (AppConstants.FIRST_TIME_GLOW) {
                        AppConstants.FIRST_TIME_GLOW = false;
                        // One swatch is added per entry, so the 22-slot colorValues array fixes
                        // the swatch count at 22.
                        for (int j = 0; j < colorValues.length; j++) {
                            final ImageButton imgButton = new ImageButton(EditDrawImageActivity.this);
                            imgButton.setLayoutParams(
                                    new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            imgButton.setBackgroundColor(Color.TRANSPARENT);
                            imgButton.setLayoutParams(
                                    new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            imgButton.setBackgroundColor(Color.TRANSPARENT);
                            imgButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgButton.setAdjustViewBounds(true);
                            // The circle bitmap is sized from btn_size_colors while the button
                            // uses aldutor_dimen_btn_colors. FIT_CENTER with adjusted bounds
                            // scales the bitmap into the button.
                            imgButton.setImageBitmap(drawCircle(colorValues[j], (int) getResources().getDimension(R.dimen.btn_size_colors)));
                            allGlowColors.addView(imgButton);
                            // This is a final copy of the loop index so the click listener can
                            // capture it; j itself changes on each pass.
                            final int colorIndex = j;
                            imgButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    {
                                        innerGlowColor = colorValues[colorIndex];
                                        inner_color_picker.setBackgroundColor(innerGlowColor);
                                        // The glow is always applied to the stored bitmap field,
                                        // not to the image on screen. Picking a new colour or
                                        // strength replaces the earlier glow instead of stacking
                                        // on it.
                                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));
                                    }
                                }
                            });
                        }
                    }
                    // This listener is set each time the toggle is checked, replacing the earlier
                    // one. Only the latest listener is active.
                    inner_color_picker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {
                                    defaultColorEditor = color;
                                    // The glow uses whatever myView.setPaintColor returns, while
                                    // the picker background below shows the raw dialog colour.
                                    innerGlowColor = myView.setPaintColor(defaultColorEditor);
                                    inner_color_picker.setBackgroundColor(color);
                                    mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));
                                }

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {

                                }
                            });
                            dialog.show();

                        }
                    });
                } else {
                    linearGlow.setVisibility(View.GONE);
                }
            }
        });
    }

    // Draws a white disc with the given colour inset by 5 px, so each swatch gets a 5-px white
    // ring. For dim = 60 the coloured oval spans 5..55, a 50-px disc. dim must be positive for
    // Bitmap.createBitmap, and anything at or below 10 leaves no coloured area.
    private Bitmap drawCircle(int color, int dim) {
        Bitmap bmp = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, dim, dim), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, dim - 5, dim - 5), paint);
        return bmp;

    }

    // Touch is blocked or unblocked at once, but the spinner is shown or hidden only after a 300
    // ms delay on a background thread.
    public void showLoading(boolean visible) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Now Set your animation
        animation.setDuration(3000);

        if (visible) {

            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so the user cannot start
            // another action during the 300 ms before the spinner appears.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Thread thread = new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                    }
                    // Views may only be changed on the UI thread, so the updates are posted
                    // through each view's handler. View.getHandler returns null when the view is
                    // not attached to a window.
                    loadingView.getHandler().post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    loading.getHandler().post(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                            loading.startAnimation(animation);
                        }
                    });
                }
            };
            thread.start();
        } else {

            // Touch input comes back right away, while the spinner keeps showing for up to 300 ms
            // more.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            Thread thread = new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {
                        Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    loading.getHandler().post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    });

                }
            };
            thread.start();
        }
    }

    // Shows the spinner about 50 ms after the call and hides it about 1000 ms later. The 1000 ms
    // animation duration matches that visible span. It does not block touch input.
    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        animation.setDuration(1000);

        Thread thread = new Thread() {
            public void run() {
                try {
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(context, "Aa evo buke", Toast.LENGTH_SHORT).show();
                        }
                    });

                    sleep(50);
                } catch (Exception e) {
                    Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadingView.getHandler().post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
                loading.getHandler().post(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);

                        loading.startAnimation(animation);
                    }
                });
                try {
                    sleep(1000);
                } catch (Exception e) {
                    Toast.makeText(EditDrawImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // This hides both views together, as in the hidden branch of showLoading.
                loading.getHandler().post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();


    }

    // This only delegates, so permission results are handled by the superclass.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // The view-change callbacks below only log and do not change editor state.
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

}
