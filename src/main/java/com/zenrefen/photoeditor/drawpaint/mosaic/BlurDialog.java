/*
 * Full-screen dialog that lets the user brush a blurred or pixelated copy of a photo over the
 * original and returns the combined image. show() supplies the source bitmap and listener before
 * the fragment is attached. onCreateView chooses blur or pixelate from MySingleton.isPixelate,
 * builds the effect copy into adjustBitmap, shows it behind the MosaicView, and wires the seek
 * bar, undo, redo, cancel and done controls. Done runs SaveMosaicView, which blocks touches and
 * merges bitmap with adjustBitmap off the main thread. It then passes the result to
 * MosaicDialogListener and dismisses. onSelected rebuilds adjustBitmap when the pattern mode
 * changes, and setSkin recolours the header from a saved preference.
 */
package com.zenrefen.photoeditor.drawpaint.mosaic;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;

public class BlurDialog extends DialogFragment implements PatternAdapter.MosaicChangeListener {
    /**
     * Tag under which show() adds the fragment to the FragmentManager; it is the same in both
     * modes.
     */
    private static final String TAG = "SplashDialog";

    private RelativeLayout loadingView;
    private ImageView backgroundView;
    /**
     * Original photo. The brush view, the effect builders and the save task all read it, and
     * onDestroy recycles it.
     */
    private Bitmap bitmap;
    private SeekBar mosaicSize;
    private ImageButton exitButton;
    private ImageButton doneButton;
    private TextView blurDialogTitle;
    /**
     * Effect copy of bitmap shown in backgroundView. onCreateView replaces whatever show() passed
     * in, and onSelected replaces it again for each BLUR or MOSAIC choice.
     */
    private Bitmap adjustBitmap;
    private RecyclerView rvMosaic;
    private MosaicView mosaicView;
    private SaveMosaicView saveTask;
    private FrameLayout skinBackgroundBlur;
    private LinearLayout headerLayout;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    private SeekBar eraseSize;
    private ImageView blurFit;
    private ImageView blurHand;
    private TextView tvDrawProgressBlur;
    /**
     * Each setSkin case sets the flag for its own skin to false, so a false value marks the skin
     * that was applied.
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
    /**
     * Tracks the hand tool. Cancel, done and pattern selection each reset it to false together
     * with the blurHand background.
     */
    private Boolean isHandSelected = false;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The setters run before show() commits the fragment, so bitmap and the listener are already
     * in place when onCreateView and the save task read them without null checks. The Bitmap
     * arguments are stored as the same references, not copies.
     */
    public static BlurDialog show(AppCompatActivity activity, Bitmap bitmap, Bitmap adjustBitmap, MosaicDialogListener listener) {
        BlurDialog dialogFragment = new BlurDialog();
        dialogFragment.setBitmap(bitmap);
        dialogFragment.setAdjustBitmap(adjustBitmap);
        dialogFragment.setMosaicListener(listener);
        dialogFragment.show(activity.getSupportFragmentManager(), TAG);
        return dialogFragment;
    }

    public void setMosaicListener(MosaicDialogListener mosaicDialogListener) {
        this.mosaicDialogListener = mosaicDialogListener;
    }

    public void setAdjustBitmap(Bitmap adjustBitmap) {
        this.adjustBitmap = adjustBitmap;
    }

    private MosaicDialogListener mosaicDialogListener;

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // getDialog() is non-null by this point because DialogFragment has already built its
        // dialog, so the window animation style can be set here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bitmap and the listener arrive through setters, not fragment arguments. Retaining the
        // instance keeps them across configuration changes; a recreated fragment would otherwise
        // have both null.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatternAdapter.Mode mode = PatternAdapter.Mode.BLUR;
        final View view;
        // The static flag sets the starting mode. Both branches inflate the same layout and differ
        // only in title text, title font and the MosaicItem given to the brush view.
        if (MySingleton.isPixelate) {
            mode = PatternAdapter.Mode.MOSAIC;
            view = inflater.inflate(R.layout.blur_draw_layout, container, false);
            blurDialogTitle = view.findViewById(R.id.title);
            blurDialogTitle.setText("Pixelate");
            mosaicView = view.findViewById(R.id.mosaicView);
            mosaicView.setImageBitmap(bitmap);
            mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.app_arrow_left, 0, mode));
        } else {
            mode = PatternAdapter.Mode.BLUR;
            view = inflater.inflate(R.layout.blur_draw_layout, container, false);
            blurDialogTitle = view.findViewById(R.id.title);
            blurDialogTitle.setText(R.string.draw_paint_blur_title);
            // The font is loaded from assets each time the view is created. The pixelate branch
            // keeps the layout's default font.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothicItalic.ttf");
            blurDialogTitle.setTypeface(typeface);
            mosaicView = view.findViewById(R.id.mosaicView);
            mosaicView.setImageBitmap(bitmap);
            mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.blue_mosoic, 0, mode));
        }

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        backgroundView = view.findViewById(R.id.backgroundView);
        // The skin name comes from the private "skin" preferences under key "color", falling back
        // to "default". setSkin applies it at the end of this method.
        colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinBackgroundBlur = view.findViewById(R.id.skinBackgroundBlur);
        headerLayout = view.findViewById(R.id.photoEditor_header);
        skinColorApp = colorChoice.getString("color", "default");
        tvDrawProgressBlur = view.findViewById(R.id.tvDrawProgressBlur);
        // The adjustBitmap passed to show() is overwritten here with a blurred copy of bitmap, or a
        // pixelated one when the dialog starts in pixelate mode.
        adjustBitmap = mode == PatternAdapter.Mode.MOSAIC ? MosaicUtil.getMosaic(bitmap) : FilterUtils.getBlurImageFromBitmap(bitmap);
        // The effect copy is shown underneath the brush view so it lines up with the original
        // drawn above it.
        backgroundView.setImageBitmap(adjustBitmap);

        blurFit = view.findViewById(R.id.blurFit);
        blurHand = view.findViewById(R.id.blurHand);
        TextView exit = view.findViewById(R.id.exitText);
        exit.setText(R.string.cancel);
        TextView save = view.findViewById(R.id.saveText);
        save.setText(R.string.text_button_done);
        exitButton = view.findViewById(R.id.exitEditMode);
        exitButton.setImageResource(R.drawable.cancel_selector);
        // Cancel only dismisses. No listener call is made, so the caller receives no bitmap.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHandSelected = false;
                blurHand.setBackgroundResource(R.drawable.photo_hand_normal);
                dismiss();
            }
        });
        doneButton = view.findViewById(R.id.save);
        // Each tap creates a new task, because an AsyncTask instance can execute only once.
        // saveTask keeps the latest one so onDestroy can cancel it.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandSelected = false;
                blurHand.setBackgroundResource(R.drawable.photo_hand_normal);
                saveTask = new SaveMosaicView();
                saveTask.execute();
            }
        });
        mosaicSize = view.findViewById(R.id.mosaicSize);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        PatternAdapter adapter = new PatternAdapter(getContext(), this);

        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Brush size and its label follow the seek bar on every progress step. updateBrush
                // runs only when tracking stops, so it is called once per drag rather than once
                // per step.
                mosaicView.setBrushBitmapSize(progress);
                tvDrawProgressBlur.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mosaicView.updateBrush();
            }
        });
        view.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.undo();
            }
        });
        view.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mosaicView.redo();
            }
        });

        // This call runs last because it uses skinBackgroundBlur, headerLayout and
        // blurDialogTitle, all assigned above.
        setSkin(skinColorApp);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // These settings come after super.onStart(), which shows the dialog, so the
            // full-screen size and black backdrop replace the window's default layout.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled when the fragment is destroyed, or when a save still running
        // then ends, so callers must not reuse the bitmaps they passed to show().
        if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt doInBackground. When the merge ends, the task calls
            // onCancelled instead of onPostExecute, so the listener is not called and no second
            // dismiss happens.
            saveTask.cancel(false);
            // showLoading(true) blocked touches on the activity, and onPostExecute, which would
            // clear that flag, will not run now. It is cleared here instead.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Returning here keeps the bitmaps alive while the background merge may still be
            // reading them.
            return;
        }
        bitmap.recycle();
        bitmap = null;
        adjustBitmap.recycle();
        adjustBitmap = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSelected(PatternAdapter.MosaicItem mosaicItem) {
        // Each pattern change rebuilds adjustBitmap from the original bitmap. A SHADER item leaves
        // the current copy in place and only updates the brush view.
        isHandSelected = false;
        blurHand.setBackgroundResource(R.drawable.photo_hand_normal);
        if (mosaicItem.mode == PatternAdapter.Mode.BLUR) {
            adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        } else if (mosaicItem.mode == PatternAdapter.Mode.MOSAIC) {
            adjustBitmap = MosaicUtil.getMosaic(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        }
        mosaicView.setMosaicItem(mosaicItem);
    }

    /**
     * Each skin maps to one header drawable, one background drawable and a black or white title
     * colour. For example, "cyan" gives app_header_3, app_bg_2_3 and black text, while "red" gives
     * app_header_7, app_bg_2_7 and white text.
     */
    public void setSkin(String skinColor) {
        int headerImage;
        int titleColor;

        switch (skinColor) {

            case "orange":
                orangeSwitch = false;
                headerImage = R.drawable.app_header_6;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "purple":
                purpleSwitch = false;
                headerImage = R.drawable.app_header_9;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "yellow":
                yellowSwitch = false;
                headerImage = R.drawable.app_header_5;
                titleColor = R.color.black;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "red":
                redSwitch = false;
                headerImage = R.drawable.app_header_7;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "blue":
                blueSwitch = false;
                headerImage = R.drawable.app_header_2;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "cyan":
                cyanSwitch = false;
                headerImage = R.drawable.app_header_3;
                titleColor = R.color.black;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "pink":
                pinkSwitch = false;
                headerImage = R.drawable.app_header_8;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "black":
                blackSwitch = false;
                headerImage = R.drawable.app_header_10;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            case "green":
                greenSwitch = false;
                headerImage = R.drawable.app_header_4;
                titleColor = R.color.white;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
                break;

            // "default" and any unmatched value share this branch, so an unknown stored name still
            // produces a complete look.
            case "default":
            default:
                defaultSwitch = false;
                headerImage = R.drawable.app_header;
                titleColor = R.color.black;
                skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(headerImage);
                blurDialogTitle.setTextColor(getResources().getColor(titleColor));
        }
    }

    /**
     * Loading mode blocks touches on the host activity window and shows the spinner; it must
     * always be paired with a call passing false (or onDestroy's clear), or the activity stays
     * untouchable.
     */
    public void showLoading(boolean isLoad) {
        if (isLoad) {
            // Block touches on the activity while saving
            getActivity().getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    );
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only doInBackground runs off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the window flags, the spinner and the dismiss stay on the UI thread.
     */
    class SaveMosaicView extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Reads the bitmap and adjustBitmap fields directly. They must stay unrecycled until
            // this returns, which is why onDestroy skips recycling while the task is unfinished.
            return mosaicView.getBitmap(bitmap, adjustBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showLoading(false);
            // The listener receives the merged bitmap, not the dialog's own bitmaps. Those are
            // recycled in onDestroy once this dismissal removes the fragment.
            mosaicDialogListener.onSaveMosaic(bitmap);
            // The state-loss variant is used because the task can finish after the activity has
            // saved its state, and a plain dismiss would throw there.
            dismissAllowingStateLoss();
        }

        @Override
        protected void onCancelled(Bitmap result) {
            bitmap.recycle();
            bitmap = null;
            adjustBitmap.recycle();
            adjustBitmap = null;
        }
    }

    /**
     * The host implements this to receive the merged image when Done completes. It is not called
     * on cancel or when a running save is cancelled.
     */
    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }
}
