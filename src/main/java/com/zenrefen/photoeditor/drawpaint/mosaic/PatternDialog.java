/*
 * Hosts a full-screen dialog fragment where the user paints a pattern, blur or mosaic effect over
 * a photo and gets back a merged bitmap. The caller passes the source bitmap and a listener
 * through show(). onCreateView wires the MosaicView, a horizontal PatternAdapter list, the
 * brush-size seek bar, undo/redo and the cancel and done buttons, then applies a saved skin.
 * Picking a list item rebuilds adjustBitmap, the derived layer shown in backgroundView. Done
 * starts SaveMosaicView, which merges bitmap and adjustBitmap off the main thread, hands the
 * result to the listener and dismisses; onDestroy or the task's cancel path then recycles both
 * bitmaps.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;

public class PatternDialog extends DialogFragment implements PatternAdapter.MosaicChangeListener {
    private static final String TAG = "SplashDialog";
    private MosaicDialogListener mosaicDialogListener;
    private MosaicView mosaicView;
    private SeekBar mosaicSize, eraseSize;
    private RecyclerView rvMosaic;
    private ImageView backgroundView;

    private ImageButton doneButton;
    private ImageButton exitButton;
    private RelativeLayout loadingView;
    /**
     * Kept so onDestroy can tell whether a save is still running and cancel it instead of
     * recycling bitmaps the background work is reading.
     */
    private SaveMosaicView saveTask;
    /**
     * Source photo: shown in MosaicView, used to rebuild adjustBitmap, and recycled in onDestroy
     * or in SaveMosaicView.onCancelled.
     */
    private Bitmap bitmap;
    /**
     * Derived background layer. onCreateView replaces whatever show() passed with a blur of
     * bitmap, and onSelected replaces it again for BLUR and MOSAIC items.
     */
    private Bitmap adjustBitmap;
    private LinearLayout headerLayout;
    private ConstraintLayout skinBackgroundPattern;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private TextView patternDialogTitle, tvDrawProgressPattern;
    ImageView loadingImage;
    View viewDisableLayout;
    private ImageView hand, fit;
    private Boolean isHandSelected = false;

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

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Sets the bitmaps and listener before showing, because onCreateView reads bitmap as soon as
     * the fragment manager creates the view. The returned instance is the one being shown.
     */
    public static PatternDialog show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap adjustBitmap, MosaicDialogListener mosaicDialogListener) {
        PatternDialog mosaicDialog = new PatternDialog();
        mosaicDialog.setBitmap(bitmap);
        mosaicDialog.setAdjustBitmap(adjustBitmap);
        mosaicDialog.setMosaicListener(mosaicDialogListener);
        mosaicDialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return mosaicDialog;
    }

    public void setMosaicListener(MosaicDialogListener mosaicDialogListener) {
        this.mosaicDialogListener = mosaicDialogListener;
    }

    public void setAdjustBitmap(Bitmap adjustBitmap) {
        this.adjustBitmap = adjustBitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists, so getDialog() is non-null here; the animation style
        // applies to the dialog window's enter and exit.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not recreated on configuration changes, so the bitmap and
        // listener set through show() survive rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.pattern_draw_layout, container, false);
        mosaicView = view.findViewById(R.id.mosaicView);
        mosaicView.setImageBitmap(bitmap);
        // Starts with the first pattern in SHADER mode. onSelected leaves adjustBitmap alone for
        // SHADER items, so the blur built below stays as the layer.
        mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.pattern_1, R.drawable.pattern_1, PatternAdapter.Mode.SHADER));
        loadingView = view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
        backgroundView = view.findViewById(R.id.backgroundView);
        tvDrawProgressPattern = view.findViewById(R.id.tvDrawProgressPattern);
        headerLayout = view.findViewById(R.id.photoEditor_header);
        skinBackgroundPattern = view.findViewById(R.id.skinBackgroundPattern);
        colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Any unrecognised value, including the fallback returned when the key is absent, reaches
        // setSkin's default branch.
        String color = colorChoice.getString("color", "defalut");
        loadingImage = view.findViewById(R.id.loadingImage);
        hand = view.findViewById(R.id.hand);
        fit = view.findViewById(R.id.fit);
        // Always recomputed from bitmap, so the adjustBitmap passed to show() is replaced before
        // it is displayed.
        adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
        backgroundView.setImageBitmap(adjustBitmap);
        patternDialogTitle = view.findViewById(R.id.title);
        patternDialogTitle.setText(R.string.draw_paint_pattern_title);
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothicItalic.ttf");
        patternDialogTitle.setTypeface(myTypeface);
        TextView exit = view.findViewById(R.id.exitText);
        exit.setText(R.string.cancel);
        TextView done = view.findViewById(R.id.saveText);
        done.setText(R.string.text_button_done);
        exitButton = view.findViewById(R.id.exitEditMode);
        exitButton.setImageResource(R.drawable.cancel_selector);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves hand mode and restores the hand icon before closing; the done button and
                // onSelected reset it the same way.
                isHandSelected = false;
                hand.setBackgroundResource(R.drawable.photo_hand_normal);
                dismiss();
            }
        });
        doneButton = view.findViewById(R.id.save);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHandSelected = false;
                hand.setBackgroundResource(R.drawable.photo_hand_normal);
                // A new task is built on every click because an AsyncTask instance can execute
                // only once.
                saveTask = new SaveMosaicView();
                saveTask.execute();
                // onPreExecute has already shown the loading view synchronously inside execute();
                // this call sets the same flag and visibility again.
                showLoading(true);
            }
        });
        mosaicSize = view.findViewById(R.id.mosaicSize);
        rvMosaic = view.findViewById(R.id.rvMosaic);
        LinearLayoutManager mosaicManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMosaic.setLayoutManager(mosaicManager);
        PatternAdapter mosaicAdapter = new PatternAdapter(getContext(), this);
        rvMosaic.setAdapter(mosaicAdapter);
        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress goes to the view unchanged, while the label adds 25: progress 0 shows
                // "25" and progress 50 shows "75".
                mosaicView.setBrushBitmapSize(i);
                tvDrawProgressPattern.setText(String.valueOf(i + 25));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setBrushBitmapSize runs on every progress step; updateBrush runs once, when the
                // user lifts their finger.
                mosaicView.updateBrush();
            }
        });
        view.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mosaicView.undo();
            }
        });
        view.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mosaicView.redo();
            }
        });
        // Must come last, since setSkin styles skinBackgroundPattern, headerLayout and
        // patternDialogTitle, which are only found above.
        setSkin(color);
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
        // getDialog() returns null when the fragment is not shown as a dialog, so the window is
        // sized only when one exists. MATCH_PARENT on both axes makes it fill the screen.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles both bitmaps when the fragment is destroyed, or when a running save ends. Any
        // bitmap the caller still holds from show() becomes unusable, and a null adjustBitmap here
        // would throw.
        if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            saveTask.cancel(false);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
        isHandSelected = false;
        hand.setBackgroundResource(R.drawable.photo_hand_normal);
        if (mosaicItem.mode == PatternAdapter.Mode.BLUR) {
            adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        } else if (mosaicItem.mode == PatternAdapter.Mode.MOSAIC) {
            adjustBitmap = MosaicUtil.getMosaic(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        }
        mosaicView.setMosaicItem(mosaicItem);
    }

    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    /**
     * Merges the painted result on a background thread. The loading view and the activity's touch
     * block stay on from onPreExecute until onPostExecute or onCancelled.
     */
    class SaveMosaicView extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Reads both outer fields from the worker thread; onDestroy does not recycle them
            // while this task is unfinished.
            return mosaicView.getBitmap(bitmap, adjustBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showLoading(false);
            mosaicDialogListener.onSaveMosaic(bitmap);
            // Allows state loss because the task can finish after the activity has saved its
            // state, when a plain dismiss() would throw.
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
     * Sets the background, header image and title colour for the chosen skin and clears that
     * skin's switch field. An unmatched name falls through into the "default" case.
     */
    public void setSkin(String color) {
        switch (color) {
            default:
            case "default":
                defaultSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                blueSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Blocks touches on the host activity's window and shows the overlay while saving; passing
     * false undoes both.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);

        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }
}
