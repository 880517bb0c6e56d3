/*
 * Shows a full-screen crop dialog for one bitmap and hands the cropped result back through
 * OnCropPhoto. The static show method builds the fragment, stores the bitmap and callback, and
 * then shows it. onCreateView wires the header buttons and a horizontal list of ratio presets,
 * onViewCreated loads the bitmap into the crop view, and onStart applies the saved skin colours
 * once the views exist. Each preset tap arrives in onNewAspectRatioSelected and changes the crop
 * mode. Tapping save runs OnSaveCrop, which blocks touches, crops off the UI thread, delivers the
 * bitmap and dismisses the dialog.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.crop.adapter.AspectRatioPreviewAdapter;
import com.isseiaoki.simplecropview.CropImageView;
import com.steelkiwi.cropiwa.AspectRatio;

public class CropDialogFragment extends DialogFragment implements AspectRatioPreviewAdapter.OnNewSelectedListener {

    private static final String TAG = "CropDialogFragment";
    private ImageButton exitEditMode, doneEdit;
    private CropImageView mCropView;
    private Bitmap bitmap;
    /**
     * Each flag starts true; setSkin sets the one matching the applied skin to false.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true,
            yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    ConstraintLayout headerLayout2, crop_view;
    private Bitmap saveBitmap;
    private TextView textTitle;
    /**
     * Private preferences file "skin"; its "color" key picks the look that onStart applies.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private ImageView moreNew;
    private String skinColorApp;

    private OnCropPhoto onCropPhoto;
    public CropDialogFragment() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap and callback are set on the instance before show is called, so both are in place
     * when the dialog's views are created. They live only in fields, not in an arguments bundle.
     */
    public static CropDialogFragment show(AppCompatActivity appCompatActivity, OnCropPhoto onCropPhoto, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.setBitmap(bitmap);
        fragment.setOnCropPhoto(onCropPhoto);
        fragment.show(appCompatActivity.getSupportFragmentManager(), "CropDialogFragment");
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog exists, so its window can take the enter and exit animation
        // style here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    public void setOnCropPhoto(OnCropPhoto onCropPhoto) {
        this.onCropPhoto = onCropPhoto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. That is what preserves the bitmap and
        // callback fields, since nothing restores them from saved state.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no skin has been stored yet.
        skinColorApp = colorChoice.getString("color", "default");

        // onStart runs after onCreateView, so textTitle and the other header views are already
        // bound here, as setSkin below also requires.
        textTitle.setText(getString(R.string.text_crop));
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(customFont);

        if (dialog != null) {
            // Sizes the dialog window to fill the screen, with a black backdrop behind the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }

        setSkin(skinColorApp);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, and DialogFragment
        // sets it from the view this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.crop_layout, container, false);
        headerLayout2 = view.findViewById(R.id.header_option);
        crop_view = view.findViewById(R.id.cropBackground);
        textTitle = view.findViewById(R.id.title);
        moreNew = view.findViewById(R.id.more_new);
        moreNew.setVisibility(View.INVISIBLE);

        exitEditMode = view.findViewById(R.id.btn_more);
        exitEditMode.setImageResource(R.drawable.cancel_selector);
        doneEdit = view.findViewById(R.id.btn_save);
        doneEdit.setImageResource(R.drawable.done_selector);

        // The no-argument adapter puts Free first and starts its highlight at position 0, so the
        // crop view is put in FREE mode to match the highlighted item.
        AspectRatioPreviewAdapter adapter = new AspectRatioPreviewAdapter();
        adapter.setListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.fixed_ratio_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        mCropView = view.findViewById(R.id.crop_view);
        mCropView.setCropMode(CropImageView.CropMode.FREE);

        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made per tap because an AsyncTask instance can be executed only
                // once.
                new OnSaveCrop().execute();
            }
        });
        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling onCropPhoto, so the caller gets no bitmap on cancel.
                dismiss();
            }

        });
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = view.findViewById(R.id.crop_view);
        // Loads the bitmap passed through show or setBitmap. It has to be set before the view is
        // created to appear.
        mCropView.setImageBitmap(bitmap);
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio) {
        // 10x10 and 5x5 are the marker ratios the adapter gives its Free and Circle entries, so
        // they switch mode instead of fixing a ratio. Any other entry, for example 16x9, calls
        // setCustomRatio(16, 9). A 1x1 entry also lands there, since it matches neither marker.
        if (aspectRatio.getWidth() == 10 && aspectRatio.getHeight() == 10) {
            mCropView.setCropMode(CropImageView.CropMode.FREE);
        } else if (aspectRatio.getWidth() == 5 && aspectRatio.getHeight() == 5) {
            mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else {
            mCropView.setCustomRatio(aspectRatio.getWidth(), aspectRatio.getHeight());
        }
    }

    public void setSkin(String string) {

        // The empty default label falls through into the "default" case, so any unrecognised
        // stored value gets the default background, header and white title.
        switch (string) {
            default:
            case "default":
                defaultSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout2.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "blue":
                blueSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout2.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "cyan":
                cyanSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout2.setBackgroundResource(R.drawable.app_header_3);
                // Cyan and yellow are the only skins that use a black title.
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            case "green":
                greenSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout2.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "yellow":
                yellowSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout2.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;

            case "orange":
                orangeSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout2.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "red":
                redSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout2.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "pink":
                pinkSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout2.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "purple":
                purpleSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout2.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

            case "black":
                blackSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout2.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;


        }
    }

    /**
     * Blocks touches on the dialog window while a crop is running, so the user cannot start
     * a second action mid-save. Every true call must be matched by a false call.
     */
    public void showLoading(boolean show) {
        if (show) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    class OnSaveCrop extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... values) {
            // The crop is computed off the UI thread, and touches stay blocked until it returns.
            return mCropView.getCroppedBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            showLoading(false);
            // Requires setOnCropPhoto to have been called, as show does. Touch blocking is lifted
            // first, then the callback gets the bitmap, then the dialog closes.
            onCropPhoto.finishCrop(bm);
            // Allows the dismissal even if the activity state was already saved while the crop was
            // running.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Callback from the crop dialog to the screen that opened it; finishCrop receives the cropped
     * bitmap.
     */
    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }
}
