/*
 * Runs a full-screen dialog where the user brushes a blur or pixelate effect onto a photo and then
 * gets the edited bitmap back. MosaicView draws the caller's bitmap, and adjustBitmap, a processed
 * copy of it, fills the background view. The static MySingleton.isPixelate flag picks the title
 * and the item given to MosaicView. The size seek bar, undo and redo act on MosaicView directly.
 * Done starts SaveMosaicView, which blocks touches, builds the result from both bitmaps off the
 * main thread, hands it to the listener and dismisses the dialog. onDestroy and the task's cancel
 * path share the job of recycling both bitmaps.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.filterscolor.FilterUtils;
import com.zenrefen.photoeditor.drawpaint.util.MosaicUtil;

public class BlurDialog extends DialogFragment implements PatternAdapter.MosaicChangeListener {

  private static final String TAG = "SplashDialog";
  private ImageView backgroundView;
  /**
   * Source photo, set before the dialog is shown. It lives in a field rather than in arguments, so
   * the retained instance is what keeps it.
   */
  private Bitmap bitmap;
  private SeekBar mosaicSize;
  private SeekBar eraseSize;
  private MosaicView mosaicView;
  private SaveMosaicView saveTask;
  /**
   * Processed copy of bitmap that is shown behind MosaicView and passed with it to the save.
   * onCreateView and onSelected replace it.
   */
  private Bitmap adjustBitmap;
  private RecyclerView rvMosaic;
  private MosaicDialogListener mosaicDialogListener;
  private TextView tvDrawProgressBlur, blurDialogTitle;
  private ImageButton exitButton, doneButton;
  private SharedPreferences colorChoice;
  private SharedPreferences.Editor colorChoiceEditor;
  private String skinColorApp;
  private RelativeLayout loadingView;
  private LinearLayout headerLayout;
  private FrameLayout skinBackgroundBlur;

  /**
   * One flag per skin. setSkin sets only the flag of the skin it applies to false.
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
   * The setters must run before show(), because the views are built later from these fields.
   * show() only queues the transaction, so onCreateView has not run yet when this returns.
   */
  public static BlurDialog show(AppCompatActivity activity, Bitmap bitmap, Bitmap adjustBitmap,
                                MosaicDialogListener mosaicListener) {

    BlurDialog mosaicDialog = new BlurDialog();
    mosaicDialog.setBitmap(bitmap);
    mosaicDialog.setAdjustBitmap(adjustBitmap);
    mosaicDialog.setMosaicListener(mosaicListener);
    mosaicDialog.show(activity.getSupportFragmentManager(), TAG);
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
    // Applied here, once the dialog and its window exist, so opening and closing use the
    // DialogAnimation style.
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, with its bitmap, listener and task fields, across configuration
    // changes, since none of them are written to the state bundle.
    setRetainInstance(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PatternAdapter.Mode mode;
    View view;
    // Both branches inflate the same layout. Only the title, its font and the item passed to
    // MosaicView differ.
    if (MySingleton.isPixelate) {
      mode = PatternAdapter.Mode.MOSAIC;
      view = inflater.inflate(R.layout.blur_draw_freestyle_layout, container, false);
      blurDialogTitle = view.findViewById(R.id.title);
      blurDialogTitle.setText("Pixelate");
      mosaicView = view.findViewById(R.id.mosaicView);
      mosaicView.setImageBitmap(bitmap);
      mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.app_arrow_left,0, mode));
      Toast.makeText(getContext(), "Pixelate", Toast.LENGTH_SHORT).show();
    } else {
      mode = PatternAdapter.Mode.BLUR;
      view = inflater.inflate(R.layout.blur_draw_freestyle_layout, container, false);
      blurDialogTitle = view.findViewById(R.id.title);
      blurDialogTitle.setText(R.string.text_blur);

      Typeface typeBlurTitle = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothicItalic.ttf");
      blurDialogTitle.setTypeface(typeBlurTitle);

      mosaicView = view.findViewById(R.id.mosaicView);
      mosaicView.setImageBitmap(bitmap);
      mosaicView.setMosaicItem(new PatternAdapter.MosaicItem(R.drawable.blue_mosoic, 0, mode));
    }

    // A window feature only takes effect if requested before the dialog's content view is set, so
    // it is requested here rather than in onStart.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    loadingView = view.findViewById(R.id.loadingView);
    loadingView.setVisibility(View.GONE);
    backgroundView = view.findViewById(R.id.backgroundView);

    colorChoice = getActivity().getSharedPreferences("skin", Context.MODE_PRIVATE);
    colorChoiceEditor = colorChoice.edit();
    skinBackgroundBlur = view.findViewById(R.id.skinBackgroundBlur);
    headerLayout = view.findViewById(R.id.photoEditor_header);
    // A missing preference reads as "default", and setSkin also sends any unknown value to that
    // skin.
    String skinColor = colorChoice.getString("color", "default");

    tvDrawProgressBlur = view.findViewById(R.id.tvDrawProgressBlur);
    // In both branches the background starts as a blurred copy of bitmap, replacing whatever
    // setAdjustBitmap supplied.
    adjustBitmap = FilterUtils.getBlurImageFromBitmap(bitmap);
    backgroundView.setImageBitmap(adjustBitmap);
    TextView blurDrawExit = view.findViewById(R.id.exitText);
    blurDrawExit.setText(R.string.cancel);
    TextView blurDrawDone = view.findViewById(R.id.saveText);
    blurDrawDone.setText(R.string.text_button_done);
    exitButton = view.findViewById(R.id.exitEditMode);
    exitButton.setImageResource(R.drawable.cancel_selector);
    exitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });
    doneButton = view.findViewById(R.id.save);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Each tap creates a new task. saveTask keeps only the latest one, and that is the one
        // onDestroy checks.
        saveTask = new SaveMosaicView();
        saveTask.execute();
      }
    });

    mosaicSize = view.findViewById(R.id.mosaicSize);
    new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    new PatternAdapter(getContext(), this);
    mosaicSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The offset keeps the brush at 25 or more: progress 0 gives 25 and progress 50 gives 75.
        // The label shows the same number.
        mosaicView.setBrushBitmapSize(progress + 25);
        tvDrawProgressBlur.setText(String.valueOf(progress + 25));
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
        // The brush is rebuilt once, when the drag ends, while each step above only updates its
        // size.
        mosaicView.updateBrush();
      }
    });

    view.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        mosaicView.undo();
      }
    });

    view.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mosaicView.redo();
      }
    });

    // Runs last because it styles skinBackgroundBlur, headerLayout and blurDialogTitle, which must
    // already have been looked up above.
    setSkin(skinColor);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.MATCH_PARENT;
      // Stretches the dialog window to the whole screen on a black backing. The null check skips
      // this when the fragment has no dialog.
      dialog.getWindow().setLayout(width, height);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
  }

  /**
   * Both bitmaps are recycled here, or when a save still running then ends; callers must not use
   * the bitmap they passed to show() after the dialog is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // A save still in progress reads bitmap and adjustBitmap on its worker thread. So instead of
    // recycling now, cancel(false) lets doInBackground finish, and the task's onCancelled recycles
    // them afterwards.
    if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
      saveTask.cancel(false);
      // onPostExecute does not run for a cancelled task, so showLoading(false) would never clear
      // the touch block. It is cleared here instead.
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

  /**
   * BLUR and MOSAIC rebuild the background from bitmap with the matching filter. Any other mode,
   * such as SHADER, keeps the current background and only changes MosaicView's item.
   */
  @Override public void onSelected(PatternAdapter.MosaicItem item) {
    if (item.mode == PatternAdapter.Mode.BLUR) {
      adjustBitmap =FilterUtils.getBlurImageFromBitmap(bitmap);
      backgroundView.setImageBitmap(adjustBitmap);
    } else if (item.mode == PatternAdapter.Mode.MOSAIC) {
      adjustBitmap = MosaicUtil.getMosaic(bitmap);
      backgroundView.setImageBitmap(adjustBitmap);
    }
    mosaicView.setMosaicItem(item);
  }


  public void setSkin(String skin) {
    // The default label shares the first branch, so a string that matches no case gets the default
    // skin.
    switch (skin) {
      case "default":
      default:
        defaultSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2);
        headerLayout.setBackgroundResource(R.drawable.app_header);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.black));
        break;
      case "blue":
        blueSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_2);
        headerLayout.setBackgroundResource(R.drawable.app_header_2);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "cyan":
        cyanSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_3);
        headerLayout.setBackgroundResource(R.drawable.app_header_3);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.black));
        break;
      case "green":
        greenSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_4);
        headerLayout.setBackgroundResource(R.drawable.app_header_4);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "yellow":
        yellowSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_5);
        headerLayout.setBackgroundResource(R.drawable.app_header_5);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.black));
        break;
      case "orange":
        orangeSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_6);
        headerLayout.setBackgroundResource(R.drawable.app_header_6);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "red":
        redSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_7);
        headerLayout.setBackgroundResource(R.drawable.app_header_7);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "pink":
        pinkSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_8);
        headerLayout.setBackgroundResource(R.drawable.app_header_8);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "purple":
        purpleSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_9);
        headerLayout.setBackgroundResource(R.drawable.app_header_9);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
      case "black":
        blackSwitch = false;
        skinBackgroundBlur.setBackgroundResource(R.drawable.app_bg_2_10);
        headerLayout.setBackgroundResource(R.drawable.app_header_10);
        blurDialogTitle.setTextColor(getResources().getColor(R.color.white));
        break;
    }
  }

  /**
   * Called from the task's onPreExecute and onPostExecute on the main thread, so the window flag
   * and the loading view always change together.
   */
  public void showLoading(boolean show) {
    if (show) {
      // FLAG_NOT_TOUCHABLE is set on the activity window so that taps do not reach it while the
      // save runs. showLoading(false), or onDestroy when the dialog closes first, clears it again.
      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      loadingView.setVisibility(View.VISIBLE);
    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      loadingView.setVisibility(View.GONE);
    }
  }


  public interface MosaicDialogListener {
    void onSaveMosaic(Bitmap bitmap);
  }

  /**
   * An inner class, so it reads the dialog's mosaicView, bitmap and adjustBitmap as they are when
   * it runs, not as they were when it was created.
   */
  class SaveMosaicView extends AsyncTask<Void, Bitmap, Bitmap> {
    @Override protected void onPreExecute() {
      showLoading(true);
    }

    @Override protected Bitmap doInBackground(Void... voids) {
      // The only step off the main thread. It reads both bitmaps, which is why onDestroy holds off
      // recycling them while this runs.
      return mosaicView.getBitmap(bitmap,adjustBitmap);
    }

    @Override protected void onPostExecute(Bitmap bitmap) {
      showLoading(false);
      mosaicDialogListener.onSaveMosaic(bitmap);
      // dismissAllowingStateLoss still closes the dialog if the activity has already saved its
      // state, where dismiss() would throw.
      dismissAllowingStateLoss();
    }

    @Override protected void onCancelled(Bitmap result) {
      // Reached instead of onPostExecute when onDestroy cancels a running save. The result is
      // dropped, and the dialog's own bitmaps are recycled here because onDestroy returned early
      // without doing it.
      bitmap.recycle();
      bitmap = null;
      adjustBitmap.recycle();
      adjustBitmap = null;
    }
  }
}
