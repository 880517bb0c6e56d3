/*
 * Full-screen dialog fragment in which the user brushes a pattern, blur or mosaic effect onto a
 * photo and gets the edited bitmap back. The static show method stores the source bitmap and the
 * listener in fields. Then onCreateView builds a blurred effect copy and wires the brush size bar,
 * undo, redo and the pattern list to MosaicView, and applies a skin read from shared preferences.
 * A pick in the list arrives through onSelected, which may rebuild the effect copy from the
 * source. Done runs SaveMosaicView, which asks MosaicView.getBitmap for the result off the main
 * thread, passes it to the listener and dismisses; onDestroy recycles both bitmaps.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;

/**
 * Implements MosaicChangeListener so that the PatternAdapter built in onCreateView can report each
 * picked item back through onSelected.
 */
public class PatternDialog extends DialogFragment implements PatternAdapter.MosaicChangeListener{

    private static final String TAG = "SplashDialog";
    private SeekBar mosaicSize;
    private RecyclerView rvMosaic;
    private MosaicView mosaicView;
    /**
     * bitmap is the source image handed to show. adjustBitmap is the effect copy shown in
     * backgroundView and passed with the source to MosaicView.getBitmap on save. Both are recycled
     * in onDestroy.
     */
    private Bitmap bitmap, adjustBitmap;
    private ImageView backgroundView;
    private RelativeLayout loadingView;
    private TextView patternDialogTitle,tvDrawProgressPattern;
    private MosaicDialogListener mosaicDialogListener;
    private ImageButton exitButton, doneButton;
    private SeekBar eraseSize;

    private LinearLayout headerLayout;
    private ConstraintLayout skinBackgroundPattern;

    private String skinColorApp;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;

    /**
     * All start true, and setSkin sets to false the one flag that matches the skin it applies.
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

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmaps and listener are set through plain setters rather than fragment arguments, so
     * they live only in this instance; setRetainInstance in onCreate keeps that instance across
     * configuration changes.
     */
    public static PatternDialog show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap
            adjustBitmap, MosaicDialogListener mosaicDialogListener) {
        PatternDialog mosaicDialog = new PatternDialog();
        mosaicDialog.setBitmap(bitmap);
        mosaicDialog.setAdjustBitmap(adjustBitmap);
        mosaicDialog.setMosaicListener(mosaicDialogListener);
        mosaicDialog.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return mosaicDialog;
    }

    public void setMosaicListener(MosaicDialogListener mosaicListener) {
        this.mosaicDialogListener = mosaicListener;
    }

    public void setAdjustBitmap(Bitmap adjustBitmap) {
        this.adjustBitmap = adjustBitmap;
    }

    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // By this point the dialog and its window exist, so the show and hide animation style can
        // be set on the window attributes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the bitmap and listener fields, which no Bundle restores,
        // through a rotation or other configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only takes effect before the window's content is set, so the no-title
        // request comes first, before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.pattern_draw_freestyle_layout, container, false);

        mosaicView = (MosaicView) view.findViewById(R.id.mosaicView);
        // MosaicView paints over the source bitmap. Its first item is SHADER mode with pattern_1
        // as both drawables, so brushing works before the user picks anything from the list.
        mosaicView.setImageBitmap(bitmap);
        mosaicView.setMosaicItem(new PatternAdapter.
                MosaicItem(R.drawable.pattern_1,
                R.drawable.pattern_1, PatternAdapter.Mode.SHADER));
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        backgroundView = (ImageView) view.findViewById(R.id.backgroundView);
        tvDrawProgressPattern = view.findViewById(R.id.tvDrawProgressPattern);
        // The blurred copy replaces whatever adjustBitmap was passed to show. It is the layer
        // shown in backgroundView until onSelected swaps it.
        adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
        backgroundView.setImageBitmap(adjustBitmap);

        patternDialogTitle = view.findViewById(R.id.title);
        patternDialogTitle.setText(R.string.draw_paint_pattern_title);
        // The typeface is loaded from the assets folder each time the view is built and applies
        // only to the title.
        Typeface fontTypeFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "CenturyGothicItalic.ttf");
        patternDialogTitle.setTypeface(fontTypeFont);

        skinBackgroundPattern = view.findViewById(R.id.skinBackgroundPattern);
        headerLayout = view.findViewById(R.id.photoEditor_header);

        // The skin is read from the private "skin" preferences under key "color". A missing key
        // gives "default", which setSkin maps to the default look.
        colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        String skinColor = colorChoice.getString("color", "default");

        TextView exitText = view.findViewById(R.id.exitText);
        exitText.setText(R.string.cancel);
        TextView saveText = view.findViewById(R.id.saveText);
        saveText.setText(R.string.text_button_done);

        exitButton = view.findViewById(R.id.exitEditMode);
        exitButton.setImageResource(R.drawable.cancel_selector);
        // Cancel closes the dialog without calling the listener, so the strokes are dropped.
        // onDestroy then still recycles both bitmaps.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        doneButton = view.findViewById(R.id.save);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask instance can run only once, so each tap on done builds a new task.
                new SaveMosaicView().execute();
            }
        });

        mosaicSize = (SeekBar) view.findViewById(R.id.mosaicSize);

        rvMosaic = (RecyclerView) view.findViewById(R.id.rvMosaic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMosaic.setLayoutManager(linearLayoutManager);

        PatternAdapter itemAdapter = new PatternAdapter(getContext(), this);
        rvMosaic.setAdapter(itemAdapter);

        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress is shifted by 25 before it reaches the brush and the label.
                // For example, progress 0 gives size 25 and progress 75 gives 100.
                mosaicView.setBrushBitmapSize(progress + 25);
                tvDrawProgressPattern.setText(String.valueOf(progress + 25));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is pushed on every drag step, but updateBrush runs only once, when the
                // finger leaves the bar.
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

        // setSkin writes to skinBackgroundPattern, headerLayout and patternDialogTitle, so it has
        // to run after all three are looked up above.
        setSkin(skinColor);
        return view;
    }

    public void onViewCreated(View arg0, Bundle arg1) {
        super.onViewCreated(arg0, arg1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, hence the check
        // before touching the window.
        if (dialog != null) {
            // By onStart the dialog window exists, so it is stretched to fill the screen both ways
            // and given a black background behind the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This recycles the bitmap the caller passed to show, so the caller must not draw or reuse
        // it after this dialog is destroyed.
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
    public void onSelected(PatternAdapter.MosaicItem item) {
        // BLUR and MOSAIC picks rebuild the effect copy from the untouched source and show it in
        // the background. Any other mode, such as SHADER, keeps the current copy. In every case
        // the item is passed on to MosaicView.
        if (item.mode == PatternAdapter.Mode.BLUR) {
            adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        } else if (item.mode == PatternAdapter.Mode.MOSAIC) {
            adjustBitmap = MosaicUtil.getMosaic(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        }
        mosaicView.setMosaicItem(item);

}

    @SuppressLint("ResourceAsColor")
    public void setSkin(String skinColor) {

        // Each known skin name picks a matching background and header drawable and a title color.
        // Title text is black for default, cyan and yellow, and white for the other seven skins.
        switch (skinColor) {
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
            // Any unknown stored value gets exactly the same look as "default".
            default:
                defaultSwitch = false;
                skinBackgroundPattern.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                patternDialogTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }

    }

    public void showLoading(boolean animation) {
        if (animation) {
            // FLAG_NOT_TOUCHABLE goes on the dialog window to block touches while the save runs.
            // It must be cleared with showLoading(false), or the dialog stays unresponsive.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the flag and hiding the spinner is the counterpart that onPostExecute calls
            // once the save is done.
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the finished bitmap once per completed save, right before the dialog is dismissed.
     */
    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    /**
     * The loading and callback steps run on the main thread, and only the getBitmap call runs on a
     * worker thread.
     */
    class SaveMosaicView extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // This runs off the main thread and reads the current source and effect bitmaps, so
            // they must not be recycled or swapped until the task ends.
            return mosaicView.getBitmap(bitmap, adjustBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showLoading(false);
            // The bitmap parameter shadows the field, so the listener gets the result from
            // doInBackground, not the source image.
            mosaicDialogListener.onSaveMosaic(bitmap);
            // Unlike dismiss, dismissAllowingStateLoss does not throw if the activity has already
            // saved its state, for example when it was stopped while the save ran.
            dismissAllowingStateLoss();
        }
    }

}
