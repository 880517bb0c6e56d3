/*
 * Shows a full-screen dialog where the user crops a bitmap and gets the result back through
 * OnCropPhoto. The static show helper passes in the bitmap and callback through setters.
 * onCreateView builds the header and a horizontal ratio list, onViewCreated loads the bitmap into
 * the crop view, and onStart applies the skin saved in shared preferences. Picking a ratio in the
 * list reaches onNewAspectRatioSelected, which switches the crop mode. Tapping save runs
 * OnSaveCrop, which blocks touches on the host activity, crops off the UI thread, then delivers
 * the bitmap and closes the dialog; tapping cancel cancels a pending task and closes without a
 * result.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.crop;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.crop.adapter.AspectRatioPreviewAdapter;
import com.isseiaoki.simplecropview.CropImageView;
import com.steelkiwi.cropiwa.AspectRatio;

public class CropDialogFragment extends DialogFragment implements AspectRatioPreviewAdapter.OnNewSelectedListener {
    /**
     * Background and header containers that setSkin recolours; both are assigned in onCreateView,
     * so setSkin cannot run before it.
     */
    ConstraintLayout headerLayout2, crop_view;
    private TextView textTitle;
    private ImageView moreNew;
    private ImageButton exitEditMode, doneEdit;
    private static final String TAG = "CropDialogFragment";
    private CropImageView mCropView;
    private Bitmap bitmap, saveBitmap;
    private OnCropPhoto onCropPhoto;
    /**
     * The single crop task for this dialog; once it is non-null, further save taps do nothing.
     */
    private OnSaveCrop saveTask;
    /**
     * The "skin" preferences file, whose "color" value is read in onStart to pick the theme.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    /**
     * Per-theme flags; setSkin sets the one for the applied theme to false, and nothing in this
     * class sets them back to true.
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
     * Must be called before onViewCreated, which hands this bitmap to the crop view.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Creates the dialog, gives it the bitmap and callback, and shows it on the activity's
     * fragment manager under TAG. The values go through setters rather than an arguments bundle,
     * so they exist only in this fragment instance.
     */
    public static CropDialogFragment show(@NonNull AppCompatActivity activity, @NonNull OnCropPhoto callback, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.setBitmap(bitmap);
        fragment.setOnCropPhoto(callback);
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Set here because the dialog and its window exist by now, so opening and closing use the
        // DialogAnimation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void setOnCropPhoto(OnCropPhoto onCropPhoto) {
        this.onCropPhoto = onCropPhoto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the bitmap, callback and running
        // task held in fields survive the activity being recreated.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Reads the saved skin each time the dialog starts; if the key is missing the value is
        // "default", which setSkin handles in its default branch.
        colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");
        textTitle.setText(getString(R.string.text_crop));
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(type);
        if (dialog != null) {
            // Stretches the dialog window to full width and height, with a black background behind
            // the crop layout.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        }
        // Runs after onCreateView, so the header, background and title views it recolours are
        // already bound.
        setSkin(skinColorApp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar and full-screen flag are requested before the returned view is attached to
        // the dialog window, because requestFeature is refused once content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = inflater.inflate(R.layout.crop_layout, container, false);
        headerLayout2 = rootView.findViewById(R.id.header_option);
        crop_view = rootView.findViewById(R.id.cropBackground);
        textTitle = rootView.findViewById(R.id.title);
        moreNew = rootView.findViewById(R.id.more_new);
        // INVISIBLE rather than GONE, so the hidden icon still keeps its space in the header
        // layout.
        moreNew.setVisibility(View.INVISIBLE);
        exitEditMode = rootView.findViewById(R.id.btn_more);
        exitEditMode.setImageResource(R.drawable.cancel_selector);
        doneEdit = rootView.findViewById(R.id.btn_save);
        doneEdit.setImageResource(R.drawable.done_selector);
        AspectRatioPreviewAdapter adapter = new AspectRatioPreviewAdapter();
        // Ratio taps come back to this fragment through onNewAspectRatioSelected.
        adapter.setListener(this);
        RecyclerView fixedList = rootView.findViewById(R.id.fixed_ratio_list);
        fixedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fixedList.setAdapter(adapter);

        mCropView = rootView.findViewById(R.id.crop_view);
        // Starts in free mode to match the default adapter, whose first item, Free, is highlighted
        // from the start.
        mCropView.setCropMode(CropImageView.CropMode.FREE);
        rootView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap starts a task; later taps are ignored while it runs.
                if (saveTask != null) {
                    return;
                }
                saveTask = new OnSaveCrop();
                saveTask.execute();
            }
        });
        rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(false) does not interrupt a crop already running, but AsyncTask then
                // skips onPostExecute, so finishCrop is not called. The touch block that
                // onPostExecute would have cleared is cleared here instead.
                if (saveTask != null) {
                    saveTask.cancel(false);
                    showLoading(false);
                }
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * onPreExecute blocks touches, doInBackground produces the cropped bitmap, and onPostExecute
     * runs on the UI thread to restore touches, pass the bitmap to onCropPhoto and close the
     * dialog.
     */
    class OnSaveCrop extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on a worker thread, so building the crop does not stall the UI.
            return mCropView.getCroppedBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showLoading(false);
            onCropPhoto.finishCrop(bitmap);
            // dismissAllowingStateLoss is used because the task may finish after the activity's
            // state has been saved, and plain dismiss would throw in that case.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The crop view is looked up again here and given the bitmap stored by setBitmap.
        mCropView = view.findViewById(R.id.crop_view);
        mCropView.setImageBitmap(bitmap);
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio newRatio) {
        // The adapter uses 10:10 and 5:5 as markers for Free and Circle, so these two are matched
        // exactly before any real ratio. Every other choice becomes a custom ratio: the Story item
        // 9:16 calls setCustomRatio(9, 16), and Post 1:1 also goes through setCustomRatio(1, 1).
        if (newRatio.getWidth() == 10 && newRatio.getHeight() == 10) {
            mCropView.setCropMode(CropImageView.CropMode.FREE);
        } else if (newRatio.getWidth() == 5 && newRatio.getHeight() == 5) {
            mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else {
            mCropView.setCustomRatio(newRatio.getWidth(), newRatio.getHeight());
        }
    }

    /**
     * Receives the cropped bitmap when the save task finishes; it is not called if the dialog is
     * cancelled.
     */
    public interface OnCropPhoto {
        void finishCrop(Bitmap fragment);
    }

    /**
     * Sets the background, header and title colour for a skin name; any name not listed, including
     * "default", gets the default drawables. Cyan and yellow use black title text, and all the
     * others use white.
     */
    public void setSkin(String skin) {
        switch (skin) {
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
            default:
                defaultSwitch = false;
                crop_view.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout2.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Sets or clears FLAG_NOT_TOUCHABLE on the host activity's window, blocking its touches while
     * a crop runs. Each true call is matched by a false call in onPostExecute or in the cancel
     * handler.
     */
    public void showLoading(boolean show) {
        if (show) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

}
