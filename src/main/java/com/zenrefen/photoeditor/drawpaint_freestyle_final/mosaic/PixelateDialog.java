/*
 * Full-screen dialog fragment in which the user brushes a pixelated copy of a photo onto the
 * original and gets the edited bitmap back. The static show method stores the source bitmap and
 * the listener. Then onCreateView builds the pixelated copy with MosaicUtil.getMosaic and wires
 * the brush size bar, undo and redo to MosaicView. Done starts a SaveMosaicView task, kept in
 * saveTask, which computes the result off the main thread, hands it to the listener and dismisses.
 * onDestroy either recycles both bitmaps itself or, if that task has not finished, cancels it and
 * leaves the recycling to the task's onCancelled.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;

public class PixelateDialog extends DialogFragment implements PatternAdapter.MosaicChangeListener{

    private static final String TAG = "SplashDialog";
    private SeekBar mosaicSize;
    private RecyclerView rvMosaic;
    private MosaicView mosaicView;
    private Bitmap bitmap, adjustBitmap;
    private ImageView backgroundView;
    private RelativeLayout loadingView;
    private TextView pixelateDialogTitle;
    private MosaicDialogListener mosaicDialogListener;
    private ImageButton exitButton, doneButton;
    /**
     * Holds the task from the latest tap on done, so onDestroy can tell whether a save is still
     * running.
     */
    private SaveMosaicView saveTask;
    private SeekBar eraseSize;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The adjustBitmap argument is replaced by a pixelated copy in onCreateView, so the value passed
     * here has no effect.
     */
    public static PixelateDialog show(AppCompatActivity appCompatActivity, Bitmap bitmap, Bitmap
            adjustBitmap, MosaicDialogListener mosaicDialogListener) {
        PixelateDialog mosaicDialog = new PixelateDialog();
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
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap and listener are not kept in arguments, so retaining the instance is what
        // keeps them across a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets its content, so it comes
        // ahead of inflating the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.blur_draw_freestyle_layout, container, false);
        mosaicView = (MosaicView) view.findViewById(R.id.mosaicView);
        mosaicView.setImageBitmap(bitmap);
        // The brush starts in MOSAIC mode over a pixelated copy of the image.
        mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.blue_mosoic, 0,
                PatternAdapter.Mode.MOSAIC));
        loadingView = (RelativeLayout) view.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);

        backgroundView = (ImageView) view.findViewById(R.id.backgroundView);
        // The pixelated copy is built from the source here and shown in backgroundView, and it is
        // the effect bitmap later passed to getBitmap.
        adjustBitmap = MosaicUtil.getMosaic(bitmap);
        backgroundView.setImageBitmap(adjustBitmap);

        pixelateDialogTitle = view.findViewById(R.id.title);
        pixelateDialogTitle.setText(R.string.draw_paint_pixelate_title);

        exitButton = view.findViewById(R.id.exitEditMode);
        // Cancel dismisses without calling the listener. onDestroy then recycles both bitmaps,
        // since no save task is running.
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
                // A fresh task is built per tap because an AsyncTask runs only once. Storing it
                // lets onDestroy check its status.
                saveTask = new SaveMosaicView();
                saveTask.execute();
            }
        });

        mosaicSize = (SeekBar) view.findViewById(R.id.mosaicSize);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        PatternAdapter itemAdapter = new PatternAdapter(getContext(), this);

        mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress + 25 sets the brush size, so progress 0 means size 25 and progress 40
                // means 65. No label is updated in this dialog.
                mosaicView.setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // updateBrush is called once, when the finger is lifted, not on every size step.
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
        // getDialog() is null when the fragment is not shown as a dialog, so the window is only
        // sized and given a black background when one exists.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This recycles the bitmap passed to show, so the caller must stop using it after the
        // dialog is destroyed. A save still running is cancelled and recycles them when it ends.
        if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt getBitmap. When it returns, AsyncTask calls
            // onCancelled instead of onPostExecute, so the listener is not called and
            // onPostExecute does not dismiss.
            saveTask.cancel(false);
            // onPostExecute will not run to clear the touch block, so it is lifted here; otherwise
            // the activity window would stay untouchable after the dialog closes.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            return;
        }
        // This is reached when no save was started or the last one has finished, so nothing else
        // still reads the bitmaps.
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
        // BLUR and MOSAIC rebuild the effect copy from the untouched source and show it in the
        // background. Other modes keep the current copy, and the item always goes to MosaicView.
        if (item.mode == PatternAdapter.Mode.BLUR) {
            adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        } else if (item.mode == PatternAdapter.Mode.MOSAIC) {
            adjustBitmap = MosaicUtil.getMosaic(bitmap);
            backgroundView.setImageBitmap(adjustBitmap);
        }
        mosaicView.setMosaicItem(item);

    }

    public void showLoading(boolean animation) {
        if (animation) {
            // This blocks touches on the whole activity window during the save. The block is
            // lifted in onPostExecute, or in onDestroy when the dialog closes first.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // onPostExecute calls this branch, which lifts the activity touch block and hides the
            // spinner.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the rendered bitmap once per save that completes. It is not called on cancel or
     * when the task is cancelled in onDestroy.
     */
    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    /**
     * onPreExecute, onPostExecute and onCancelled run on the main thread, and doInBackground runs
     * on a worker thread.
     */
    class SaveMosaicView extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // This runs on a background thread using both bitmaps, so they stay valid until
            // onPostExecute or onCancelled.
            return mosaicView.getBitmap(bitmap, adjustBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap parameter shadows the dialog's field, so the listener gets the rendered
            // result rather than the source.
            showLoading(false);
            mosaicDialogListener.onSaveMosaic(bitmap);
            // dismissAllowingStateLoss avoids the exception dismiss would throw if the activity
            // saved its state while the save ran.
            dismissAllowingStateLoss();
        }

        @Override
        protected void onCancelled(Bitmap result) {
            // Here the name bitmap refers to the dialog's field, because the parameter is called
            // result. Both bitmaps are recycled only now, after getBitmap has stopped reading
            // them, and the result is left as it is.
            bitmap.recycle();
            bitmap = null;
            adjustBitmap.recycle();
            adjustBitmap = null;
        }
    }

}
