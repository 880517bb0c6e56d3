package com.zenrefen.photoeditor.drawpaint.main.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.zenrefen.MySingleton;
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
import com.zenrefen.photoeditor.util.Global;

/**
 * Handles the operations done in the editor screen
 */

public class EditDrawImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, BrushColorListener,
        BrushMagicListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, PatternDialog.MosaicDialogListener, BlurDialog.MosaicDialogListener,
        PixelateDialog.MosaicDialogListener, FilterListener {
    protected SharedPreferences prefs;
    PhotoEditorView mPhotoEditorView;
    Context context;
    Global global;
    private Bitmap bitmap;
    private LinearLayout allFilters;
    private Bitmap temp;

    /**
     * Saves the first bitmap passed to execute() as a temp file, then moves on to the next screen.
     * Any further bitmaps are ignored.
     */
    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditDrawImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            // The dialog cannot be dismissed by the user while the save runs.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            String temp = com.zenrefen.photoeditor.util.Utils.saveTempBitmap(bitmap, EditDrawImageActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + temp);
            MySingleton.bitmapPhoto.add(bitmap);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();


            // This runs on the UI thread only after the background save has finished.
            nextBtnClicked();

        }
    }

    /**
     * Builds one clickable filter thumbnail per filter index and adds it to allFilters.
     */
    private class LoadFilter extends AsyncTask<Void, Integer, Void> {
        private final ProgressDialog pDialog;
        private final int filterArrayLength;

        LoadFilter(EditDrawImageActivity activity, int length) {
            filterArrayLength = length;
            pDialog = new ProgressDialog(activity);
            pDialog.setTitle("Loading filters");
            pDialog.setMessage("Preparing filter, please wait.");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(length);
            pDialog.setProgress(0);
            // While indeterminate, the bar animates instead of showing the published progress.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            super.onPostExecute(result);
        }


        @Override
        protected void onPreExecute() {
            pDialog.show();
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

            pDialog.setProgress(values[0]);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            float itemSize = mPhotoEditorView.getCurrentBitmap().getWidth();
            float itemSize1 = mPhotoEditorView.getCurrentBitmap().getHeight();

            float mPhotoEditorViewSize = getResources().getDimension(R.dimen.filter_element_size);
            final int mPhotoEditorViewMargin = (int) getResources().getDimension(R.dimen.filter_element_margin);
            final Bitmap bitmap1 = mPhotoEditorView.getCurrentBitmap();
            // The thumbnail height is fixed to filter_element_size and the width keeps the aspect
            // ratio. For example, a 1000x500 bitmap with a 100px size gives a 200x100 thumbnail.
            final Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1,
                    (int)(itemSize*(mPhotoEditorViewSize/itemSize1)),
                    (int)(mPhotoEditorViewSize),
                    false);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int)(itemSize*(mPhotoEditorViewSize/itemSize1)),
                    (int)(mPhotoEditorViewSize)
            );
            // The bottom margin is left at 0, so only the top and sides are spaced.
            params.setMargins(mPhotoEditorViewMargin,
                    mPhotoEditorViewMargin,
                    mPhotoEditorViewMargin, 0);

            // filterArrayLength must not exceed AppConstants.ALL_FILTERS.length, or the lookup
            // below throws.
            for (int i = 0; i < filterArrayLength; i++) {
                // Filtered bitmaps are built here on the background thread, and only the view work
                // is posted to the UI thread, since views may be touched only there.
                final Bitmap filteredBitmap = BitmapHelper.setColorMatrix(bitmap, AppConstants.ALL_FILTERS[i]);
                // The anonymous classes below can capture only an effectively final copy of the
                // loop index.
                final int finalIndex = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView filter = new ImageView(EditDrawImageActivity.this);
                        filter.setImageBitmap(filteredBitmap);
                        filter.setBackgroundColor(Color.TRANSPARENT);
                        filter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        filter.setAdjustViewBounds(true);
                        filter.setLayoutParams(params);
                        allFilters.addView(filter);
                        filter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppConstants.SELECTED_FILTER = finalIndex;
                                // The chosen filter is applied to temp, not to the small
                                // thumbnail, and its index is remembered in SELECTED_FILTER.
                                mPhotoEditorView.setImageSource(BitmapHelper.setColorMatrix(temp, AppConstants.ALL_FILTERS[finalIndex]));
                            }
                        });
                    }
                });
                // The value reported is the zero-based index, so the last update is
                // filterArrayLength - 1.
                publishProgress(i);
            }
            return null;
        }
    }
    public class MyView extends View {
        private Paint paint;
        private Paint strokePaint;

        public MyView(Context context) {
            super(context);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.color001));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // OVERLAY blending mixes the paint color with what is already drawn instead of
            // covering it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            strokePaint = new Paint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

        }

        public int setPaintColor(int color) {
            int parsedColor = color;
            // Opaque black (Color.BLACK) is swapped for the near-black ff010101 before it is
            // stored and painted. Every other color passes through unchanged.
            if (color == -16777216) {
                parsedColor = Color.parseColor("#ff010101");
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SelectedColor", parsedColor);
            // commit() writes synchronously, so the stored color is on disk before the paints
            // change.
            editor.commit();
            paint.setColor(parsedColor);
            strokePaint.setColor(parsedColor);
            // This returns the argument as given, not parsedColor, so a black input returns black
            // even though near-black was saved and applied.
            return color;
        }

        public int getPaintColor() {
            return paint.getColor();
        }

    }

}
